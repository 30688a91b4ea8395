/*
 * Holds standalone routines that run on hard-coded file paths, and main calls only x2e_test.
 * x2e_test turns a workbook into ENSDF text through XLS2ENS: an optional reference dataset, then
 * the header sheet, then the data sheet, then header and data are written. test turns the first
 * sheet of a workbook into a LaTeX document of longtables, framed by writeHead and writeTail.
 * Latex2Excel reads such LaTeX back into a sheet by reversing most of the same symbol
 * substitutions. The remaining routines combine value/uncertainty cells, print an ICC report,
 * rewrite quoted names in a text file line by line, and copy fields between DataControl objects.
 */
package privavik.main;

import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.config.NDSConfig;
import ensdfparser.nds.ensdf.MassChain;
import ensdfparser.nds.latex.Translator;
import ensdfparser.nds.util.Str;

import privavik.ens2xls.ENS2XLS;
import privavik.ensdf.DataControl;
import privavik.ensdf.ENSDFWrap;
import privavik.ensdf.Util;
import privavik.xls2ens.XLS2ENS;

import excelapi.excel.Excel;
import excelapi.excel.Table;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;

public class Test {

	/**
	 * To run a different routine, change this call.
	 */
	public static void main(String[] args) {
		x2e_test();
	}

	/**
	 * Opens the output file before the workbook is read, so a failure while parsing still leaves
	 * an empty or partial output file behind.
	 */
	static void x2e_test() {
		PrintWriter out = null;
		try {
			// Called before the converter is built, ahead of any parsing.
			Translator.init();
			// Any OS name that starts with "WIN" picks the backslash paths, and every other OS
			// picks the slash paths.
			String os = System.getProperty("os.name").toUpperCase();
			String infilePath = "";
			String outfile = "";
			String refFilePath = "";
			String infilename = "1972DU03_test.xlsx";
			// While this stays empty, the reference block below is skipped and refFilePath is just
			// the folder.
			String refFilename = "";
			String datasheet = "Data";
			if (os.startsWith("WIN")) {
				infilePath = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\test\\" + infilename;
				outfile = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\test\\output.ens";
				refFilePath = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\test\\" + refFilename;
			} else {
				infilePath = "/Users/jdoe/work/evaluation/mytools/PRIVAVIK_Java/test/" + infilename;
				outfile = "/Users/jdoe//work/evaluation/mytools/PRIVAVIK_Java/test/output.ens";
				refFilePath = "/Users/jdoe/work/evaluation/mytools/PRIVAVIK_Java/test/" + refFilename;
			}
			// A PrintWriter on a File creates the file or truncates an existing one.
			out = new PrintWriter(new File(outfile));
			XLS2ENS x2e = new XLS2ENS(infilePath);
			MassChain refData = null;
			if (!refFilename.isEmpty()) {
				File refFile = new File(refFilePath);
				refData = new MassChain();
				refData.load(refFile);
				// Only the first dataset of the reference file is used. A file with no datasets
				// leaves the converter without a reference.
				if (refData.nENSDF() >= 1) {
					x2e.setReferenceDataset(new ENSDFWrap(refData.getENSDF(0)));
				}
			}
			// Both sheets are parsed before anything is written. The header is written before the
			// data, so the header text comes first in the output.
			x2e.parseHeaderSheet("Header");
			x2e.parseDataSheet(datasheet);
			x2e.writeHeader(out);
			x2e.writeData(out);
			// Prints the converter's message text after both writes have finished.
			System.out.println(x2e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// out is still null when the failure came before the writer was created, and then
			// there is nothing to close.
			if (out != null)
				out.close();
		}
	}

	/**
	 * The caller sees the new first element because the array object is shared with the caller. A
	 * zero-length array throws ArrayIndexOutOfBoundsException.
	 */
	static void test00(String s[]) {
		s[0] = "hello";
	}

	/**
	 * For each sheet row, splits each cell into a value and an uncertainty, folds the numeric ones
	 * into one SDS2XDX, and prints the cells followed by the combined value.
	 */
	static void test0() {
		String os = System.getProperty("os.name").toUpperCase();
		String filePath = "";
		// Uses contains("WINDOWS"), while x2e_test uses startsWith("WIN").
		if (os.contains("WINDOWS")) {
			filePath = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\test\\input1.xls";
		} else {
			filePath = "/Users/jdoe/work/evaluation/mytools/PRIVAVIK_Java/test/input1.xls";
		}
		try {
			String[][] data = Util.readExcelTable(filePath);
			System.out.println("test");
			for (int i = 0; i < data.length; i++) {
				// A fresh combiner for each row, so a row's result only uses that row's cells.
				SDS2XDX s2x = new SDS2XDX();
				s2x.setErrorLimit(99);
				for (int j = 0; j < data[i].length; j++) {
					String s = data[i][j];
					String[] a = Util.parseDataEntry(s);
					String val = "";
					String unc = "";
					// If parseDataEntry gives fewer than two parts, the exception is ignored. A
					// one-element result keeps val and leaves unc empty, so the cell still counts
					// when val is numeric.
					try {
						val = a[0];
						unc = a[1];
					} catch (Exception ex) {
					}
					// add returns the object to keep, so s2x is reassigned rather than changed in
					// place.
					if (Str.isNumeric(val)) {
						s2x = s2x.add(val, unc);
					}
					System.out.print(String.format("%10s %10s", val, unc));
				}
				System.out.println(String.format("%30s%10s", s2x.s(), s2x.ds()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the LaTeX preamble and ends with \begin{document}, so the caller writes body text
	 * right after it and must finish with writeTail. When NDSConfig.portrait is false, the first
	 * line becomes "\documentclass[10pt,letterpaper,landscape]{article}".
	 */
	public static void writeHead(Writer out) throws Exception {
		out.write("\\documentclass[10pt,letterpaper");
		if (!NDSConfig.portrait) {
			out.write(",landscape");
		}
		out.write("]{article}\n");
		out.write("\\usepackage{fancyhdr}\n");
		out.write("\\usepackage{supertabular}\n");
		out.write("\\renewcommand{\\sectionmark}[1]{\\markboth{#1}{}}\n");
		out.write("\\lhead{\\leftmark -\\thechappage \\ \\\\}\n");
		out.write("\\rhead{\\leftmark -\\thechappage \\ \\\\}\n");
		out.write("\\setlength{\\headwidth}{17.7cm}\n");
		out.write("\\setlength{\\textwidth}{18.2cm}\n");
		out.write("\\setlength{\\textheight}{23.0cm}\n");
		out.write("\\addtolength{\\hoffset}{-2.67cm}\n");
		out.write("\\addtolength{\\voffset}{-1.8cm}\n");
		out.write("\\setcounter{secnumdepth}{0}\n");
		out.write("\\usepackage{color}\n");
		out.write("\\usepackage{amsmath}\n");
		out.write("\\usepackage{pbox}\n");
		out.write("\\usepackage{amssymb}\n");
		out.write("\\usepackage{amsbsy}\n");
		out.write("\\usepackage{scalefnt}\n");
		out.write("\\usepackage{ifpdf}\n");
		out.write("\\usepackage{graphicx}\n");
		out.write("\\usepackage{multicol}\n");
		out.write("\\usepackage[colorlinks=true, linkcolor=blue, linktocpage=true,urlcolor=blue]{hyperref}\n");
		out.write("\\usepackage{longtable}\n");
		out.write("\\usepackage{needspace}\n");
		out.write("\\usepackage{eso-pic}\n");
		out.write("\\usepackage{mathptmx}\n");
		out.write("\\usepackage{multirow}\n");
		out.write("\\usepackage{lscape}\n");
		out.write("\\usepackage{textcomp}\n");
		out.write("\\usepackage{changepage}\n");
		out.write("\\usepackage{xfrac}\n");
		out.write("\\usepackage{txfonts}\n");
		out.write("\\setlength\\LTleft{0.in}\n");
		out.write("\\setlength\\LTright{0.in}\n");
		out.write("\\usepackage[absolute]{textpos}\n");
		out.write("\\setlength{\\TPHorizModule}{1cm}\n");
		out.write("\\setlength{\\TPVertModule}{1cm}\n");
		out.write("\\setcounter{LTchunksize}{40}\n");
		out.write("\\ifpdf\n");
		out.write("\\DeclareGraphicsRule{*}{mps}{*}{}\n");
		out.write("\\fi\n");
		out.write("\\makeatletter\n");
		out.write("%\\renewcommand{\\@dotsep}{100}\n");
		out.write("\\renewcommand{\\l@section}{\\@dottedtocline{2}{1em}{0em}}\n");
		out.write("\\renewcommand{\\l@subsection}{\\@dottedtocline{3}{2.5cm}{0em}}\n");
		out.write("\\renewcommand{\\hrulefill}{\\leavevmode \\leaders \\hrule \\@height 1pt \\hfill \\kern\\z@}\n");
		out.write("\\makeatother\n");
		out.write(
				"\\renewcommand{\\underline}[1]{\\begin{tabular}{@{\\extracolsep{\\fill}}c@{\\extracolsep{\\fill}}}#1\\\\[-0.2cm]\\hrulefill\\end{tabular}}\n");
		out.write("\\renewcommand{\\footrulewidth}{1pt}\n");
		out.write("\\renewcommand{\\headrulewidth}{1pt}\n");
		out.write("\\addtolength{\\footskip}{-0.4cm}\n");
		out.write("\\let\\footnoterule\\relax\n");
		// chappage starts at 1 and the shipout hook steps it once per shipped page. The lhead and
		// rhead set above print it after the section mark.
		out.write("\\newcounter{chappage}\n");
		out.write("\\setcounter{chappage}{1}\n");
		out.write("\\AddToShipoutPicture{\\stepcounter{chappage}}\n");
		out.write("\\fancypagestyle{plain}{\\lhead{}\\rhead{}}\n");
		out.write("\\fancypagestyle{single}{\\lhead{\\leftmark \\ \\\\}\\rhead{\\leftmark \\ \\\\}}\n");
		out.write("\\fancypagestyle{bob}{\\lhead{\\leftmark -\\thechappage \\ \\\\}\\rhead{\\leftmark -\\thechappage \\ \\\\}}\n");
		out.write("\\begin{document}\n");
		out.write("\\fontsize{9}{10}\\selectfont\n");
		out.write("\\fontdimen2\\font=1.3\\fontdimen2\\font\n");
	}

	/**
	 * Writes only the closing tag. It neither flushes nor closes out, which stays the caller's
	 * job.
	 */
	public static void writeTail(Writer out) throws Exception {
		out.write("\\end{document}\n");
	}

	/**
	 * Reads the first sheet, writes text.tex with one longtable for each block of data rows, each
	 * followed by its footnotes, and then builds two cell styles and saves the workbook.
	 */
	static void test() {
		try {

			String os = System.getProperty("os.name").toUpperCase();
			String filePath = "";
			String fileName = "table-I.xlsx";
			boolean isOffice = os.contains("WINDOWS");
			if (isOffice) {
				filePath = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\test\\" + fileName;
			} else {
				filePath = "/users/jdoe/work/evaluation/mytools/PRIVAVIK_Java/test/" + fileName;
			}

			Excel xls = new Excel(filePath);
			Table table = xls.getTableOfSheetAt(0);
			int nrow = table.nRows();
			int ncol = table.nColumns();
			PrintWriter out = new PrintWriter(new File("text.tex"));
			// columns and widths are parallel lists, so entry i of one pairs with entry i of the
			// other. The table head comes from this list, not from the sheet.
			ArrayList<String> columns = new ArrayList<String>(
					Arrays.asList("Z", "N", "$^A$X", "E(keV)", "J$^\\pi$", "T$_{1/2}$", "E$\\gamma$(keV)", "$\\lambda$",
							"Decay mode", "Reference"));
			ArrayList<String> widths = new ArrayList<String>(Arrays.asList("p{0.5cm}", "p{0.5cm}", "p{0.7cm}",
					"p{1.8cm}", "p{1.4cm}", "p{2.4cm}", "p{1.8cm}", "p{1.2cm}", "p{2.8cm}", "p{1.8cm}"));
			// Only the first nColumns (10) cells of each sheet row are read. The
			// "\multicolumn{10}" continuation line below relies on the same count.
			int nColumns = columns.size();
			writeHead(out);

			boolean done = false;
			// Data starts at sheet row 2, so rows 0 and 1 are never read as data.
			int start = 2;
			// One pass of this loop writes one longtable: its data rows first, then the footnote
			// rows that follow it. The loop ends once the last sheet row has been read, or at once
			// when the sheet has no row after the first two.
			while (!done && start < nrow) {
				out.write("\\begin{longtable}{");
				String headLine = "";
				// Builds headLine as "Z&N&...&Reference", with no separator after the last name,
				// while writing the column spec.
				for (int i = 0; i < nColumns; i++) {
					String colName = columns.get(i);
					headLine += colName;
					if (i < nColumns - 1) {
						headLine += "&";
					}
					if (i == nColumns - 1) {
						out.write("c" + widths.get(i));
					} else {
						out.write(widths.get(i));
					}
				}
				out.write("}\n");
				out.write("\\hline\\\\[0.05cm]\n");
				out.write(headLine + "\\\\[.2cm]\n");
				out.write("\\hline\\\\[-0.2cm]\n");
				// The rows before \endfirsthead open the first page only. The rows between it and
				// \endhead repeat at the top of every continuation page.
				out.write("\\endfirsthead\n");
				out.write("\\multicolumn{10}{c}{longtable(Continued)}\\\\[0.1cm]\n");
				out.write("\\hline\\\\[0.05cm]\n");
				out.write(headLine + "\\\\[.2cm]\n");
				out.write("\\hline\\\\[-0.2cm]\n");
				out.write("\\endhead\n");
				String line = "";
				int nMultRow = 1;
				boolean isEmptyLine = true;
				boolean endOfLastTable = false;
				// Key k holds the k-th extra line of the current sheet row: a LaTeX row that is
				// built column by column, with one "&" per column boundary.
				HashMap<Integer, String> tempLinesMap = new HashMap<Integer, String>();
				Vector<String> footnotes = new Vector<String>();
				for (int i = start; i < nrow; i++) {
					line = "";
					// Reaching the last sheet row ends the outer loop once this table is written.
					if (i == nrow - 1) {
						done = true;
					}
					String s0 = table.valueAt(i, 0).trim();
					// A row counts as table data when its first cell is empty, numeric, or the
					// literal "Z" header. Any other row is a footnote. The first data-like row
					// after a footnote starts the next table. start goes to that row, or one past
					// it for a "Z" header, so the header is not printed as data.
					if (s0.isEmpty() || Str.isNumeric(s0) || s0.equals("Z")) {
						if (endOfLastTable) {
							start = i;
							if (s0.equals("Z")) {
								start = i + 1;
							}
							break;
						}
						// Cleared per row so extra lines never carry over into the next row.
						tempLinesMap.clear();
						isEmptyLine = true;
						for (int j = 0; j < nColumns; j++) {
							String s = table.valueAt(i, j);
							String colName = columns.get(j).toUpperCase();

							// "$" is escaped first because the later replacements insert "$" math
							// delimiters, which would otherwise be escaped again.
							s = s.replace("$", "$^{\\$}$");
							s = s.replace("#", "$^{\\#}$").replace("&", "$^{\\&}$").replace("%", "\\%").replace("@",
									"$^{@}$");
							s = s.replace("\u2020", "$^{\\dag}$").replace("\u2021", "$^{\\ddag}$").replace("\u25c6",
									"$^{\\blacklozenge}$").replace("\u2666", "$^{\\blacklozenge}$");

							s = s.replace(">", "$>$").replace("<", "$<$").replace("\u2264", "$\\leq$").replace("\u2265",
									"$\\geq$").replace("~", "$\\sim$").replace("\u2248", "$\\approx$");
							// A true minus becomes \textminus and a fullwidth hyphen becomes "-".
							// The next line then joins a beta followed by a minus into
							// "$\beta^-$".
							s = s.replace("\u03b2", "$\\beta$").replace("\u2212", "\\textminus").replace("\uff0d", "-");
							s = s.replace("$\\beta$\\textminus", "$\\beta^-$").replace("$\\beta$+", "$\\beta^+$");
							s = s.replace("\u03b1", "$\\alpha$").replace("\u03b3", "$\\gamma$").replace("\u03b4", "$\\delta$")
									.replace("\u03b5", "$\\varepsilon$");
							s = s.replace("\u03b8", "$\\theta$").replace("\u03bb", "$\\lambda$").replace("\u03bc", "$\\mu$")
									.replace("\u03c0", "$\\pi$").replace("\u03c3", "$\\sigma$");
							s = s.replace("\u0394", "$\\Delta$").replace("\u0393", "$\\Gamma$").replace("\u03a3", "$\\Sigma$")
									.replace("\u2e19", "$^{\\S}$");

							// special columns
							if (colName.contains("PI")) {
								// Parity signs are raised. A parenthesised sign then folds into
								// one superscript: "1/2(+)" becomes "1/2($^{+}$)" and then
								// "1/2$^{(+)}$".
								s = s.replace("+", "$^{+}$").replace("\u2013", "$^{-}$").replace("\\textminus",
										"$^{-}$");
								s = s.replace("($^{+}$)", "$^{(+)}$").replace("($^{-}$)", "$^{(-)}$");
							} else if (colName.endsWith("X") && !s.isEmpty()) { // this is for column X, which has
																				// isotope mass number
								int k = 0;
								// Counts the leading digits. "12C" gives s1 "12" and s2 "C", so
								// the cell becomes "$^{12}$C". A cell with no leading digits gets
								// an empty "$^{}$".
								for (; k < s.length(); k++) {
									if (!Character.isDigit(s.charAt(k))) {
										break;
									}
								}
								String s1 = s.substring(0, k);
								String s2 = s.substring(k);
								s = "$^{" + s1 + "}$" + s2;
							}
							// Splits the cell on newlines. The reference column also splits on
							// whitespace, so each reference token goes on its own extra line.
							String[] temp = s.split("[\n]+");
							if (colName.contains("REF")) {
								temp = s.split("[\n\\s]+");
							}
							String tempLine;
							// The first part stays in the main row, and part k goes to extra row
							// k. A new extra row is padded with j ampersands, so text from column
							// 3 starts as "&&&text&".
							if (temp.length > 1) {
								tempLine = "";
								for (int k = 0; k < temp.length; k++) {
									if (k == 0) {
										s = temp[0];
									} else {
										if (!tempLinesMap.containsKey(k)) {
											tempLine = "";
											for (int j1 = 0; j1 < j; j1++) {
												tempLine += "&";
											}
											tempLinesMap.put(k, tempLine);
										}
										tempLine = tempLinesMap.get(k);
										tempLine += temp[k];
										if (j < nColumns - 1) {
											tempLine += "&";
										}

										tempLinesMap.put(k, tempLine);
									}
								}

							} else {
								// A single-line cell adds a blank cell to every open extra row,
								// which keeps their later columns lined up with the main row.
								if (tempLinesMap.size() > 0) {
									for (int key : tempLinesMap.keySet()) {
										tempLine = tempLinesMap.get(key);
										tempLine += " ";
										if (j < nColumns - 1) {
											tempLine += "&";
										}
										tempLinesMap.put(key, tempLine);
									}

								}

							}
							if (!s.isEmpty())
								isEmptyLine = false;
							line += s.trim();

							// No separator after the last column, so each row has exactly
							// nColumns-1 ampersands.
							if (j < nColumns - 1)
								line += "&";
						}
						int n = tempLinesMap.size();
						// A row whose cells are all blank writes nothing, not even the rule. Extra
						// rows follow the main row in the map's key-set order.
						if (!line.replace("&", "").trim().isEmpty()) {
							out.write(line + "\\\\\n");
							if (n > 0) {
								for (int key : tempLinesMap.keySet()) {
									String tempLine = tempLinesMap.get(key);
									out.write(tempLine + "\\\\\n");
								}
							}
							out.write("\\hline\\\\[-0.3cm]\n");

						}

					} else { // table lines end, collect the footnote for this table
						// From here on, the next data-like row ends this table instead of being
						// added to it.
						endOfLastTable = true;
						s0 = s0.replace("$", "$\\$$");
						s0 = s0.replace("#", "$\\#$").replace("&", "$\\&$").replace("%", "\\%").replace("@", "$@$")
								.replace("\u2e19", "$\\S$");
						s0 = s0.replace("\u2020", "$\\dag$").replace("\u2021", "$\\ddag$").replace("\u25c6", "$\\blacklozenge$")
								.replace("\u2666", "$\\blacklozenge$");

						s0 = s0.replace(">", "$>$").replace("<", "$<$").replace("\u2264", "$\\leq$").replace("\u2265",
								"$\\geq$").replace("~", "$\\sim$").replace("\u2248", "$\\approx$");
						s0 = s0.replace("\u03b2", "$\\beta$").replace("\u2212", "\\textminus");
						s0 = s0.replace("$\\beta$\\textminus", "$\\beta^-$").replace("$\\beta$+", "$\\beta^+$");
						s0 = s0.replace("\u03b1", "$\\alpha$").replace("\u03b3", "$\\gamma$").replace("\u03b4", "$\\delta$")
								.replace("\u03b5", "$\\varepsilon$");
						s0 = s0.replace("\u03b8", "$\\theta$").replace("\u03bb", "$\\lambda$").replace("\u03bc", "$\\mu$")
								.replace("\u03c0", "$\\pi$").replace("\u03c3", "$\\sigma$");
						s0 = s0.replace("\u0394", "$\\Delta$").replace("\u0393", "$\\Gamma$").replace("\u03a3", "$\\Sigma$")
								.replace("\u2e19", "$\\S$");
						footnotes.add(s0);
					}
				}

				// Footnotes are written after the table as unnumbered \footnotetext lines and then
				// cleared for the next table.
				out.write("\\end{longtable}\n");
				for (String s : footnotes) {
					out.write("\\let\\thefootnote\\relax\\footnotetext{" + s + "}\n");
				}
				footnotes.clear();
				// start only moves at the break above, so this also holds after the final table.
				if (start < nrow)
					out.write("\\newpage\n");
			}
			// The LaTeX file is complete and closed before any workbook styling begins.
			writeTail(out);
			out.close();
			System.out.println("Done");

			// A red, left-aligned, vertically centred style with a thin top border and bold Arial
			// font. style1 copies it and changes the fill to light blue.
			CellStyle style = xls.getWorkbook().createCellStyle();
			style.setFillForegroundColor(IndexedColors.RED.getIndex());
			style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			style.setAlignment(HorizontalAlignment.LEFT);
			style.setVerticalAlignment(VerticalAlignment.CENTER);
			style.setBorderTop(BorderStyle.THIN);
			Font font = xls.getWorkbook().createFont();
			font.setFontName("Arial");
			font.setBold(true);
			style.setFont(font);
			CellStyle style1 = xls.getWorkbook().createCellStyle();
			style1.cloneStyleFrom(style);
			style1.setFillForegroundColor(IndexedColors.LIGHT_BLUE.getIndex());
			xls.writeExcel("H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\test.xls");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads a .tex file and keeps only lines with "&", footnote lines that contain ":", and
	 * caption lines. It maps LaTeX back to Unicode and writes one sheet row per kept line into an
	 * .xls of the same base name.
	 */
	static void Latex2Excel() {
		try {
			String os = System.getProperty("os.name").toUpperCase();
			String infilePath = "";
			String fileFolder = "";
			String fileName = "TABLEI-31oct2022";
			boolean isOffice = os.contains("WINDOWS");
			if (isOffice) {
				fileFolder = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\test\\";
			} else {
				fileFolder = "/users/jdoe/work/evaluation/mytools/PRIVAVIK_Java/test/";
			}
			infilePath = fileFolder + fileName + ".tex";
			Vector<String> linesV = Str.readFile(new File(infilePath));

			Excel xls = new Excel();
			Sheet sheet = xls.createSheet("sheet1");
			// Freezes the first two rows, so they stay in view while scrolling.
			sheet.createFreezePane(0, 2);

			CellStyle style = xls.createStyle("alignment: horizontal left,vert center");
			// Only the first line containing "Decay mode" is written. Later copies, such as the
			// repeated continuation heads, are skipped.
			boolean doneHeader = false;
			String line = "";
			String s = "";
			String cellValue = "";

			int irow = 0;
			int icol = 0;
			for (int i = 0; i < linesV.size(); i++) {
				line = linesV.get(i).trim();
				if (line.startsWith("%"))
					continue;
				if (!(line.contains("&")
						|| (line.contains("footnote") && line.contains(":")) || line.contains("caption"))) {
					continue;
				}
				s = line;
				s = s.replace("\\dagger", "\\dag");

				if (line.contains("Decay mode")) {
					if (doneHeader)
						continue;
					s = s.replace("$^A$", "A").replace("$^\\pi", "\u03c0");
					doneHeader = true;
				} else {
					if (line.contains("caption") || line.contains("footnote")) {
						s = s.replace("\\caption", "");
						s = s.replace("\\let\\thefootnote\\relax\\footnotetext", "");
					}
					else {
						// Strips the multirow/multicolumn openers, and "}&" drops the brace that
						// closed them.
						s = s.replace("\\multirow{1}{*}{", "").replace("\\multicolumn{2}{c}{", "")
								.replace("\\multicolumn{3}{c}{", "");
						s = s.replace("}&", "&");
					}
				}

				s = s.replace("$^{\\$}$", "$");
				s = s.replace("$^{\\#}$", "#").replace("$^{\\&}$", "@@@").replace("\\%", "%")
						.replace("$^{@}$", "@").replace("$^{\\star}$", "*");
				s = s.replace("$^{\\dag}$", "\u2020").replace("$^{\\ddag}$", "\u2021").replace("$^{\\blacklozenge}$", "\u25c6")
						.replace("$^{\\blacklozenge}$", "\u2666");

				s = s.replace("$\\$$", "$");
				// escaped ampersands are kept apart from the column separators until the cells are written
				s = s.replace("$\\#$", "#").replace("$\\&$", "@@@").replace("\\%", "%")
						.replace("$@$", "@").replace("$\\star$", "*");
				s = s.replace("$\\dag$", "\u2020").replace("$\\ddag$", "\u2021").replace("$\\blacklozenge$", "\u25c6")
						.replace("$\\blacklozenge$", "\u2666");

				
				s = s.replace("$>$", ">").replace("$<$", "<")
						.replace("$\\leq$", "\u2264").replace("$\\geq$", "\u2265").replace("$\\sim$", "~")
						.replace("$\\approx$", "\u2248");
				s = s.replace("$\\beta$", "\u03b2").replace("\\textminus", "\u2212");
				// A beta minus becomes beta plus a fullwidth hyphen, the same character test()
				// turns into "-" before joining it to beta.
				s = s.replace("$\\beta^-$", "\u03b2\uff0d").replace("$\\beta^+$", "\u03b2+").replace("$\\beta-$", "\u03b2\uff0d")
						.replace("$\\beta+$", "\u03b2+");
				s = s.replace("$\\beta^-$", "\u03b2\uff0d").replace("$\\beta^+$", "\u03b2+");
				s = s.replace("$\\alpha$", "\u03b1").replace("$\\gamma$", "\u03b3").replace("$\\delta$", "\u03b4").replace("$\\varepsilon$", "\u03b5").replace("$\\epsilon$", "\u03b5");
				s = s.replace("$\\theta$", "\u03b8").replace("$\\lambda$", "\u03bb").replace("$\\mu$", "\u03bc")
						.replace("$^\\pi$", "\u03c0").replace("$\\pi$", "\u03c0").replace("$\\sigma$", "\u03c3");
				s = s.replace("$\\Delta$", "\u0394").replace("$\\Gamma$", "\u0393").replace("$\\Sigma$", "\u03a3")
						.replace("$^{\\S}$", "\u2e19").replace("$\\S$", "\u2e19");
				// A raised minus becomes an en dash, which test() reads back as a parity minus in
				// the spin-parity column.
				s = s.replace("$^{+}$", "+").replace("$^{-}$", "\u2013")
						.replace("$^{(+)}$", "(+)").replace("$^{(-)}$", "(-)");
				// plain hyphens are taken once every minus pattern above has been matched
				s = s.replace("-", "\uff0d");

				s = s.replace("$^{", "").replace("$^", "").replace("_{", "").replace("{", "").replace("}", "");
				s = s.replace("$\\mu s$", "us").replace("$", "");
				s = s.replace("\\\\", "");

				// Rows are split into cells on "&". String.split drops trailing empty strings, so
				// empty cells at the end of a row are not written. Footnotes go whole into column
				// 0.
				if (!line.contains("footnote")) {
					String[] temp = s.split("&");
					for (int j = 0; j < temp.length; j++) {
						icol = j;
						cellValue = temp[j].replace("@@@", "&");
						xls.writeCell(sheet, irow, icol, cellValue, style);
					}
				} else {
					s = s.replace("@@@", "&");
					xls.writeCell(sheet, irow, 0, s, style);
				}
				// Every kept line takes one sheet row, headers and footnotes included.
				irow++;
			}

			String outfilePath = fileFolder + fileName + ".xls";
			xls.writeExcel(outfilePath);
			System.out.print("Done");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isOffice is fixed to true, so the backslash paths are always used. The ICC report for
	 * "LEVEL" is printed and also written to ICC.rpt in the working directory.
	 */
	static void test2() {
		try {
			Translator.init();
			boolean isOffice = true;
			String filePath = "";
			String outfile = "";
			String filename = "test.ens";
			if (isOffice) {
				filePath = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\" + filename;
				outfile = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\output.xls";
			} else {
				filePath = "/home/asmith/work/evaluation/mytools/PRIVAVIK_Java/" + filename;
				outfile = "/home/asmith/work/evaluation/mytools/PRIVAVIK_Java/output.xls";
			}
			ENS2XLS e2x = new ENS2XLS();
			e2x.loadENSDF(filePath);
			System.out.println(e2x.getMessage());
			System.out.println(e2x.getENSDF().printICCReport("LEVEL"));
			e2x.getENSDF().writeICCReport("ICC.rpt", "LEVEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole input file into memory first, then writes each converted line to the second
	 * file and echoes it.
	 */
	static void process1() {
		Vector<String> text = new Vector<String>();
		PrintWriter out = null;
		try {
			String filename = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\temp.txt";
			String filename1 = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\temp1.txt";
			BufferedReader br = new BufferedReader(new FileReader(new File(filename)));
			while (true) {
				String s = br.readLine();
				if (s == null)
					break;
				text.add(s);
			}
			br.close();
			out = new PrintWriter(new File(filename1));
			String line = "";
			for (int i = 0; i < text.size(); i++) {
				String s1 = text.get(i);
				line = "";
				// A line whose ":(" is at index 0 is copied unchanged, because only n > 0 enters
				// the loop.
				int n = s1.indexOf(":(");
				// Each quoted name ending in ":(" is rewritten. For example, x "ABC:(foo)" y
				// becomes x ABC_NAME="ABC" y. A line that lacks the opening quote or the closing
				// ')"' throws and ends the whole run; the lines converted before it are kept.
				while (n > 0) {
					// i1 and i2 are searched again in the remaining text each time, so several
					// quoted names on one line are handled left to right.
					int i1 = s1.indexOf("\"");
					int i2 = s1.indexOf(")\"");
					String temp = s1.substring(i1 + 1, n);
					line += s1.substring(0, i1) + temp + "_NAME=\"" + temp + "\"";
					s1 = s1.substring(i2 + 2);
					n = s1.indexOf(":(");
				}
				line += s1;
				out.write(line + "\n");
				System.out.println(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the writer whether the run ended normally or by an exception.
			if (out != null)
				out.close();
		}
	}

	/**
	 * Same read and loop as process1, but it keeps the part from ":(" to the closing quote. x
	 * "ABC:(foo)" y becomes x ABC_NAME+":(foo)" y.
	 */
	static void process2() {
		Vector<String> text = new Vector<String>();
		try {
			String filename = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\temp.txt";
			String filename1 = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\temp1.txt";
			BufferedReader br = new BufferedReader(new FileReader(new File(filename)));
			while (true) {
				String s = br.readLine();
				if (s == null)
					break;
				text.add(s);
			}
			br.close();
			PrintWriter out = new PrintWriter(new File(filename1));
			String line = "";
			for (int i = 0; i < text.size(); i++) {
				String s1 = text.get(i);
				line = "";
				int n = s1.indexOf(":(");
				while (n > 0) {
					int i1 = s1.indexOf("\"");
					int i2 = s1.indexOf(")\"");
					String temp = s1.substring(i1 + 1, n);
					line += s1.substring(0, i1) + temp + "_NAME+" + "\"" + s1.substring(n, i2 + 2);
					s1 = s1.substring(i2 + 2);
					n = s1.indexOf(":(");
				}
				line += s1;
				out.write(line + "\n");
				System.out.println(line);
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites each quoted name that ends in '",'. In a "ABC", b the first quote is at 2 and '",'
	 * at 6, giving a ABC_NAME, b. The comma is kept because the rest starts at n + 1.
	 */
	static void process3() {
		Vector<String> text = new Vector<String>();
		try {
			String filename = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\temp.txt";
			String filename1 = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\temp1.txt";
			BufferedReader br = new BufferedReader(new FileReader(new File(filename)));
			while (true) {
				String s = br.readLine();
				if (s == null)
					break;
				text.add(s);

			}
			br.close();
			PrintWriter out = new PrintWriter(new File(filename1));
			String line = "";
			for (int i = 0; i < text.size(); i++) {
				String s1 = text.get(i);
				line = "";
				int n = s1.indexOf("\",");
				while (n > 0) {
					int i1 = s1.indexOf("\"");
					String temp = s1.substring(i1 + 1, n);
					line += s1.substring(0, i1) + temp + "_NAME";
					s1 = s1.substring(n + 1);
					n = s1.indexOf("\",");
				}
				line += s1;
				out.write(line + "\n");
				System.out.println(line);
			}
			out.close();
			System.out.println("Done");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets three fields on c, then copies them into c1 with copyUpdatedFieldsFrom. Nothing about
	 * c1 is printed or checked.
	 */
	static void testFieldInControl() {
		DataControl c = new DataControl();
		c.setDecayType(" ");
		c.setLowerCase(false);
		c.setErrorLimit(99);
		DataControl c1 = new DataControl();
		c1.copyUpdatedFieldsFrom(c);

		System.out.println("done");

	}
}

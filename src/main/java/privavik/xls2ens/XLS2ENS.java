package privavik.xls2ens;

import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.ensdf.EnsdfConfig;

import privavik.ensdf.DataControl;
import privavik.ensdf.DecayWrap;
import privavik.ensdf.DelayWrap;
import privavik.ensdf.ENSDFRecord;
import privavik.ensdf.ENSDFWrap;
import privavik.ensdf.GammaWrap;
import privavik.ensdf.Header;
import privavik.ensdf.LevelWrap;
import privavik.ensdf.NRecordWrap;
import privavik.ensdf.PNRecordWrap;
import privavik.ensdf.ParentWrap;
import privavik.ensdf.QValueWrap;
import privavik.ensdf.Util;

import excelapi.excel.Excel;
import excelapi.excel.Table;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts a workbook into one ENSDF dataset, and writes ENSDF from the wraps.
 * 
 * The header sheet ("Header" by default) holds one name in column A and its value(s) after it:
 * NUCID, DSID, KEYNO, PUB, DATE, REFERENCE, COMPILER, HISTORY (ENSDF lines), XREF (flag and
 * DSID), COMMENT, LCOMMENT, GCOMMENT, DECAYCOMMENT, DELAYCOMMENT, OTHERCOMMENT, DOC, LDOC, GDOC,
 * DECAYDOC, DELAYDOC; the fields of the P, N, PN and Q records with their comments (CP, CN, CPN,
 * CQ) and documents (PDOC, NDOC, PNDOC, QDOC); and the settings DECAYTYPE, DELAYTYPE, LOWERCASE,
 * UNCFORMAT [column] ENSDF|REAL|MIXED, ERRORLIMIT [column] n, NEWCOMMENTLINE, A2INCOMMENT,
 * LUDDFIRST, GUDDFIRST, DUDDFIRST, PUDDFIRST, NAME|UNIT|KEYNUMBER column text, NEWLINE column and
 * OPERATION column op const [target column].
 * 
 * The data sheet ("Data" by default) has the field names of the level, gamma, decay and delay
 * records as column titles. A row with EL starts a level, a row with EG holds a gamma, and rows
 * with decay or delayed-particle values hold those records; each belongs to the last level above
 * it, or is unplaced before the first level. A value is given with its uncertainty in the D column
 * or in one cell as value(unc); comment and document columns (CL, DL, CG, DG, CB, DB, CDP, DDP...)
 * hold one text per line.
 */
public class XLS2ENS {

	/**
	 * Index k runs 0 to 3 for level, gamma, decay and delay, in the order of the templates and of
	 * the cells in readDataSheet. TEXT_TYPES gives the suffix of each type's comment and document
	 * names: CL/DL, CG/DG, CB/CE/CA/DB/DE/DA, and CD/CDP/DD/DDP.
	 */
	private static final String[] TAGS = { "L", "G", "D", "P" };
	private static final String[] TEXT_TYPES = { "L", "G", "[BEA]", "D[A-Z]?" };
	/**
	 * The optional first D marks an uncertainty, and group 1 is the record tag. For example,
	 * "DGCD2" gives G, "DUDN" gives D, and "DDUDN" gives D.
	 */
	private static final Pattern USER_DATA = Pattern.compile("D?([LGDP])(UD[NDU]|CD)\\d?");

	private Excel xls = new Excel();
	private ENSDFWrap ens = new ENSDFWrap();
	private DataControl control = new DataControl();
	private ENSDFWrap referenceEnsdf = null;
	private String headerSheetName = "Header";
	private String dataSheetName = "Data";
	private String message = "";
	private String[][] headerRows = null;
	private LinkedHashMap<String, String> headerValues = null;

	public XLS2ENS() {
		// A Header exists from the start, so that ens.header() is not null before any sheet is
		// read.
		ens.setHeader(new Header());
	}

	public XLS2ENS(String xlsPath) throws Exception {
		this();
		xls.openWorkbook(xlsPath);
	}

	public void loadExcel(String xlsPath) {
		// The dataset is emptied before opening, so a failed load leaves it empty.
		resetENSDF();
		try {
			xls.openWorkbook(xlsPath);
			if (xls.getWorkbook() == null) {
				writeMessage("Error: not an Excel file: " + xlsPath + "\n");
			} else {
				writeMessage("Excel file has been loaded: " + xlsPath + "\n");
			}
		} catch (IOException e) {
			writeMessage("Error: " + e.getMessage() + ": " + xlsPath + "\n");
		}
	}

	public void convert(String xlsPath, String ensPath) throws Exception {
		loadExcel(xlsPath);
		// The header sheet goes first, because the data sheet uses its NUCID, its control and its
		// decay and delay types.
		readHeaderSheet(headerSheetName);
		readDataSheet(dataSheetName);
		convertToENSDF(ensPath);
	}

	public void convertToENSDF(String ensPath) throws Exception {
		writeENSDF(ens, ensPath);
		writeMessage("ENSDF file has been written: " + ensPath + "\n");
	}

	/**
	 * The dataset is emptied in place, so references handed out by getENSDF() stay valid.
	 */
	public void resetENSDF() {
		ens.levelWrapsV().clear();
		ens.gammaWrapsV().clear();
		ens.unpGammaWrapsV().clear();
		ens.unpDecayWrapsV().clear();
		ens.unpDelayWrapsV().clear();
		ens.setHeader(new Header());
		ens.setDSID("");
		ens.setDecayType("");
		ens.setDelayType("");
		// After a reset, setControl has no header rows to rebuild records from.
		headerRows = null;
	}

	public void parseHeaderSheet(String sheetName) throws Exception {
		readHeaderSheet(sheetName);
	}

	public void parseDataSheet(String sheetName) throws Exception {
		readDataSheet(sheetName);
	}

	/**
	 * Reads the header sheet into a new Header and a new control, which replace the old ones.
	 */
	public void readHeaderSheet(String sheetName) throws Exception {
		if (sheetName.trim().isEmpty()) sheetName = headerSheetName;
		String[][] rows = readSheet(sheetName);
		// A new control drops the settings of the previous header sheet and any overrides from
		// setControl, so setControl must be called after this.
		control = new DataControl();
		Header h = new Header();
		LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
		for (String[] row : rows) {
			String key = cell(row, 0).toUpperCase();
			if (key.isEmpty()) continue;
			String v = cell(row, 1), v2 = cell(row, 2);
			// Any other word, including an empty cell, means no.
			boolean yes = v.toUpperCase().matches("Y|YES|T|TRUE|1|ON");
			Vector<String> texts = headerTexts(h).get(key);
			if (texts != null) {
				addTexts(texts, v);
			} else if (key.equals("HISTORY")) {
				// A non-empty v means row[1] exists. Its leading blanks are kept because a history
				// line is taken as ENSDF columns; only trailing blanks go.
				if (!v.isEmpty()) h.histories().add(row[1].replaceAll("\\s+$", "") + "\n");
			} else if (key.equals("XREF")) {
				if (!v.isEmpty()) h.XREFs().add(v);
			} else if (key.equals("DECAYTYPE")) {
				control.setDecayType(v.toUpperCase());
			} else if (key.equals("DELAYTYPE")) {
				control.setDelayType(v.toUpperCase());
			} else if (key.equals("LOWERCASE")) {
				control.setLowerCase(yes);
			} else if (key.equals("NEWCOMMENTLINE")) {
				control.setAllNewCommentLine(yes);
			} else if (key.equals("A2INCOMMENT")) {
				control.setIsA2InComment(yes);
			} else if (key.matches("[LGDP]UDDFIRST")) {
				if (key.startsWith("L")) control.setIsPrintLUDDFirst(yes);
				else if (key.startsWith("G")) control.setIsPrintGUDDFirst(yes);
				else if (key.startsWith("D")) control.setIsPrintDUDDFirst(yes);
				else control.setIsPrintPUDDFirst(yes);
			} else if (key.equals("UNCFORMAT")) {
				// Two values set the format of one column. One value sets it for all columns, and
				// an unknown word clears all three flags.
				if (!v2.isEmpty()) {
					control.columnErrorFormatMap().put(v.toUpperCase(), v2.toUpperCase());
				} else {
					v = v.toUpperCase();
					control.setRealUncForAll(v.equals("REAL"));
					control.setENSDFUncForAll(v.equals("ENSDF"));
					control.setIsMixedUncFormat(v.equals("MIXED"));
				}
			} else if (key.equals("ERRORLIMIT")) {
				try {
					if (v2.isEmpty()) control.setErrorLimit(Integer.parseInt(v));
					else control.columnErrorLimitMap().put(v.toUpperCase(), Integer.parseInt(v2));
				} catch (NumberFormatException e) {
					writeMessage("Warning: wrong error limit in header sheet: " + v + " " + v2 + "\n");
				}
			} else if (key.equals("NAME")) {
				control.nameDict().put(v.toUpperCase(), v2);
			} else if (key.equals("UNIT")) {
				control.unitDict().put(v.toUpperCase(), v2);
			} else if (key.equals("KEYNUMBER")) {
				control.keynumberDict().put(v.toUpperCase(), v2);
			} else if (key.equals("NEWLINE")) {
				control.newLineMap().put(v.toUpperCase(), true);
			} else if (key.equals("OPERATION")) {
				try {
					control.columnOperationsV().add(new ColumnOperation(v.toUpperCase(), v2.toUpperCase(),
							Util.parseDataEntry(cell(row, 3)), cell(row, 4)));
				} catch (IOException e) {
					writeMessage("Warning: wrong constant of operation in header sheet: " + cell(row, 3) + "\n");
				}
			} else if (!values.containsKey(key)) {
				values.put(key, v);
			}
		}

		String NUCID = values.getOrDefault("NUCID", "").toUpperCase();
		h.setNUCID(NUCID);
		h.setDSID(values.getOrDefault("DSID", ""));
		h.setKeynumber(values.getOrDefault("KEYNO", ""));
		h.setPUB(values.getOrDefault("PUB", ""));
		h.setDate(values.getOrDefault("DATE", ""));
		h.setReference(values.getOrDefault("REFERENCE", ""));
		h.setCompiler(values.getOrDefault("COMPILER", ""));

		// These are kept so that setControl can rebuild the P, N, PN and Q records with a changed
		// control.
		headerRows = rows;
		headerValues = values;
		readHeaderRecords(h);

		ens.setHeader(h);
		ens.setNUCID(NUCID);
		ens.setDSID(h.DSID());
	}

	/**
	 * Fills the P, N, PN and Q records of the header from its rows with the present control.
	 */
	private void readHeaderRecords(Header h) {
		LinkedHashMap<String, String> values = headerValues;
		String NUCID = h.NUCID();
		// A PID row gives the parent record its own NUCID.
		String PID = values.getOrDefault("PID", "").toUpperCase();
		ParentWrap parent = new ParentWrap(PID.isEmpty() ? NUCID : PID, control);
		NRecordWrap norm = new NRecordWrap(NUCID, control);
		PNRecordWrap pn = new PNRecordWrap(NUCID, control);
		QValueWrap q = new QValueWrap(NUCID, control);
		ENSDFRecord[] records = { parent, norm, pn, q };
		for (ENSDFRecord r : records) {
			LinkedHashMap<String, String> cells = new LinkedHashMap<String, String>();
			for (String key : values.keySet()) {
				// A name found in several records' fields goes into each of them.
				if (r.dataMap().containsKey(key)) {
					cells.put(key, values.get(key));
				}
			}
			fill(r, cells);
		}
		// comments and documents of these records can take several rows
		for (String[] row : headerRows) {
			String key = cell(row, 0).toUpperCase();
			for (ENSDFRecord r : records) {
				// One row can go into several records when their comment or document names match.
				if (r.isCommentColumn(key) || r.isDocumentColumn(key)) {
					LinkedHashMap<String, String> cells = new LinkedHashMap<String, String>();
					cells.put(key, cell(row, 1));
					fill(r, cells);
				}
			}
		}
		h.setParent(parent);
		h.setNorm(norm);
		h.setPN(pn);
		h.setQValue(q);
	}

	/**
	 * Reads the data sheet into the levels and the records under them, then applies the column
	 * operations of the header sheet.
	 */
	public void readDataSheet(String sheetName) throws Exception {
		if (sheetName.trim().isEmpty()) sheetName = dataSheetName;
		String[][] rows = readSheet(sheetName);
		String NUCID = ens.NUCID();
		ENSDFRecord[] templates = { new LevelWrap(NUCID), new GammaWrap(NUCID), new DecayWrap(NUCID, ""),
				new DelayWrap(NUCID, "") };
		// The first row gives the titles, and cells to the right of the last title are never read.
		String[] titles = new String[rows[0].length];
		for (int j = 0; j < titles.length; j++) titles[j] = cell(rows[0], j).toUpperCase();

		LevelWrap level = null;
		for (int i = 1; i < rows.length; i++) {
			Vector<LinkedHashMap<String, String>> cells = new Vector<LinkedHashMap<String, String>>();
			for (int k = 0; k < TAGS.length; k++) {
				cells.add(new LinkedHashMap<String, String>());
				for (int j = 0; j < titles.length; j++) {
					String v = cell(rows[i], j);
					// A cell goes into every record type that owns its column.
					if (!v.isEmpty() && !titles[j].isEmpty() && owns(templates[k], k, titles[j])) {
						cells.get(k).put(titles[j], v);
					}
				}
			}
			// An EL cell starts a new level, and the rows below attach to it until the next EL.
			boolean made = cells.get(0).containsKey("EL");
			if (made) {
				level = new LevelWrap(NUCID, control);
				fill(level, cells.get(0));
				level.convertEnergy();
				ens.levelWrapsV().add(level);
			}

			// Without a DECAYTYPE setting, the type is guessed for each row: alpha fields give A,
			// EC fields give E, and otherwise B. Only the first letter is used.
			String type = control.decayType();
			LinkedHashMap<String, String> c = cells.get(2);
			if (type.isEmpty()) {
				type = (c.containsKey("EA") || c.containsKey("IA") || c.containsKey("HF")) ? "A"
						: (c.containsKey("IE") || c.containsKey("IBE") || c.containsKey("TIE")) ? "E" : "B";
			}
			DecayWrap decay = new DecayWrap(NUCID, type.substring(0, 1));
			decay.setControl(control);
			fill(decay, c);
			if (!decay.isEmpty()) {
				made = true;
				decay.convertEnergy();
				(level == null ? ens.unpDecayWrapsV() : level.decayWrapsV()).add(decay);
				// The first decay read fixes the dataset's decay type.
				if (ens.decayType().isEmpty()) ens.setDecayType(decay.decayType());
			}

			type = control.delayType();
			c = cells.get(3);
			if (type.isEmpty()) {
				// With no delay energy field the type stays "", and the dataset type then falls
				// back to P.
				type = c.containsKey("EDN") ? "N" : c.containsKey("EDA") ? "A" : c.containsKey("EDP") ? "P" : "";
			}
			DelayWrap delay = new DelayWrap(NUCID, type);
			delay.setDelayType(type);
			delay.setControl(control);
			fill(delay, c);
			if (!delay.isEmpty()) {
				made = true;
				delay.convertEnergy();
				(level == null ? ens.unpDelayWrapsV() : level.delayWrapsV()).add(delay);
				if (ens.delayType().isEmpty()) ens.setDelayType(type.isEmpty() ? "P" : type);
			}

			// Gamma values without EG make no gamma record.
			if (cells.get(1).containsKey("EG")) {
				made = true;
				GammaWrap gamma = new GammaWrap(NUCID, control);
				fill(gamma, cells.get(1));
				gamma.convertEnergy();
				(level == null ? ens.unpGammaWrapsV() : level.gammaWrapsV()).add(gamma);
			}
			// The warning is given only for rows that hold owned values yet make no record; i+1 is
			// the row number as shown in the sheet.
			if (!made && cells.stream().anyMatch(m -> !m.isEmpty())) {
				writeMessage("Warning: row " + (i + 1) + " of sheet " + sheetName + " holds no record and is left out\n");
			}
		}

		// The flat gamma list is rebuilt as the unplaced gammas and then each level's gammas, so
		// that gamma operations reach all of them.
		ens.gammaWrapsV().clear();
		ens.gammaWrapsV().addAll(ens.unpGammaWrapsV());
		for (LevelWrap l : ens.levelWrapsV()) ens.gammaWrapsV().addAll(l.gammaWrapsV());

		// Operations run in header order after all rows are read. A column name is tried as level,
		// gamma, decay and then delay, and the first kind that fits is used.
		for (ColumnOperation op : control.columnOperationsV()) {
			String name = op.columnName;
			if (EnsdfConfig.isLevelColumn(name)) {
				doColumnOperation(op, ens.levelWrapsV());
			} else if (EnsdfConfig.isGammaColumn(name)) {
				doColumnOperation(op, ens.gammaWrapsV());
			} else if (EnsdfConfig.isDecayColumn(name)) {
				doColumnOperation(op, ens.unpDecayWrapsV());
				for (LevelWrap l : ens.levelWrapsV()) doColumnOperation(op, l.decayWrapsV());
			} else if (EnsdfConfig.isDelayColumn(name)) {
				doColumnOperation(op, ens.unpDelayWrapsV());
				for (LevelWrap l : ens.levelWrapsV()) doColumnOperation(op, l.delayWrapsV());
			}
		}
	}

	/**
	 * Applies the operation to the field of each record and puts the result, with its uncertainty,
	 * into the target field. Arithmetic propagates the uncertainty and rounds it to the control's
	 * error limit; empty fields are left alone, and text operations skip them only when asked to.
	 */
	public <T extends ENSDFRecord> void doColumnOperation(ColumnOperation op, Vector<T> records) throws Exception {
		String opName = op.operation.toUpperCase().trim();
		boolean isText = opName.startsWith("APPEND") || opName.equals("REPLACE");
		String text = "", dtext = "";
		if (op.constant != null && isText) {
			text = op.constant.s();
			dtext = op.constant.ds();
		}
		for (T r : records) {
			String s = r.get(op.columnName);
			String ds = r.get("D" + op.columnName);
			// Empty fields are always skipped by arithmetic and DECORR, and by text operations
			// only when skipEmpty is set.
			if (s.isEmpty() && (op.skipEmpty || !isText)) continue;
			if (opName.equals("REPLACE")) {
				// REPLACE sets both the value and the uncertainty, while APPEND keeps the old
				// uncertainty.
				s = text;
				ds = dtext;
			} else if (opName.equals("APPENDAFTER")) {
				s = s + text;
			} else if (opName.equals("APPENDBEFORE")) {
				s = text + s;
			} else if (opName.startsWith("DECORR")) {
				// DECORR changes the value only, and the uncertainty is kept.
				s = removeRecoil(s, r.NUCID());
			} else {
				String[] result = calculate(s, ds, opName, op.constant);
				// This is null with no constant, no number in the field or an unknown operation;
				// the record is then left as it was.
				if (result == null) {
					writeMessage("Warning: no operation " + opName + " on " + op.columnName + "=" + s + "\n");
					continue;
				}
				s = result[0];
				ds = result[1];
			}
			r.put(op.moveToColumnName, s);
			// The D field is also written when empty if the record has one, so an old uncertainty
			// does not remain beside the new value.
			if (!ds.isEmpty() || r.dataMap().containsKey("D" + op.moveToColumnName)) {
				r.put("D" + op.moveToColumnName, ds);
			}
		}
	}

	private String[] calculate(String s, String ds, String opName, SDS2XDX constant) {
		if (constant == null || Util.getNumberPart(s).isEmpty()) return null;
		SDS2XDX x = new SDS2XDX(s, ds);
		// Operation names are matched by prefix, so ADD, SUB, MULT and DIV may carry any ending.
		if (opName.startsWith("ADD")) x = x.add(constant);
		else if (opName.startsWith("SUB")) x = x.subtract(constant);
		else if (opName.startsWith("MULT")) x = x.multiply(constant);
		else if (opName.startsWith("DIV")) x = x.divided(constant);
		else return null;
		x.setErrorLimit(control.errorLimit());
		return new String[] { x.s(), x.ds() };
	}

	/**
	 * EG - EG^2/(2Mc^2), with M = A atomic mass units, keeping the digits after the dot.
	 */
	private String removeRecoil(String s, String NUCID) {
		String num = Util.getNumberPart(s);
		Matcher m = Pattern.compile("^\\s*(\\d+)").matcher(NUCID);
		// A field without a number, or a NUCID not starting with the mass number, is returned
		// unchanged.
		if (num.isEmpty() || !m.find()) return s;
		double e = Double.parseDouble(num);
		// With EG in keV, 931494.1 keV is one atomic mass unit. For example, EG 5000.00 with A=20
		// loses 25e6/(2*20*931494.1)=0.671 and gives 4999.33.
		e -= e * e / (2 * Integer.parseInt(m.group(1)) * 931494.1);
		int i = s.indexOf(num);
		String v = String.format("%." + Util.getNumberOfDigitsAfterDot(num) + "f", e);
		// Text around the number is kept; if the number part is not found in s, the whole field
		// becomes the new number.
		return i < 0 ? v : s.substring(0, i) + v + s.substring(i + num.length());
	}

	/**
	 * Writes the dataset as ENSDF, leaving out the records marked "NO".
	 */
	public void writeENSDF(ENSDFWrap e, String ensPath) throws Exception {
		try (PrintWriter out = new PrintWriter(new File(ensPath))) {
			out.write(printHeader(e));
			out.write(printData(e));
		}
	}

	public void writeHeader(PrintWriter out) throws Exception {
		out.write(printHeader(ens));
	}

	public void writeData(PrintWriter out) throws Exception {
		out.write(printData(ens));
	}

	private String printHeader(ENSDFWrap e) throws Exception {
		Header h = e.header();
		String prefix = h.NUCIDPrefix();
		// Unset types print as B and P, and only their first letter is used.
		String decay = e.decayType().isEmpty() ? "B" : e.decayType().substring(0, 1);
		String delay = e.delayType().isEmpty() ? "P" : e.delayType().substring(0, 1);
		// tags[i] follows the order of headerTexts. The first six entries are comments ("c"), the
		// next five documents ("d"). For example, with decay A the DECAYCOMMENT lines start with
		// prefix+" cA ".
		String[] tags = { "  ", "  ", "L ", "G ", decay + " ", "D" + delay, "  ", "L ", "G ", decay + " ", "D" + delay };
		StringBuilder out = new StringBuilder();
		out.append(h.printDSIDLine());
		out.append(h.printHistoryLines());
		if (h.hasQValue()) out.append(h.QValue().printENSDF());
		for (String x : h.XREFs()) out.append(prefix + "  X" + x + "\n");
		int i = 0;
		for (Vector<String> texts : headerTexts(h).values()) {
			// Compiler lines go after the general comments and before the other comments.
			if (i == 1) out.append(h.printCompilerLines());
			out.append(Util.makeENSDFLine(prefix + (i < 6 ? " c" : " d") + tags[i], texts, control.isLowerCase()));
			i++;
		}
		if (h.hasParent()) out.append(collect(h.parent(), h.parent().printENSDF()));
		if (h.hasNorm()) out.append(collect(h.norm(), h.norm().printENSDF()));
		if (h.hasPN()) out.append(collect(h.pn(), h.pn().printENSDF()));
		return out.toString();
	}

	private String printData(ENSDFWrap e) {
		StringBuilder out = new StringBuilder();
		for (DecayWrap r : e.unpDecayWrapsV()) if (!isLeftOut(r)) out.append(collect(r, r.printENSDF()));
		for (DelayWrap r : e.unpDelayWrapsV()) if (!isLeftOut(r)) out.append(collect(r, r.printENSDF()));
		for (GammaWrap r : e.unpGammaWrapsV()) if (!isLeftOut(r)) out.append(collect(r, r.printENSDF()));
		for (LevelWrap level : e.levelWrapsV()) {
			// A level marked NO is left out with all its records.
			if (isLeftOut(level)) continue;
			// The lists are filtered for printing only and then restored, so records marked NO
			// stay in the dataset.
			Vector<DecayWrap> decays = new Vector<DecayWrap>(level.decayWrapsV());
			Vector<DelayWrap> delays = new Vector<DelayWrap>(level.delayWrapsV());
			Vector<GammaWrap> gammas = new Vector<GammaWrap>(level.gammaWrapsV());
			level.decayWrapsV().removeIf(XLS2ENS::isLeftOut);
			level.delayWrapsV().removeIf(XLS2ENS::isLeftOut);
			level.gammaWrapsV().removeIf(XLS2ENS::isLeftOut);
			out.append(collect(level, level.printENSDF()));
			level.decayWrapsV().clear();
			level.decayWrapsV().addAll(decays);
			level.delayWrapsV().clear();
			level.delayWrapsV().addAll(delays);
			level.gammaWrapsV().clear();
			level.gammaWrapsV().addAll(gammas);
		}
		// a blank END record closes the dataset
		return out.append("\n").toString();
	}

	private static boolean isLeftOut(ENSDFRecord r) {
		return r.mark().equals("NO");
	}

	private String collect(ENSDFRecord r, String lines) {
		// Each record's messages are moved here as it is printed.
		if (!r.getMessage().isEmpty()) writeMessage(r.getMessage());
		r.clearMessage();
		return lines;
	}

	/**
	 * Header sheet names of the dataset comments and documents, in their print order.
	 */
	private static LinkedHashMap<String, Vector<String>> headerTexts(Header h) {
		LinkedHashMap<String, Vector<String>> texts = new LinkedHashMap<String, Vector<String>>();
		texts.put("COMMENT", h.generalComments());
		texts.put("OTHERCOMMENT", h.otherComments());
		texts.put("LCOMMENT", h.levelComments());
		texts.put("GCOMMENT", h.gammaComments());
		texts.put("DECAYCOMMENT", h.decayComments());
		texts.put("DELAYCOMMENT", h.delayComments());
		texts.put("DOC", h.generalDocuments());
		texts.put("LDOC", h.levelDocuments());
		texts.put("GDOC", h.gammaDocuments());
		texts.put("DECAYDOC", h.decayDocuments());
		texts.put("DELAYDOC", h.delayDocuments());
		return texts;
	}

	/**
	 * A column belongs to a record type by its field name, by the user-defined and comment-data
	 * names (LUDN, DGCD2, ...) or by the comment and document names of that type.
	 */
	private static boolean owns(ENSDFRecord template, int k, String col) {
		// _REF, _UNIT or _LABEL is stripped, then a trailing _n. For example, "EG_REF" and "EL_2"
		// match as EG and EL, and "EG_2_REF" as EG.
		String c = col.replaceAll("_(REF|UNIT|LABEL)$", "").replaceAll("_\\d+$", "");
		Matcher m = USER_DATA.matcher(c);
		// User-defined and comment-data names belong only to the type of their tag letter.
		if (m.matches()) return m.group(1).equals(TAGS[k]);
		return template.dataMap().containsKey(c) || c.matches("[CD]" + TEXT_TYPES[k]);
	}

	/**
	 * Puts the cells of one record into it: comment and document texts, values with their
	 * uncertainty from the D column or from a value(unc) cell, and the other fields as they are.
	 */
	private void fill(ENSDFRecord r, Map<String, String> cells) {
		for (String col : cells.keySet()) {
			String val = cells.get(col).trim();
			// Each line of a comment or document cell becomes one text.
			if (col.equals(r.commentTypeName()) || col.matches("C(L|G|[BEA]|D[A-Z]?)")) {
				addTexts(r.commentsV(), val);
				continue;
			}
			if (col.equals(r.documentTypeName()) || col.matches("D(L|G|[BEA]|D[A-Z]?)")) {
				addTexts(r.documentsV(), val);
				continue;
			}
			String base = col.substring(1);
			// An uncertainty column is skipped when its value column is in the row; it is read
			// together with the value below.
			if (col.startsWith("D") && cells.containsKey(base) && !base.matches("C(L|G|[BEA]|D[A-Z]?)")) continue;
			String dcol = "D" + col;
			// A field has an uncertainty if the record knows its D field, the row has one, or it
			// is user or comment data. The check leaves out names whose D form is a document
			// column, such as L.
			boolean hasUnc = !dcol.matches("D(L|G|[BEA]|D[A-Z]?)") && !dcol.equals(r.documentTypeName())
					&& (r.dataMap().containsKey(dcol) || cells.containsKey(dcol) || col.matches("[LGDP](UDD|CD)\\d?"));
			String unc = hasUnc ? cells.getOrDefault(dcol, "").trim() : "";
			// A value is split only when the D cell is empty and the value looks like "12.3(4)",
			// "<5" or "1.2+3-2". A "(" in the first place does not count.
			if (hasUnc && unc.isEmpty() && (val.indexOf('(') > 0 || val.matches("[<>].*|.*\\d\\+[\\d.]+-[\\d.]+"))) {
				try {
					String[] a = Util.parseDataEntry(val);
					if (a.length > 1) {
						val = a[0];
						unc = a[1];
					}
					// A third part is taken for a half-life as its unit, unless TU is already set.
					if (a.length > 2 && col.equals("T") && r.get("TU").isEmpty()) r.put("TU", a[2]);
				} catch (IOException e) {
					writeMessage("Warning: " + e.getMessage() + "\n");
				}
			}
			if (!unc.isEmpty() && isRealUnc(col, unc)) {
				SDS2XDX sx = Util.getENSDFFormatter("REAL", control.errorLimit(col)).get(val, unc);
				val = sx.s();
				unc = sx.ds();
			}
			r.put(col, val);
			// The D field is written even when empty.
			if (hasUnc) r.put(dcol, unc);
		}
	}

	private boolean isRealUnc(String col, String unc) {
		if (control.isRealUncForAll()) return true;
		String format = control.columnErrorFormatMap().get(col);
		if (format == null) format = control.isMixedUncFormat() ? "MIXED" : "ENSDF";
		// With MIXED, an uncertainty with a dot is real ("0.3") and one without a dot is in ENSDF
		// digits ("3"). REAL for all overrides any column setting.
		return format.equals("REAL") || (format.equals("MIXED") && unc.contains("."));
	}

	private static void addTexts(Vector<String> texts, String cell) {
		// Blank lines are dropped; trailing blanks are cut while leading blanks are kept.
		for (String s : cell.split("\n")) {
			if (!s.trim().isEmpty()) texts.add(s.replaceAll("\\s+$", ""));
		}
	}

	private static String cell(String[] row, int j) {
		// A cell beyond the row or a null cell reads as "".
		return j < row.length && row[j] != null ? row[j].trim() : "";
	}

	private String[][] readSheet(String sheetName) throws IOException {
		Table table = null;
		if (xls.getWorkbook() != null && xls.getSheetByName(sheetName) != null) {
			table = xls.getTableOfSheet(sheetName);
		}
		// No workbook, no such sheet or an empty sheet all throw, so callers may use rows[0].
		if (table == null || table.getTable().length == 0) {
			writeMessage("Error: no data in sheet " + sheetName + "\n");
			throw new IOException("no data in sheet " + sheetName);
		}
		return table.getTable();
	}

	public void setReferenceDataset(ENSDFWrap ref) {
		referenceEnsdf = ref;
	}

	public DataControl getControl() {
		return control;
	}

	/**
	 * Only the settings marked as changed in c, such as command-line options, override the
	 * settings of the header sheet; the header records are read again with them.
	 */
	public void setControl(DataControl c) {
		// Only the changed settings are copied, into the same control object.
		control.copyUpdatedFieldsFrom(c);
		// Only the header records are rebuilt; data records that have already been read are not.
		if (headerRows != null) readHeaderRecords(ens.header());
	}

	public void setHeaderSheetName(String name) {
		headerSheetName = name;
	}

	public void setDataSheetName(String name) {
		dataSheetName = name;
	}

	public ENSDFWrap getENSDF() {
		return ens;
	}

	public Excel getExcel() {
		return xls;
	}

	public String getMessage() {
		return message;
	}

	public void clearMessage() {
		message = "";
	}

	public void writeMessage(String msg) {
		message += msg;
	}
}

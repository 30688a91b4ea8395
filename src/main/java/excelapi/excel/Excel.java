package excelapi.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class Excel {
	
	private Workbook workbook = null;
	
	/**
	 * Constructor for Excel class
	 *
	 */
	public Excel() {
		// This starts as an empty HSSF workbook with no sheets, so isEmpty() stays true until a
		// sheet is created.
		this.workbook = new HSSFWorkbook();
	}
	
	/**
	 * Constructor for Excel class
	 * 
	 * @param excelFilePath
	 * @throws IOException
	 */
	public Excel(String excelFilePath) throws IOException {

		this.openWorkbook(excelFilePath);
			
	}

	/**
	 * Opens a workbook from a given path
	 * 
	 * @param excelFilePath
	 * @throws IOException
	 */
	public void openWorkbook(String excelFilePath) throws IOException {
		
		this.workbook = Excel.getWorkbook(excelFilePath);
		
	}
	
	/**
	 * Wrapper for POI API createSheet method
	 * 
	 * @param sheetName
	 * @return
	 */
	public Sheet createSheet(String sheetName) {
		
		Sheet sheet = this.workbook.createSheet(sheetName);
		// Row 0 exists from the start, so writeCell can fetch row 0 once getLastRowNum() returns
		// 0.
		sheet.createRow(0);
		return sheet;
	}
	
	/**
	 * Returns Workbook object
	 * 
	 * @return
	 */
	public Workbook getWorkbook() {
		return this.workbook;
	}
	
	/**
	 * Returns Sheet object
	 * 
	 * @param i
	 * @return
	 */
	public Sheet getSheetAt(int i) {

		return this.workbook.getSheetAt(i);
	}

	/**
	 * Returns a Sheet object by its name
	 * 
	 * @param name
	 * @return
	 */
	public Sheet getSheetByName(String name) {
		
		return this.workbook.getSheet(name);
	}
	
	/**
	 * Returns Sheet names as Vector of Strings
	 * 
	 * @return
	 */
	public Vector<String> getSheetNames() {
		Vector<String> out = new Vector<String>();
		int nSheets = this.workbook.getNumberOfSheets();
		for (int i = 0; i < nSheets; i++) 
			out.add(this.workbook.getSheetName(i));
		return out;
	}
	
	/**
	 * Get content of Sheet object as Table object with all data as Strings 
	 * 
	 * @param sheet
	 * @return
	 */
	public Table getTableOfSheet_old(Sheet sheet) {
		
		Table table = null;
		String out[][] = new String[0][0];
		if(sheet == null) return table;
		
		try {
		
			// Get iterator to all the rows in current sheet
			Iterator<Row> iterator = sheet.iterator();

			DataFormatter dataFormatter = new DataFormatter();
			
			// Traversing over each row of XLSX file and take content as String
			Vector<Vector<String>> temp = new Vector<Vector<String>>();
			Vector<String> tempRow = new Vector<String>();
			String cellValue = "";
			FormulaEvaluator formulaEvaluator = this.workbook.getCreationHelper().createFormulaEvaluator();
			int row = 0, col  = 0, nrow = 0, ncol = 0;
			while (iterator.hasNext()) {
				Row currentRow = iterator.next();
				// Get iterator to all cells of current row
				Iterator<Cell> cellIterator = currentRow.iterator();
				col = 0;
				tempRow = new Vector<String>();
				while (cellIterator.hasNext()) {

					Cell cell = cellIterator.next();
					
					// Get any formula in cell and evaluate its value if the cell has any formula
					formulaEvaluator.evaluate(cell);	
					// Finally get String value of the cell with modified value (formula)
					cellValue = dataFormatter.formatCellValue(cell, formulaEvaluator);

					tempRow.add(cellValue);

					++col;
				}
				if(col > ncol) ncol = col;
				temp.add(tempRow);
				++row;
			}
			nrow = row;
			// Loading the Vector to a String matrix 
			out = new String[nrow][ncol];
			for (row = 0; row < nrow; ++row) {
				tempRow = temp.get(row);
				int n = tempRow.size();
				for (col = 0; col < n; ++col) {
					out[row][col] = tempRow.get(col);
				}
				// Pads short rows with "" so every row has ncol entries.
				for (col = n; col < ncol; ++col) out[row][col] = "";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return table;
		}
		
		table = new Table(out);
		return table;
		
	}
		
	/**
	 * Get content of Sheet object as Table object with all data as Strings,
	 * trimmed of trailing empty rows and columns
	 * 
	 * @param sheet
	 * @return
	 */
	public Table getTableOfSheet(Sheet sheet) {
		
		Table table = null;
		String out[][] = new String[0][0];
		if(sheet == null) return table;
		
		try {

			DataFormatter dataFormatter = new DataFormatter();

			int nrows = sheet.getLastRowNum();
			// A sheet without rows returns null; a sheet holding only row 0 gives a one-row table.
			if(nrows < 0) return table;
			++nrows;
			// stop scanning rows after 20 missing ones in a row
			int nBadRows = 0;
			int iLastGoodRow = -1;
			for(int irow = 0; irow < nrows; ++irow) {
				try {
					Row row = sheet.getRow(irow);
					if(row == null) {
						++nBadRows;
						if(nBadRows >= 20) break;
					} else {
						iLastGoodRow = irow;
						nBadRows = 0;
					}
				} catch (NullPointerException e) {
					break;
				}
			}
			// Rows after the last non-null row found are dropped.
			nrows = iLastGoodRow + 1;
			
			// the first row decides the column count, stopping after 20 empty cells
			int iLastGoodCol = -1;
			int nBadCols = 0;
			int ncols = 0;
			if(nrows > 0) {
				Row row = sheet.getRow(0);
				if(row != null) {
					int nc = row.getLastCellNum();
					// getLastCellNum() is one past the last index, so this probes one extra cell,
					// which is blank. Blank header cells count toward the 20-cell limit
					// cumulatively.
					for(int ic = 0; ic <= nc; ++ic) {
						try {						
							Cell cell = row.getCell(ic, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
							String cellValue = dataFormatter.formatCellValue(cell);	
							if(cell == null || cellValue.trim().isEmpty()) {
								++nBadCols;
								if(nBadCols >= 20) break;
							} else {								
								iLastGoodCol = ic;							
							}
						} catch (NullPointerException e) {
							break;
						}
					}				
				}			
			}

			// The header only sets a minimum. Any row whose getLastCellNum() is larger widens the
			// table, e.g. cells 0..7 give 8 columns.
			ncols = iLastGoodCol + 1;	
			for(int irow = 0; irow < nrows; ++irow) {
				try {
					int n = sheet.getRow(irow).getLastCellNum();
					if(n > ncols) ncols = n;
				} catch (NullPointerException e) {
					;
				}		
			}

			out = new String[nrows][ncols];
			// Traversing over each row of XLSX file and take content as String
			String cellValue = "";
			// The creation helper yields an evaluator for either workbook type, shared by all
			// cells.
			FormulaEvaluator formulaEvaluator = this.workbook.getCreationHelper().createFormulaEvaluator();
			Cell cell = null;
			Row row = null;
			for(int irow = 0; irow < nrows; ++irow) {
				row = sheet.getRow(irow);
				for(int icol = 0; icol < ncols; ++icol) {
					try {						
						// A null row throws here and becomes a row of "". Any evaluation or
						// formatting failure also gives "" for that cell.
						cell = row.getCell(icol, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
						// Get any formula in cell and evaluate its value if the cell has any formula
						formulaEvaluator.evaluate(cell);
						// Finally get String value of the cell with modified value (formula)
						cellValue = dataFormatter.formatCellValue(cell, formulaEvaluator);
					} catch (Exception e) {
						cellValue = "";
					}
					out[irow][icol] = cellValue;
				}				
			}

			// drop trailing empty rows and columns
			boolean toBreak = false;
			// If every cell is blank, neither loop changes nrows or ncols, so the full blank grid
			// is kept.
			for(int i = nrows - 1; i >= 0; --i) {
				String[] r = out[i];
				for(int j = 0; j < r.length; ++j) {
					if(!r[j].trim().isEmpty()) {
						nrows = i + 1;
						toBreak = true;
						break;				
					}
				}
				if(toBreak) break;
			}
			toBreak = false;
			// Only the rows kept above are checked for non-blank columns.
			for(int i = ncols-1; i >= 0; --i) {
				for(int j = 0; j < nrows; ++j) {
					String s = out[j][i].trim();
					if(!s.isEmpty()) {
						ncols = i + 1;
						toBreak = true;
						break;				
					}
				}
				if(toBreak) break;
			}
							
			// Copies into an array of exactly the trimmed size.
			String[][] temp = out;
			out = new String[nrows][ncols];
			for(int i = 0; i < nrows; ++i) {
				for(int j = 0; j < ncols; ++j) out[i][j] = temp[i][j];
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return table;
		}
		
		table = new Table(out);
		return table;
		
	}
	
	/**
	 * Get content of the Sheet at the given index as Table object
	 * 
	 * @param i
	 * @return
	 */
	public Table getTableOfSheetAt(int i) {
		
		Table table = null;
		
		try {
			// Both a bad index and any failure inside getTableOfSheet give null.
			table = getTableOfSheet(this.getSheetAt(i));
			
		} catch (Exception e) {
			
			  e.printStackTrace();
		}
		return table;
	}
	
	/**
	 * Get content of the Sheet with the given name as Table object
	 * 
	 * @param sheetName
	 * @return
	 */
	public Table getTableOfSheet(String sheetName) {
		
		Table table = null;
		
		try {
			table = getTableOfSheet(this.getSheetByName(sheetName));
			
		} catch (Exception e) {
			
			  e.printStackTrace();
		}
		
		return table;
	}
	
	/**
	 * Get Cell object for given coordinates (sheet, row, column)
	 * 
	 * @param sheet
	 * @param rowNum
	 * @param colNum
	 * @return
	 */
	public Cell getCell(Sheet sheet, int rowNum, int colNum) {
		
		Row row = null;
		Cell cell = null;
		
		try {
			
			// A null sheet lands in the outer catch and returns null.
			row = sheet.getRow(rowNum);
			try {
				cell = row.getCell(colNum, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
			} 
			// This avoids nullpointer exception when using row.getCell method
			// and tries to create the Cell manually
			catch (NullPointerException e) {
				try {
					
					row = sheet.createRow(rowNum);
					cell = row.createCell(colNum);
				
				} catch (NullPointerException e1) {
					cell = null;
				}
			}
			
		} 
		catch(NullPointerException e0) {
			row = null;
			cell = null;
		}
		
		return cell;
		
	}

	/**
	 * Write cell value with given formatting, creating missing rows and cells
	 * 
	 * @param sheet
	 * @param rowNum
	 * @param colNum
	 * @param value
	 * @param cellStyle
	 */
	public void writeCell(Sheet sheet, int rowNum, int colNum, 
			               String value, CellStyle cellStyle) {
		
		Row row = null;
		try {
			int nrow = sheet.getLastRowNum();
			// Creates every row after the current last one up to rowNum, so a row far below the
			// data can be written.
			for(int i = nrow+1; i <= rowNum; ++i) sheet.createRow(i);
			row = sheet.getRow(rowNum);
			// a missing row above the last one is created too
			if(row == null) row = sheet.createRow(rowNum);
		} catch(NullPointerException e) {
			e.printStackTrace();
			return;
		} catch (Exception e1) {
			// Falls back to creating row 0 directly only when row 0 is the target.
			if(rowNum == 0) {
				row = sheet.createRow(rowNum);
			} else {
				e1.printStackTrace();
				return;
			}
		}
		
		// get the current last cell and create missing cell up to the required one
		Cell cell = null;
		try {
			int ncol = row.getLastCellNum();
			// getLastCellNum() is -1 for a row without cells.
			if (ncol < 0) ncol = 0;
			// Starts one past the last existing cell, so existing cells are never replaced. For
			// example, cells 0..2 give ncol 3, and colNum 5 creates 3, 4 and 5. A missing cell
			// before the last one is created by getCell.
			for(int i = ncol; i <= colNum; ++i) row.createCell(i);
			cell = row.getCell(colNum, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
		} catch (NullPointerException e) {
			e.printStackTrace();
			return;
		} catch (Exception e1) {
			if(colNum == 0) {
				cell = row.createCell(colNum);
			} else {
				e1.printStackTrace();
				return;
			} 
		}
	    
		// A failure setting the value or style is only printed; the method still returns normally.
		try {			
			cell.setCellValue(value);
			cell.setCellStyle(cellStyle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Save current workbook as Excel file
	 * 
	 * @param excelFilePath
	 * @throws IOException
	 */
	public void writeExcel(String excelFilePath) throws IOException {
		
		String filename = excelFilePath.trim();
		// A name without a dot gets ".xls" for the .xls format that new Excel() makes, else
		// ".xlsx". A name with a dot must end in "xlsx" or "xls", in any case.
		if(!filename.contains(".")) {
			filename += (this.workbook instanceof HSSFWorkbook) ? ".xls" : ".xlsx";
		} else {
			if(!filename.toLowerCase().endsWith("xlsx") 
					&& !filename.toLowerCase().endsWith("xls")) {
				throw new IllegalArgumentException("The specified file is not Excel file");
			}	
		} 
		
		// Checked before the file is opened, so nothing is created for an empty workbook.
		if(this.isEmpty()) throw new IOException("Workbook is empy and nothing to write");
		
		try {
			FileOutputStream outputStream = new FileOutputStream(filename);
			try {
				this.workbook.write(outputStream);
			} finally {
				outputStream.close();
			}
		} catch(FileNotFoundException e) {
			throw new IOException("Error: an output Excel file with the same name is open. "
					+ "Close it and then re-run.");
		}
		
	}
	
	/**
	 * Checks if the object is bound to existing workbook
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		
		if(this.workbook != null && this.workbook.getNumberOfSheets() > 0) return false;
		return true;
		
	}

	/**
	 * Set cell style in the following format style="ALIGNMENT:vert center, hori center; FONT:name Arial, bold on, color BLACK; PATTERN:pattern solid, fore_color ORANGE; BORDERS:top THIN, bottom THIN"
	 * 
	 * @param styleStr
	 * @return
	 * @throws IOException 
	 */
	public CellStyle createStyle(String styleStr) throws IOException {
		
		CellStyle style = null;
		// The whole string is upper-cased, so a font name like "Arial" is applied as "ARIAL".
		// Colour, pattern and border values must match the POI enum names in upper case.
		String s = styleStr.toUpperCase().trim();
		try {

			style = this.workbook.createCellStyle();
			if(s.isEmpty()) return style;
			String[] types = s.split(";");
			String type = "", opt = "", value = "";
			int index = -1;	
			for(int i = 0; i < types.length; ++i) {
				type = types[i].trim();
				if(type.isEmpty()) continue;

				if((index = type.indexOf("ALIGNMENT:")) >= 0) {
					// 10 is the length of "ALIGNMENT:". The other groups likewise skip "FONT:" (5)
					// and "PATTERN:" / "BORDERS:" (8).
					String[] opts = type.substring(index+10).trim().split(",");		
					for(int j = 0; j < opts.length; ++j) {
						opt = opts[j].trim();				
						if(opt.contains("HORI")) {
							if     (opt.contains("LEFT")  ) {
								style.setAlignment(HorizontalAlignment.LEFT);
							} else if(opt.contains("RIGHT") ) {
								style.setAlignment(HorizontalAlignment.RIGHT);					
							} else if(opt.contains("CENTER")) {
								style.setAlignment(HorizontalAlignment.CENTER);					
							}
						} else if(opt.contains("VERT")) {
							if     (opt.contains("TOP")   ) {
								style.setVerticalAlignment(VerticalAlignment.TOP);
							} else if(opt.contains("BOTTOM")) {
								style.setVerticalAlignment(VerticalAlignment.BOTTOM);					
							} else if(opt.contains("CENTER")) {
								style.setVerticalAlignment(VerticalAlignment.CENTER);					
							}
						}
					}						
				} else if((index = type.indexOf("FONT:")) >= 0) {
					String[] opts = type.substring(index+5).trim().split(",");	
					Font font = this.workbook.createFont();
					// Arial is the default when no NAME option is given.
					font.setFontName("Arial");
					for(int j = 0; j < opts.length; ++j) {
						opt = opts[j].trim();
						if       ((index = opt.indexOf("NAME")) >= 0) {
							// The value is cut at a fixed offset, so each option must begin with
							// its keyword, e.g. "NAME ARIAL" gives "ARIAL".
							value = opt.substring(4).trim();
							font.setFontName(value);
						} else if((index = opt.indexOf("COLOR")) >= 0) {
							value = opt.substring(5).trim();
							// An unknown colour name throws here, and the outer catch passes it on.
							font.setColor(IndexedColors.valueOf(value).getIndex());
						} else if((index = opt.indexOf("BOLD")) >= 0) {
							value = opt.substring(4).trim();
							if(value.equals("ON")) {						
								font.setBold(true);
							} else {
								font.setBold(false);
							}
						}
					}
					style.setFont(font);
				} else if((index = type.indexOf("PATTERN:")) >= 0) {
					String[] opts = type.substring(index+8).trim().split(",");						
					for(int j = 0; j < opts.length; ++j) {
						opt = opts[j].trim();				
						if       ((index = opt.indexOf("PATTERN")) >= 0) {
							value = opt.substring(7).trim();
							// Any value containing SOLID maps to SOLID_FOREGROUND. Other values
							// must be exact FillPatternType names.
							if(value.contains("SOLID")) value = "SOLID_FOREGROUND";
							style.setFillPattern(FillPatternType.valueOf(value));
						} else if((index = opt.indexOf("FORE_COLOR")) >= 0) {
							value = opt.substring(10).trim();
							style.setFillForegroundColor(IndexedColors.valueOf(value).getIndex());
						} 
					}
				} else if((index = type.indexOf("BORDERS:")) >= 0) {
					String[] opts = type.substring(index+8).trim().split(",");	
					for(int j = 0; j < opts.length; ++j) {
						opt = opts[j].trim();	
						if       ((index = opt.indexOf("TOP")) >= 0) {
							value = opt.substring(3).trim();
							style.setBorderTop(BorderStyle.valueOf(value));
						} else if((index = opt.indexOf("BOTTOM")) >= 0) {
							value = opt.substring(6).trim();
							style.setBorderBottom(BorderStyle.valueOf(value));
						} else if((index = opt.indexOf("LEFT")) >= 0) {
							value = opt.substring(4).trim();
							style.setBorderLeft(BorderStyle.valueOf(value));
						} else if((index = opt.indexOf("RIGHT")) >= 0) {
							value = opt.substring(5).trim();
							style.setBorderRight(BorderStyle.valueOf(value));
						} 
					}				
				} else continue;
				
				// Removing each handled group leaves only separators when the whole string was
				// understood.
				s = s.replace(type, "");
			}
			s = s.replace(";", "");
			if(!s.trim().isEmpty()) {
				// The outer catch passes this error on as an IOException.
				throw new IllegalArgumentException("Wrong format in style string:" + styleStr);
			}

		}  catch (Exception e) {
				throw new IOException(e.getMessage(), e);
		}
			
		return style;

	}

	/**
	 * Returns Workbook object
	 * 
	 * @param excelFilePath
	 * @return
	 * @throws IOException
	 */
	public static Workbook getWorkbook(String excelFilePath) throws IOException {

		Workbook workbook = null;
		FileInputStream inputStream = null;
		try {

			// The file is opened before the extension check, so a missing file reports "can't be
			// found" whatever its name.
			inputStream = new FileInputStream(new File(excelFilePath));

			// The extension match ignores case.
			// An .xlsx name may hold the .xls format that new Excel() writes, so its content decides.
			if (excelFilePath.toLowerCase().endsWith("xlsx")) {
				workbook = WorkbookFactory.create(inputStream);
			} else if (excelFilePath.toLowerCase().endsWith("xls")) {
				workbook = new HSSFWorkbook(inputStream);
			} else {
				inputStream.close();
				throw new IllegalArgumentException("The specified file is not Excel file");
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new IOException("The specified Excel file can't be found");
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException("The specified Excel file can't be found");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(inputStream != null) inputStream.close();
		}

		return workbook;
	}
	
}

/*
 * Tests round trips of the Excel wrapper: cells written to a sheet, saved to a file and read back
 * as a Table, file naming by format, the older sheet reader on an .xlsx file, and how tables
 * handle missing rows, missing cells and short rows. Blank cells come back as empty strings
 * throughout, so the expected arrays are always rectangular.
 */
package excelapi.excel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writtenSheetReadsBackTheSameCells() throws Exception {
		Excel excel = new Excel();
		Sheet sheet = excel.createSheet("Data");
		// The blank strings are there to check that empty cells read back as "" and not as null,
		// and that numeric text such as "1000.5" comes back unchanged.
		String[][] cells = {{"EL", "DEL", "EG"}, {"0.0", "", "1000.5"}, {"1000.5", "12", ""}};
		for(int i=0; i<cells.length; i++)
			for(int j=0; j<cells[i].length; j++) excel.writeCell(sheet, i, j, cells[i][j], null);
		// new Excel() writes the .xls format, also under an .xlsx name
		String path = new File(tmp.getRoot(), "t.xlsx").getPath();
		excel.writeExcel(path);

		// Reading goes through the path constructor, so a full write-then-read through the file is
		// tested.
		Table table = new Excel(path).getTableOfSheetAt(0);
		assertArrayEquals(cells, table.getTable());
	}

	@Test
	public void fileNamesFollowTheFormatInAnyCase() throws Exception {
		Excel excel = new Excel();
		excel.writeCell(excel.createSheet("Data"), 0, 0, "EL", null);
		// A name without an extension gets ".xls" appended.
		excel.writeExcel(new File(tmp.getRoot(), "book").getPath());
		assertTrue(new File(tmp.getRoot(), "book.xls").exists());

		// An upper-case ".XLS" is accepted as it stands: no second extension is added, and the
		// file reads back.
		String upper = new File(tmp.getRoot(), "BOOK.XLS").getPath();
		excel.writeExcel(upper);
		assertEquals("EL", new Excel(upper).getTableOfSheetAt(0).valueAt(0, 0));
	}

	@Test
	public void oldSheetReaderReadsXlsx() throws Exception {
		File file = new File(tmp.getRoot(), "t.xlsx");
		// The file is written directly with POI's XSSF classes, so the reader is tested on a real
		// .xlsx file.
		try(XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			wb.createSheet("Data").createRow(0).createCell(0).setCellValue("EL");
			wb.write(out);
		}
		Excel excel = new Excel(file.getPath());
		assertArrayEquals(new String[][] {{"EL"}}, excel.getTableOfSheet_old(excel.getSheetAt(0)).getTable());
	}

	@Test
	public void sheetKeepsItsOnlyRowAndRowsAfterScatteredGaps() throws Exception {
		Excel excel = new Excel();
		Sheet one = excel.createSheet("One");
		excel.writeCell(one, 0, 0, "NUCID", null);
		// A sheet holding one cell gives a 1 by 1 table.
		assertArrayEquals(new String[][] {{"NUCID"}}, excel.getTableOfSheet(one).getTable());

		// every second row missing, as blank rows between levels are in a saved file
		Sheet gaps = excel.getWorkbook().createSheet("Gaps");
		// Only rows 0, 2, ..., 48 exist. The table still has 49 rows, with the gaps as blank rows,
		// and the last value sits at index 2*24 = 48.
		for(int i=0; i<25; i++) gaps.createRow(2*i).createCell(0).setCellValue("L" + i);
		Table table = excel.getTableOfSheet(gaps);
		assertEquals(49, table.nRows());
		assertEquals("L24", table.valueAt(48, 0));
	}

	@Test
	public void writeCellFillsMissingRowAndCell() throws Exception {
		Excel excel = new Excel();
		Sheet sheet = excel.createSheet("Data");
		// Row 2 already holds "c" in column 2. writeCell must create row 1, and must write into
		// row 2 without losing "c", so every row comes out three cells wide.
		sheet.createRow(2).createCell(2).setCellValue("c");
		excel.writeCell(sheet, 1, 0, "a", null);
		excel.writeCell(sheet, 2, 0, "b", null);
		assertArrayEquals(new String[][] {{"", "", ""}, {"a", "", ""}, {"b", "", "c"}},
				excel.getTableOfSheet(sheet).getTable());
	}

	@Test
	public void shortRowIsPaddedAndLaterRowsKept() {
		// The middle row has one cell and is padded to the width of 2. The row after it must still
		// be read.
		Table table = new Table(new String[][] {{"EL", "JPI"}, {"0.0"}, {"100.0", "2+"}});
		assertArrayEquals(new String[][] {{"EL", "JPI"}, {"0.0", ""}, {"100.0", "2+"}}, table.getTable());
	}
}

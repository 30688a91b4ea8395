package excelapi.excel;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;

import org.apache.poi.ss.usermodel.Sheet;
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
		String[][] cells = {{"EL", "DEL", "EG"}, {"0.0", "", "1000.5"}, {"1000.5", "12", ""}};
		for(int i=0; i<cells.length; i++)
			for(int j=0; j<cells[i].length; j++) excel.writeCell(sheet, i, j, cells[i][j], null);
		// new Excel() writes the .xls format, also under an .xlsx name
		String path = new File(tmp.getRoot(), "t.xlsx").getPath();
		excel.writeExcel(path);

		Table table = new Excel(path).getTableOfSheetAt(0);
		assertArrayEquals(cells, table.getTable());
	}
}

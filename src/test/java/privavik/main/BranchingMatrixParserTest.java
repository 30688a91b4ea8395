/*
 * Checks BranchingMatrixParser end to end. The test writes gamma_branching_matrix.xlsx, with
 * initial-level energies across row 0 and final-level energies down column 0, and runs the
 * parser's main in a child JVM whose working directory is the temporary folder. It then reads
 * parsed_gamma_branchings.txt back. Each non-empty cell becomes one line: Ei, Ef, Ei minus Ef with
 * the uncertainties combined, and the branching. For example, 1500(2) minus 500(1) gives
 * 1000.0(22), since sqrt(2²+1²) = 2.24.
 */
package privavik.main;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import excelapi.excel.Excel;

public class BranchingMatrixParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void matrixOfBranchingsBecomesGammaLines() throws Exception {
		// the job reads gamma_branching_matrix.xlsx of the working directory: an empty .xlsx
		// workbook is made first, so that excelapi writes the matrix in that format
		File xlsx = new File(tmp.getRoot(), "gamma_branching_matrix.xlsx");
		// An empty .xlsx file is written first so that excelapi keeps the XLSX format when it
		// saves.
		try (XSSFWorkbook empty = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
			empty.write(out);
		}
		Excel excel = new Excel(xlsx.getPath());
		Sheet sheet = excel.createSheet("matrix");
		String[][] cells = {{"", "1500(2)", "2000(3)"}, {"0", "60", "30(5)"}, {"500(1)", "40", ""}, {"1800", "", "70"}};
		for (int i = 0; i < cells.length; i++)
			for (int j = 0; j < cells[i].length; j++) excel.writeCell(sheet, i, j, cells[i][j], null);
		excel.writeExcel(xlsx.getPath());

		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), BranchingMatrixParser.class.getName())
				.directory(tmp.getRoot()).inheritIO().start();
		// The return value of the 60 s wait is not checked; the output file is read whether or not
		// the process ended.
		p.waitFor(60, TimeUnit.SECONDS);

		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "parsed_gamma_branchings.txt").toPath());
		assertEquals(Arrays.asList(line("1500(2)", "0", "1500.0(20)", "60"), line("1500(2)", "500(1)", "1000.0(22)", "40"),
				line("2000(3)", "0", "2000.0(30)", "30(5)"), line("2000(3)", "1800", "200.0(30)", "70")), lines);
	}

	private static String line(String eis, String efs, String eg, String br) {
		// Fixed-width columns of 20, 20, 20 and 15 characters, matching the parser's output lines.
		return String.format("%-20s%-20s%-20s%-15s", eis, efs, eg, br);
	}
}

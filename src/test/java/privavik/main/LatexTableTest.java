package privavik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import excelapi.excel.Excel;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The LaTeX table writer of privavik.main.Test and its reader back into a sheet. Both name their files in
 * a Windows folder when os.name says so; elsewhere such a name is one file in the working directory.
 */
public class LatexTableTest {

	private static final String FOLDER = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\test\\";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sheetWithOnlyTitleRowsGivesADocumentThatEnds() throws Exception {
		try (XSSFWorkbook book = new XSSFWorkbook();
				FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), FOLDER + "table-I.xlsx"))) {
			Sheet sheet = book.createSheet("table");
			for (int i = 0; i < 2; i++) {
				Row row = sheet.createRow(i);
				row.createCell(0).setCellValue(i == 0 ? "Table I" : "Z");
				row.createCell(1).setCellValue(i == 0 ? "" : "N");
			}
			book.write(out);
		}
		assertTrue(run("write"));
		List<String> tex = Files.readAllLines(new File(tmp.getRoot(), "text.tex").toPath());
		// A sheet of title rows only must still close the document.
		assertEquals("\\end{document}", tex.get(tex.size() - 1));
	}

	@Test
	public void escapedAmpersandAndMinusSignsComeBackIntoTheirCells() throws Exception {
		Files.write(new File(tmp.getRoot(), FOLDER + "TABLEI-31oct2022.tex").toPath(), List.of(
				"Z&N&$^A$X&E(keV)&J$^\\pi$&T$_{1/2}$&E$\\gamma$(keV)&$\\lambda$&Decay mode&Reference\\\\",
				"28&32&$^{60}$Ni&2505.7$^{\\&}$&4$^{-}$&3.3 ps&1173.2&E2&$\\beta^-$ 100\\%&1990AB01\\\\"));
		assertTrue(run("read"));
		String[][] table = new Excel(new File(tmp.getRoot(), FOLDER + "TABLEI-31oct2022.xls").getPath())
				.getTableOfSheet("sheet1").getTable();
		assertEquals(Arrays.asList("28", "32", "60Ni", "2505.7&", "4\u2013", "3.3 ps", "1173.2", "E2",
				"\u03b2\uff0d 100%", "1990AB01"), Arrays.asList(table[1]));
	}

	/** runs the writer or the reader in the temporary folder; false if it does not end in 30 s */
	private boolean run(String job) throws Exception {
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dos.name=Windows", "-cp", System.getProperty("java.class.path"), Start.class.getName(), job)
				.directory(tmp.getRoot()).inheritIO().start();
		boolean ended = p.waitFor(30, TimeUnit.SECONDS);
		// Always killed, so a job that hangs does not outlive the test. The wait makes sure it has
		// exited before the folder is removed.
		p.destroyForcibly().waitFor();
		return ended;
	}

	public static class Start {
		public static void main(String[] args) {
			if (args[0].equals("write")) privavik.main.Test.test();
			else privavik.main.Test.Latex2Excel();
		}
	}
}

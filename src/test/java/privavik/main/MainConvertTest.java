package privavik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import excelapi.excel.Excel;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line conversions of Main, both ways, on a decay dataset.
 */
public class MainConvertTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String home;
	private File ens;

	@Before
	public void setUp() throws Exception {
		// Main saves its setup file in the home folder
		home = System.getProperty("user.home");
		// Main saves its setup file under user.home: it is pointed at the temporary folder and
		// restored after each test.
		System.setProperty("user.home", tmp.getRoot().getPath());
		ens = new File(tmp.getRoot(), "in.ens");
		Files.copy(getClass().getResourceAsStream("/privavik/decay.ens"), ens.toPath());
	}

	@After
	public void tearDown() {
		System.setProperty("user.home", home);
	}

	@Test
	public void ensdfToExcelWritesTheHeaderAndDataSheets() throws Exception {
		File xls = new File(tmp.getRoot(), "out.xls");
		Main.convert(new String[] { ens.getPath(), xls.getPath() });

		Excel excel = new Excel(xls.getPath());
		String[][] header = excel.getTableOfSheet("Header").getTable();
		assertTrue(Arrays.asList(header[0]).containsAll(List.of("NUCID", "60NI")));
		assertTrue(Arrays.stream(header).anyMatch(r -> r[0].equals("EPA") && r[1].equals("0.0")));
		String[][] data = excel.getTableOfSheet("Data").getTable();
		List<String> titles = Arrays.asList(data[0]);
		assertTrue(titles.containsAll(List.of("EL", "DEL", "JPI", "EG", "RI", "MUL", "EB", "IB", "LOGFT", "CB")));
		// one row per record: 3 levels, 2 decays and 3 gammas
		assertEquals(9, data.length);
		assertEquals("1332.492", data[4][titles.indexOf("EG")]);
		// The CB cell may start with a "$", which is stripped before comparing.
		assertEquals("IB=5 1", data[3][titles.indexOf("CB")].replaceFirst("^\\$", ""));
	}

	@Test
	public void excelToENSDFGivesBackTheRecordsWithAnOptionAsSecondArgument() throws Exception {
		// With the input path alone, output.xls is written next to it.
		Main.convert(new String[] { ens.getPath() });
		File xls = new File(tmp.getRoot(), "output.xls");
		assertTrue(xls.exists());

		// no output path: the option in the second argument counts, and output.ens is written
		Main.convert(new String[] { xls.getPath(), "-UPPERCASE" });
		List<String> out = Files.readAllLines(new File(tmp.getRoot(), "output.ens").toPath());
		// Only the tokens are compared, so the check does not depend on column spacing.
		assertEquals(records(Files.readAllLines(ens.toPath())), records(out));
		assertTrue(out.stream().anyMatch(l -> l.startsWith(" 60NI CG ")));
		assertTrue(out.stream().anyMatch(l -> l.startsWith(" 60NI  H TYP=FUL$AUT=A. AUTHOR$")));
		// the B(E2) reference, kept under BE2UP_REF
		assertTrue(out.contains(" 60NI2 L BE2=0.0933 15 (1990AB01)"));
	}

	/** the tokens of the P, Q, N, L, B and G records */
	private static List<List<String>> records(List<String> lines) {
		// Characters 5-7 are two blanks and the record letter, which excludes comment and
		// continuation lines. Lines of 8 characters or fewer are skipped before substring.
		return lines.stream().filter(l -> l.length() > 8 && l.substring(5, 8).matches("  [PQNLBG]"))
				.map(l -> Arrays.asList(l.trim().split("\\s+"))).collect(Collectors.toList());
	}
}

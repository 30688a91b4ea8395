/*
 * Checks the Excel-to-ENSDF converter in two ways. First, a workbook with Header and Data sheets
 * is written with the Excel helper, converted, and the fixed-column records are read back as word
 * lists. Second, column operations are applied directly to the gamma and level wrappers of a
 * dataset loaded by the ENSDF-to-Excel side. Records marked NO are then written out and counted.
 */
package privavik.xls2ens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import privavik.ens2xls.ENS2XLS;
import privavik.ensdf.ENSDFWrap;
import privavik.ensdf.GammaWrap;
import privavik.ensdf.LevelWrap;

import excelapi.excel.Excel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XLS2ENSRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void dataRowsBecomeRecordsWithUncertaintiesInTheirStyle() throws Exception {
		Excel xls = new Excel();
		write(xls, xls.createSheet("Header"), new String[][] { { "NUCID", "60NI" }, { "DSID", "60NI LEVELS" },
				{ "UNCFORMAT", "EG", "REAL" }, { "OPERATION", "RI", "MULTIPLY", "2" } });
		write(xls, xls.createSheet("Data"), new String[][] { { "EL", "JPI", "EG", "RI", "MUL", "CG" },
				{ "", "", "500.0(0.3)", "5(1)", "", "" }, { "0.0", "0+", "", "", "", "" },
				{ "1000.0(1)", "2+", "1000.00(0.15)", "100", "E2", "E$first line\nsecond line" } });
		String in = new File(tmp.getRoot(), "in.xls").getPath(), out = new File(tmp.getRoot(), "out.ens").getPath();
		xls.writeExcel(in);

		XLS2ENS x2e = new XLS2ENS();
		x2e.convert(in, out);
		List<String> lines = Files.readAllLines(new File(out).toPath());
		// A blank character at index 6 keeps the identification and data records. It drops comment
		// lines such as " 60NI cG", which hold 'c' there.
		List<List<String>> records = lines.stream().filter(l -> l.length() > 8 && l.charAt(6) == ' ')
				.map(l -> List.of(l.trim().split("\\s+"))).collect(Collectors.toList());
		// the gamma above the first level is unplaced; a REAL uncertainty 0.3 becomes 30
		assertEquals(List.of("60NI", "60NI", "LEVELS"), records.get(0));
		assertEquals(List.of("60NI", "G", "500.00", "30", "10.0", "20"), records.get(1));
		assertEquals(List.of("60NI", "L", "0.0", "0+"), records.get(2));
		assertEquals(List.of("60NI", "L", "1000.0", "1", "2+"), records.get(3));
		assertEquals(List.of("60NI", "G", "1000.00", "15", "200", "E2"), records.get(4));
		// The two lines of the CG cell come out as two comment records of that gamma.
		assertTrue(lines.contains(" 60NI cG E$first line"));
		assertTrue(lines.contains(" 60NI cG second line"));
	}

	@Test
	public void columnOperationsAndLeftOutRecords() throws Exception {
		File ens = new File(tmp.getRoot(), "in.ens");
		Files.copy(getClass().getResourceAsStream("/privavik/decay.ens"), ens.toPath());
		ENS2XLS e2x = new ENS2XLS();
		e2x.loadENSDF(ens.getPath());
		ENSDFWrap w = e2x.getENSDF();
		XLS2ENS x2e = new XLS2ENS();
		GammaWrap g = w.gammaWrapsV().get(0);
		LevelWrap l = w.levelWrapsV().get(1);

		x2e.doColumnOperation(new ColumnOperation("EG", "DIVIDE", new String[] { "3" }), w.gammaWrapsV());
		// 1332.492 / 3 = 444.164. The uncertainty 0.004 divided by 3 is 0.00133, written as 13 at
		// four decimals.
		assertEquals("444.1640", g.get("EG"));
		assertEquals("13", g.get("DEG"));
		x2e.doColumnOperation(new ColumnOperation("RI", "ADD", new String[] { "1", "3" }, "TI"), w.gammaWrapsV());
		assertEquals("40", g.get("RI"));
		assertEquals("41", g.get("TI"));
		assertEquals("5", g.get("DTI"));
		x2e.doColumnOperation(new ColumnOperation("EG", "DECORR", (ensdfparser.ensdf.SDS2XDX) null), w.gammaWrapsV());
		// The drop of 0.0018 equals 444.164^2/(2*60*931494.1), the recoil of that energy at A=60.
		assertEquals("444.1622", g.get("EG"));
		x2e.doColumnOperation(new ColumnOperation("EL", "APPENDAFTER", new String[] { "+X" }), w.levelWrapsV());
		assertEquals("1332.514+X", l.get("EL"));
		ColumnOperation replace = new ColumnOperation("MR", "REPLACE", new String[] { "0.5", "2" });
		replace.skipEmpty = true;
		x2e.doColumnOperation(replace, w.gammaWrapsV());
		// With skipEmpty set, the empty MR of this gamma is left alone; with it cleared, the same
		// operation fills MR and DMR.
		assertEquals("", g.get("MR"));
		replace.skipEmpty = false;
		x2e.doColumnOperation(replace, w.gammaWrapsV());
		assertEquals("0.5", g.get("MR"));
		assertEquals("2", g.get("DMR"));

		// a level marked NO goes with its records, a gamma marked NO alone
		w.levelWrapsV().get(2).gammaWrapsV().get(1).setMark("NO");
		l.setMark("NO");
		File out = new File(tmp.getRoot(), "out.ens");
		x2e.writeENSDF(w, out.getPath());
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals(2, lines.stream().filter(s -> s.startsWith(" 60NI  L ")).count());
		assertEquals(1, lines.stream().filter(s -> s.startsWith(" 60NI  G ")).count());
		assertEquals(1, lines.stream().filter(s -> s.startsWith(" 60NI  B ")).count());
		// Writing skips the marked records but leaves them in the wrappers.
		assertEquals(2, w.levelWrapsV().get(2).gammaWrapsV().size());
	}

	private static void write(Excel xls, Sheet sheet, String[][] cells) {
		// Each inner array goes into sheet row i, one cell per column j.
		for (int i = 0; i < cells.length; i++)
			for (int j = 0; j < cells[i].length; j++) xls.writeCell(sheet, i, j, cells[i][j], null);
	}
}

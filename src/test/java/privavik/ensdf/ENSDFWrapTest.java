/*
 * Checks ENSDFWrap, which groups parsed ENSDF records into levels with their gammas and decays.
 * DATASET is a 60CO B- decay to 60NI with a history record, comments, continuation records and
 * three levels. The tests read values back by key and print the records again. They cover records
 * before the first level, the choice of half-life unit, the conversion-coefficient report, and
 * printing again after that report.
 */
package privavik.ensdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ensdfparser.ensdf.ENSDF;

public class ENSDFWrapTest {
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();
	/**
	 * Fixed-column records; each gamma, decay, continuation and comment attaches to the level
	 * record above it.
	 */
	private static final String[] DATASET={
		" 60NI    60CO B- DECAY",
		" 60NI  H TYP=FUL$AUT=J. Doe$CUT=1-Jan-2024$",
		" 60NI c  General comment",
		" 60CO  P 0.0          5+               5.2714 Y  5              2823.07   21",
		" 60NI  N 1.0         1.0       1.0",
		" 60NI  L 0.0          0+",
		" 60NI  L 1332.514  4  2+               0.713 PS  21",
		" 60NI2 L MOMM1=+0.52 4 (1990AB01)",
		" 60NI cL J$From L(p,t)",
		" 60NI  B 1491      20 0.12   3            11.3   1",
		" 60NI  G 1332.492  4  99.98  3  E2                     1.28E-42",
		" 60NI2 G EKC=1.15E-4 4 (1990AB01)",
		" 60NI cG M$From 1990Ab01; |a(K)exp=1.20E-4 {I5} (1968Ha01)",
		" 60NI  L 2505.753  4  4+               3.3 PS    7",
		" 60NI  B 317.88    10 99.88  3            7.5    1",
		" 60NI  G 1173.228  3  99.85  3  E2(+M3)  -0.0025 22    1.68E-43",
		" 60NI  G 2505.7    1  2.0E-6 4",
	};

	/**
	 * setValues parses the lines in order, so a record's position decides which level it belongs
	 * to.
	 */
	private static ENSDFWrap wrap(String... lines) {
		ENSDF ens=new ENSDF();
		ens.setValues(new Vector<String>(Arrays.asList(lines)));
		return new ENSDFWrap(ens);
	}

	@Test
	public void levelsHoldTheirRecordsAndPrintBackTheDataset() throws Exception {
		ENSDFWrap w=wrap(DATASET);
		assertEquals("60CO B- DECAY",w.DSID());
		assertEquals("B",w.decayType());
		Header h=w.header();
		assertEquals(Arrays.asList("J. Doe"),h.evaluators());
		assertEquals(Arrays.asList("General comment"),h.generalComments());
		assertEquals("60CO",h.parent().get("PID"));
		// Three levels: the 1332.514 level holds the 1332.492 gamma and the 1491 decay.
		assertEquals(3,w.levelWrapsV().size());
		LevelWrap level=w.levelWrapsV().get(1);
		assertEquals(1,level.gammaWrapsV().size());
		assertEquals("1491",level.decayWrapsV().get(0).ES());
		assertEquals(Arrays.asList("J$From L(p,t)"),level.commentsV());
		// The continuation text "MOMM1=+0.52 4 (1990AB01)" becomes three keys: the value, its
		// uncertainty under a D prefix, and the reference under a _REF suffix.
		assertEquals("+0.52",level.get("MOMM1"));
		assertEquals("4",level.get("DMOMM1"));
		assertEquals("1990AB01",level.get("MOMM1_REF"));
		GammaWrap gamma=level.gammaWrapsV().get(0);
		assertEquals("1.15E-4",gamma.get("EKC"));
		assertEquals("1990AB01",gamma.get("EKC_REF"));
		// The final level is found from the energies: 1332.514 minus 1332.492 is near the 0.0
		// level, and the 1173.228 gamma from 2505.753 ends at 1332.514.
		assertEquals("0.0",gamma.get("ELF"));
		assertEquals("1332.514",w.levelWrapsV().get(2).gammaWrapsV().get(0).get("ELF"));

		String out=h.printDSIDLine()+h.printHistoryLines()+h.parent().printENSDF()+h.norm().printENSDF();
		for(LevelWrap l:w.levelWrapsV()) out+=l.printENSDF();
		Vector<String> expected=new Vector<String>(Arrays.asList(DATASET));
		expected.remove(" 60NI c  General comment");//general comments are written by the converter, not by Header
		// Padding spaces at line ends are removed before comparing, since the printed records are
		// padded to fixed columns.
		assertEquals(String.join("\n",expected)+"\n",out.replaceAll(" +\n","\n"));
	}

	@Test
	public void recordsBeforeTheFirstLevelAreUnplacedAndGammasFindFinalLevelsByOffset() {
		// The G and B records come before any L record, so they are unplaced.
		ENSDFWrap w=wrap(
			"152SM    152SM(HI,XNG)",
			"152SM  G 315.2     3  0.5    1",
			"152SM  B 1069.9    9  8.1    3",
			"152SM  L X            (10+)",
			"152SM  L 150.0+X   5  (12+)",
			"152SM  G 150.1     5  100",
			"152SM  G 700       1  5");
		assertEquals("315.2",w.unpGammaWrapsV().get(0).ES());
		// The unplaced gamma is the same object in the list of all gammas, not a copy.
		assertSame(w.unpGammaWrapsV().get(0),w.gammaWrapsV().get(0));
		assertEquals("1069.9",w.unpDecayWrapsV().get(0).ES());
		// The decay before the first level stays unplaced and is not moved onto level X.
		assertEquals(0,w.levelWrapsV().get(0).decayWrapsV().size());
		GammaWrap g=w.levelWrapsV().get(1).gammaWrapsV().get(0);
		assertEquals("X",g.get("ELF"));
		assertEquals("150.0+X",g.get("ELI"));
		// 150.0+X minus 700 is near no level, so a warning is stored instead of a final level.
		assertEquals("Warning: no final level for gamma=700 from level=150.0+X\n",w.getMessage());
	}

	@Test
	public void halfLifeIsPrintedInAUnitThatKeepsTheNumberReadable() {
		ENSDFWrap w=wrap(
			"100MO    ADOPTED LEVELS",
			"100MO  L 500.0     1  2+               0.05 NS   2",
			"100MO  L 900.0     1  4+               1500 MS   3");
		// 0.05(2) NS is printed as 50(20) PS, and 1500(3) MS as 1.5000(30) S.
		assertTrue(w.levelWrapsV().get(0).printENSDF().startsWith("100MO  L 500.0     1  2+               50 PS     20 "));
		assertTrue(w.levelWrapsV().get(1).printENSDF().startsWith("100MO  L 900.0     1  4+               1.5000 S  30 "));
	}

	@Test
	public void iccReportTakesValuesFromContinuationRecordsAndComments() throws Exception {
		File rpt=tmp.newFile("ICC.rpt");
		// Reports the coefficients found in the continuation records and in the comments, keyed by
		// reference.
		wrap(DATASET).writeICCReport(rpt.getPath(), "GAMMA");
		String report=new String(Files.readAllBytes(rpt.toPath()));
		//E2 alone is not a mixed multipolarity: the rows go under M1+E2 and E1+M2, references marked *
		assertTrue(report,report.contains(" 60NI   1332.492    4\n   M1+E2   0    1\n"));
		assertTrue(report,report.contains(String.format("%-20s    %-5s    %-10s  %-3s    %-4s\n","1990AB01*","K","1.15E-4","4","A")));
		assertTrue(report,report.contains(String.format("%-20s    %-5s    %-10s  %-3s    %-4s\n","1968Ha01*","K","1.20E-4","5","A")));
	}

	@Test
	public void printingAgainAfterTheICCReportKeepsFlagsAndComments() throws Exception {
		ENSDFWrap w=wrap(
			" 60NI    60CO B- DECAY",
			" 60NI  L 0.0          0+",
			" 60NI  L 1332.514  4  2+",
			" 60NI  B 1491      20 0.12   3            11.3   1                          A",
			" 60NIF B FLAG=B",
			" 60NI  G 1332.492  4  99.98  3  E2                                          A",
			" 60NIF G FLAG=B",
			" 60NI2 G EKC=1.15E-4 4",
			" 60NI cG E$from the level-energy difference");
		// Writing the report once must not change what later prints of the level give, flag lines
		// included.
		w.writeICCReport(tmp.newFile("ICC.rpt").getPath(), "LEVEL");
		LevelWrap level=w.levelWrapsV().get(1);
		String out=level.printENSDF();
		assertTrue(out,out.contains(" 60NIF G FLAG=B\n") && out.contains(" 60NI cG E$from the level-energy difference\n"));
		//the second print is the same, the decay's FLAG=B line included
		assertEquals(out,level.printENSDF());
	}
}

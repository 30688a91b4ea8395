/*
 * Runs the RULER calculation on small ENSDF datasets at A=100 and checks the reduced transition
 * probabilities it writes. One test goes through the command-line entry point. The other goes
 * through Run, whose results are looked up by dataset title and then by level and gamma index.
 * E2_DATASET is also used by the UI tests.
 */
package ruler.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ensdfparser.calc.ResultOfUncertainties;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The two trailing empty strings end the text with a newline and one blank line.
	 */
	public static final String E2_DATASET = String.join("\n",
			"100MO    ADOPTED LEVELS, GAMMAS",
			"100MO  L 0.0          0+",
			"100MO  L 1000.0     1 2+               1.0 PS    1",
			"100MO  G 1000.0     1 100       E2",
			"100MO  L 1200.0     1 2+",
			"100MO  G 1200.0     1 100       E2",
			"", "");

	static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	@Test
	public void commandLineWritesBE2WNear20() throws Exception {
		// Points user.home into the temporary folder for anything the program keeps there.
		System.setProperty("user.home", tmp.getRoot().getPath());
		File in = write(tmp.getRoot(), "in.ens", E2_DATASET);
		File out = tmp.newFolder("out");
		Main.runByCommand(new String[] {in.getPath(), out.getPath()});

		List<String> outLines = Files.readAllLines(new File(out, "Java_RULER.out").toPath());
		// The line right after the 1000 keV gamma must be the new BE2W record.
		assertEquals(8, outLines.size());
		assertTrue(outLines.get(3).startsWith("100MO  G 1000.0"));
		Matcher m = Pattern.compile("^100MOB G BE2W=([0-9.]+) ([0-9]+) *$").matcher(outLines.get(4));
		assertTrue(outLines.get(4), m.find());
		// ln2 / 1.0 ps = 6.93e11 /s, and the E2 Weisskopf rate is 7.28e7 * 100^(4/3) * 1.0^5 =
		// 3.38e10 /s. Their ratio gives 20.5, with the gamma taking the whole decay of its level.
		assertEquals(20.5, Double.parseDouble(m.group(1)), 0.2);
		String rpt = new String(Files.readAllBytes(new File(out, "Java_RULER.rpt").toPath()));
		// The report must quote the same value and uncertainty as the record in the .out file.
		assertTrue(rpt, rpt.contains("B(E2)(W.u.)=" + m.group(1) + " " + m.group(2)));
	}

	// M1+E2 with and without MR, E0, and a level without T1/2, all at A=100
	@Test
	public void mixedAndE0AndNoHalflifeCases() throws Exception {
		File in = write(tmp.getRoot(), "cases.ens", String.join("\n",
				"100MO    ADOPTED LEVELS, GAMMAS",
				"100MO  L 0.0          0+",
				"100MO  L 1500.0     2 2+               2.0 PS    2",
				"100MO  G 500.0      2 50      5 M1+E2     +0.5    1",
				"100MOB G BE2W=1.0 2",
				"100MO  G 1500.0     2 50      5 E2",
				"100MO  L 1700.0     2 1+               10 PS     1",
				"100MO  G 700.0      2 30      3 E0",
				"100MO  G 1700.0     2 100       M1+E2",
				"100MO  L 2000.0     2 4+",
				"100MO  G 1000.0     2 100       E2",
				"", ""));
		Setup.outdir = tmp.getRoot().getPath();
		Run run = new Run();
		run.loadENSDFFile(in.getPath());
		run.calculate();
		// Results are keyed by the dataset title without the nucleus ID.
		Run.DatasetBXLWResults results = run.getDatasetBXLWResultsMap().get("ADOPTED LEVELS, GAMMAS");
		assertEquals(5, results.nResults());

		// 1500 level, 500 keV gamma: branching 50 %, delta=0.5 gives 80 % M1 and 20 % E2
		HashMap<String, ResultOfUncertainties> mixed = results.getResult(1, 0);
		// The decay rate of the 1500 level times the 0.5 branch of this gamma, since the level's
		// two gammas each have RI 50.
		double lambda = Math.log(2) / 2.0e-12 * 0.5;
		assertEquals(lambda * 0.8 / (3.15e13 * Math.pow(0.5, 3)), mixed.get("M1").normalError.x, 0.02);
		assertEquals(lambda * 0.2 / (7.28e7 * Math.pow(100, 4.0 / 3) * Math.pow(0.5, 5)), mixed.get("E2").normalError.x, 0.5);
		// without MR each component is taken as pure, and left out of the .out file
		HashMap<String, ResultOfUncertainties> noMR = results.getResult(2, 1);
		// The branching 100/130 counts the E0 intensity of 30 along with the 100.
		assertEquals(Math.log(2) / 10e-12 * 100 / 130 / (3.15e13 * Math.pow(1.7, 3)), noMR.get("M1").normalError.x, 1e-5);
		// Neither the E0 gamma of the 1700 level nor the gamma of the 2000 level, which has no
		// T1/2, yields a result.
		assertNull(results.getResult(2, 0));
		assertNull(results.getResult(3, 0));
		// the new records replace the earlier BE2W of the 500 keV gamma
		String out = new String(Files.readAllBytes(new File(run.getOutfilePath()).toPath()));
		assertEquals(out, 2, out.split("100MOB G ").length - 1);
		assertEquals(out, 1, out.split("BM1W=").length - 1);
	}
}

/*
 * Runs GLSC from the command line on triangle.ens into an output folder that does not exist yet.
 * It reads fixed columns of the L and B records in Java_GTOL.out to check the fitted level
 * energies, the feedings and the chi2 in the report. It checks the rounded %IG values in
 * Java_GABS.out and that GLSC_combined.out holds both GTOL's lines and GABS's intensities.
 */
package glsc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	@Test
	public void commandLineFitsLevelsAndWritesFeedingsAndAbsoluteIntensities() throws Exception {
		// The "out" folder is not created beforehand, so the command-line run must create it.
		File in=tmp.newFile("in.ens"), outdir=new File(tmp.getRoot(), "out");
		Files.copy(getClass().getResourceAsStream("/glsc/triangle.ens"), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Main.runByCommand(new String[] {in.getPath(), outdir.getPath()});

		List<String> gtolOut=Files.readAllLines(new File(outdir, "Java_GTOL.out").toPath());
		// Energies are taken from columns 9 to 18 of the L records and feedings from columns 21 to
		// 28 of the B records. e[0] is the first level, so e[1] and e[2] are the 1000 and 2500
		// levels.
		String[] e=values(gtolOut, "  L ", 9, 19).split(" "), feed=values(gtolOut, "  B ", 21, 29).split(" ");
		assertEquals(999.997, Double.parseDouble(e[1]), 0.006);//with the recoil correction for A=60
		assertEquals(2500.167, Double.parseDouble(e[2]), 0.006);
		assertEquals(70, Double.parseDouble(feed[0]), 1e-6);
		assertEquals(30, Double.parseDouble(feed[1]), 1e-6);
		// The report must show the fit's chi2 and its single degree of freedom.
		assertTrue(String.join("\n", Files.readAllLines(new File(outdir, "Java_GTOL.rpt").toPath())).contains("chi2=0.214 for 1 degrees of freedom"));

		String gabsOut=String.join("\n", Files.readAllLines(new File(outdir, "Java_GABS.out").toPath()));
		assertEquals("80 10 20", intensities(gabsOut));
		assertTrue(new File(outdir, "Java_GABS.rpt").length()>0);
		String combined=String.join("\n", Files.readAllLines(new File(outdir, "GLSC_combined.out").toPath()));
		// The fifth line of GTOL's output must appear unchanged in the combined file.
		assertTrue(combined.contains(gtolOut.get(4)) && intensities(combined).equals("80 10 20"));
	}

	/**
	 * A record is matched when columns 5 to 8 equal the given type, such as "  L ". Lines of 30
	 * characters or fewer are skipped, and the fields are trimmed and joined by single spaces.
	 */
	static String values(List<String> lines, String record, int from, int to) {
		String s="";
		for (String line : lines) if (line.length()>30 && line.substring(5, 9).equals(record)) s+=line.substring(from, to).trim()+" ";
		return s.trim();
	}

	/** the %IG values of the continuation records, rounded */
	public static String intensities(String text) {
		// Each "%IG=" number is rounded to the nearest integer, so "%IG=79.6" gives 80. The
		// numbers are joined in order of appearance.
		Matcher m=Pattern.compile("%IG=([0-9.]+)").matcher(text);
		String s="";
		while (m.find()) s+=Math.round(Double.parseDouble(m.group(1)))+" ";
		return s.trim();
	}
}

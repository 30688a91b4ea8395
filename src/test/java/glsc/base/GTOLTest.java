/*
 * Tests GTOL's level fit in two edge cases. A gamma with no energy uncertainty is given an assumed
 * 1 keV, and the report notes this. A second dataset has a level fed by a single gamma, whose
 * energy is EG plus the recoil, and a level with no gammas, which keeps its energy and gets zero
 * feeding.
 */
package glsc.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import glsc.main.Run;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GTOLTest {
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	@Test
	public void gammaWithoutUncertaintyAndLevelWithoutGammasInASecondDataset() throws Exception {
		Vector<String> lines=new Vector<>(Files.readAllLines(new File(getClass().getResource("/glsc/triangle.ens").toURI()).toPath()));
		// Removing the "2" leaves the 1500.2 keV gamma with no uncertainty.
		lines.set(7, lines.get(7).replace("1500.2     2", "1500.2      "));
		// A second dataset is appended after a blank line: 24MG with one gamma of 1368.7 keV and a
		// 2000 keV level that has no gammas.
		lines.addAll(Arrays.asList("", " 24MG    24NA B- DECAY", " 24MG  N 1.0          1.0      1.0", " 24MG  L 0.0          0+",
				" 24MG  L 1368.6     1 2+", " 24MG  G 1368.7     2 100", " 24MG  L 2000.0"));
		Run run=new Run();
		run.load(lines);
		run.setOutdir(tmp.getRoot().getPath());
		run.runGLSC();

		// Both datasets must be read, and each gets its own wrapper in order.
		assertEquals(2, run.getGTOL().nENSDF());
		EnsdfWrapGTOL a=run.getGABS().ensdfWrapsV().get(0), b=run.getGABS().ensdfWrapsV().get(1);
		//the 1500.2 gamma is weighted with an uncertainty of 1 keV
		assertEquals(1000.0074, a.fitE(1), 1e-3);
		assertEquals(0.0995, a.fitDE(1), 1e-3);
		// The fitted energies of the first dataset, with the assumed uncertainty used as the
		// gamma's weight.
		assertEquals(2500.0701, a.fitE(2), 1e-3);
		assertTrue(String.join("\n", Files.readAllLines(new File(tmp.getRoot(), GTOL.reportFileName).toPath())).contains("(DEG=1.0 keV assumed)"));
		//one gamma: EG plus the recoil energy; a level without gammas keeps its energy and gets no feeding
		assertEquals(1368.742, b.fitE(1), 1e-3);
		assertEquals(2000, b.fitE(2), 0);
		assertEquals(0, b.feed(2), 0);
		// The lone gamma's level takes the whole feeding of 100.
		assertEquals(100, b.feed(1), 1e-9);
	}
}

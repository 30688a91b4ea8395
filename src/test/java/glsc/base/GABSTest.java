/*
 * Tests absolute gamma intensities when the normalization uses a cascade of two gammas, with an
 * empty sum intensity and no summing over the current branch. The branching ratio is changed to
 * 0.5, so the normalization NR*BR and the printed NR differ by that factor. The test also checks
 * that GTOL's feedings use the same factor.
 */
package glsc.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ensdfparser.ensdf.SDS2XDX;

import glsc.main.Run;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GABSTest {
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	@Test
	public void cascadeWithEmptySumPerAllBranches() throws Exception {
		// Line index 2 is the N record; it is replaced so that BR becomes 0.5.
		Vector<String> lines=new Vector<>(Files.readAllLines(new File(getClass().getResource("/glsc/triangle.ens").toURI()).toPath()));
		lines.set(2, " 60NI  N 1.0          1.0      0.5");//BR=0.5
		Run run=new Run();
		run.load(lines);
		run.setOutdir(tmp.getRoot().getPath());
		GABS gabs=run.getGABS();
		EnsdfWrapGTOL w=gabs.ensdfWrapsV().get(0);
		gabs.normGammaWrapsV().add(w.gammaWrapsV().get(1));//1500.2 and 1000: 2500->1000->0
		gabs.normGammaWrapsV().add(w.gammaWrapsV().get(0));
		gabs.setIsCascadeNormGammas(true);
		gabs.setIsSumForCurrentBranch(false);
		// An empty sum intensity is part of the case under test.
		gabs.setSumIntensityForNorm(new SDS2XDX("", ""));
		run.runGLSC();

		//each gamma of the cascade is emitted in every decay: NR*BR=100/((80+10)/2), NR=NR*BR/BR
		assertEquals(100/45.0, w.nrbr(), 1e-9);
		String out=String.join("\n", Files.readAllLines(new File(tmp.getRoot(), GABS.outFileName).toPath()));
		// NR = (100/45)/0.5 = 4.444..., so the N record starts with 4.4.
		assertTrue(out, out.contains(" 60NI  N 4.4"));
		// absIG = 80 * 2.222... = 177.8 for the stronger gamma.
		assertEquals(80*100/45.0, w.gammaWrapsV().get(0).absIG(), 1e-9);
		//GTOL's feedings use the same NR*BR: (80-10)*NR*BR to the 1000 level
		assertEquals(70*100/45.0, w.feed(1), 1e-9);
	}
}

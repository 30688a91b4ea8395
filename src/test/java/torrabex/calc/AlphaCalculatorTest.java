/*
 * Tests that the alpha hindrance factors depend on which r0 radius parameter the calculator uses:
 * the computed one, a user value, or the value in an HF$r{-0} comment record of the dataset. Each
 * test writes a dataset as ENSDF text and runs it through calculate, which loads and calculates
 * the first wrap. It then checks R0, calcR0, calcHF and the messages. The AlphaControl options are
 * static and are shared by every test, so resetOptions puts them back after each one.
 */
package torrabex.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ensdfparser.ensdf.Alpha;
import ensdfparser.ensdf.SDS2XDX;

import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import torrabex.main.MainTest;

public class AlphaCalculatorTest {

	@After
	public void resetOptions() {
		// The options outlive a test method, so a userR0 left set here would change R0 in every
		// later test.
		AlphaControl.isUseInputR0 = false;
		AlphaControl.userR0 = null;
	}

	private static AlphaEnsdfWrap calculate(String dataset) throws Exception {
		AlphaCalculator ac = new AlphaCalculator();
		// Splitting on newlines gives one vector entry per 80-column record.
		ac.load(new Vector<>(Arrays.asList(dataset.split("\n"))));
		AlphaEnsdfWrap wrap = ac.ensdfWrapsV().get(0);
		ac.calculate(wrap);
		return wrap;
	}

	private static Alpha alpha(AlphaEnsdfWrap wrap, int level) {
		// Levels are indexed in record order, so level 1 of the Am dataset is the 59.5409 level;
		// each level here has one A record, at index 0.
		return wrap.getENSDF().levelAt(level).alphaAt(0);
	}

	@Test
	public void oddAEmitterUsesTheR0InUse() throws Exception {
		String am241 = String.join("\n",
				"237NP    241AM A DECAY                                                          ",
				"237NP  P 0.0          5/2-             432.6 Y   6              5637.82   12    ",
				"237NP  N                       1.0                                              ",
				"237NP cA HF$r{-0}(237Np)=1.5049 {I26}                                          ",
				"237NP  L 0.0          5/2+                                                      ",
				"237NP  A 5544.5    16 0.34      4                                               ",
				"237NP  L 59.5409   1  5/2-                                                      ",
				"237NP  A 5485.56   12 84.8      5                                               ");
		AlphaEnsdfWrap wrap = calculate(am241);
		// For this odd-A parent no r0 is computed, so the 1.5049 of the comment record is the one
		// in use.
		assertNull(wrap.calcR0());
		assertEquals(1.5049, wrap.R0().x(), 1e-9);
		double hfGS = wrap.calcHF(alpha(wrap, 0)).x(), hf59 = wrap.calcHF(alpha(wrap, 1)).x();
		assertTrue(hfGS > 10 * hf59);

		// A user r0 of 1.45, below the comment's 1.5049, takes its place, and the 59.5409-level HF
		// is expected to fall.
		AlphaControl.userR0 = new SDS2XDX("1.45", "", AlphaControl.errorLimit);
		wrap = calculate(am241);
		assertEquals(1.45, wrap.R0().x(), 1e-9);
		assertTrue(wrap.calcHF(alpha(wrap, 1)).x() < hf59);
	}

	@Test
	public void alphaWithNoIntensityGetsNoHF() throws Exception {
		// RA226 ends in a newline, which trim drops before a 448.4 level is added whose A record
		// has an energy but no intensity.
		AlphaEnsdfWrap wrap = calculate(MainTest.RA226.trim() + "\n"
				+ "222RN  L 448.4     1  4+                                                        \n"
				+ "222RN  A 4340                                                                   \n");
		Alpha alp = alpha(wrap, 2);
		assertNull(wrap.calcHF(alp));
		assertTrue(wrap.getMessage(alp).contains("no alpha intensity"));
		// The ground-state alpha of this even-even parent is expected to have an HF of exactly
		// 1.0.
		assertEquals(1.0, wrap.calcHF(alpha(wrap, 0)).x(), 0);
	}

	@Test
	public void r0InACommentIsUsedWhenAsked() throws Exception {
		String ra226 = MainTest.RA226.replace("222RN  L 0.0",
				"222RN cA HF$r{-0}(222Rn)=1.52 {I2}                                             \n222RN  L 0.0");
		// With this flag the comment's 1.52 is used instead of the computed value of about 1.457,
		// and the ground-state HF is expected to exceed 2.
		AlphaControl.isUseInputR0 = true;
		AlphaEnsdfWrap wrap = calculate(ra226);
		assertEquals(1.52, wrap.R0().x(), 1e-9);
		assertEquals(1.457, wrap.calcR0().x(), 0.001);
		assertTrue(wrap.calcHF(alpha(wrap, 0)).x() > 2);

		AlphaControl.isUseInputR0 = false;
		wrap = calculate(ra226);
		// Without the flag the computed r0 is used as is, and its note is not expected to point to
		// the dataset.
		assertEquals(wrap.calcR0().x(), wrap.R0().x(), 0);
		assertFalse(wrap.noteForR0().contains("dataset"));
	}
}

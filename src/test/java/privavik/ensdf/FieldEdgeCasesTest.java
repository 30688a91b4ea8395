/*
 * Three edge cases of the field formatting: an asymmetric uncertainty on a REAL field keeps both
 * bounds, a delayed particle whose energy is not a number gets -1 as its energy uncertainty, and a
 * header for a compiled dataset prints its keynumber and reference as comment lines, with no
 * compiler names.
 */
package privavik.ensdf;

import static org.junit.Assert.assertEquals;

import ensdfparser.ensdf.SDS2XDX;

import org.junit.Test;

public class FieldEdgeCasesTest {

	@Test
	public void realStyleAsymmetricUncertaintyKeepsBothBounds() {
		// "-0.7+0.5": 0.5 above and 0.7 below the value
		SDS2XDX sx = Util.getENSDFFormatter("REAL", 35).get("4.0", "-0.7+0.5");
		assertEquals(0.5, sx.dxu(), 1e-9);
		assertEquals(0.7, sx.dxl(), 1e-9);
	}

	@Test
	public void delayedParticleWithoutNumericEnergyHasNoEnergyUncertainty() {
		DelayWrap delay = new DelayWrap("60NI", "P");
		delay.put("EP", "X");
		delay.put("DEP", "5");
		delay.convertEnergy();
		// -1 is the value de returns when no uncertainty was derived.
		assertEquals(-1, delay.de(), 0);
	}

	@Test
	public void compiledDatasetReferenceIsPrintedWithoutCompilers() throws Exception {
		Header h = new Header();
		h.setNUCID("60NI");
		h.setKeynumber("2020AB01");
		h.setReference("Phys. Rev. C 1, 1 (2020)");
		assertEquals(" 60NI c  Compiled (unevaluated) dataset from 2020AB01:\n 60NI2c  Phys. Rev. C 1, 1 (2020)\n",
				h.printCompilerLines());
	}
}

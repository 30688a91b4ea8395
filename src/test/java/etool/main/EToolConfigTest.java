/*
 * Tests that updateCodeOutputNames applies a prefix to the outputs of one code only, in both
 * codeOutputMap and the rows of updatedCodeInfo. An unknown code leaves everything unchanged, and
 * a second prefix replaces the first.
 */
package etool.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class EToolConfigTest {

	@Test
	public void prefixRenamesOutputsOfOneCodeOnly() {
		// A deep copy is needed because comparing against the same row arrays would pass even if
		// they had been changed.
		String[][] before = copy(EToolConfig.updatedCodeInfo);
		EToolConfig.updateCodeOutputNames("NoSuchCode", "run1");
		assertArrayEquals(before, EToolConfig.updatedCodeInfo);

		EToolConfig.updateCodeOutputNames(EToolConfig.ConsistencyCheckName, "run1");
		assertEquals(Arrays.asList("run1.err", "run1.mrg", "run1.avg", "run1.fed"),
				EToolConfig.codeOutputMap.get(EToolConfig.ConsistencyCheckName));
		assertArrayEquals(new String[] {"ConsistencyCheck", "run1.err", "run1.mrg", "run1.avg", "run1.fed", ""},
				EToolConfig.updatedCodeInfo[1]);
		// Row 3 keeps its default report name, so renaming ConsistencyCheck touches no other
		// code's row.
		assertEquals("Java_GTOL.rpt", EToolConfig.updatedCodeInfo[3][1]);

		EToolConfig.updateCodeOutputNames(EToolConfig.RadiationReportName, "run1");
		// After "run1" then "run2", the names are built only from "run2", for example "run2.out"
		// and not "run1run2.out".
		EToolConfig.updateCodeOutputNames(EToolConfig.RadiationReportName, "run2");
		assertEquals(Arrays.asList("run2_radreport.rpt", "run2_logft.rpt", "run2.out"),
				EToolConfig.codeOutputMap.get(EToolConfig.RadiationReportName));
	}

	/**
	 * Each row is cloned; the strings inside need no copying because they cannot change.
	 */
	private static String[][] copy(String[][] a) {
		String[][] c = new String[a.length][];
		for(int i=0; i<a.length; i++) c[i] = a[i].clone();
		return c;
	}
}

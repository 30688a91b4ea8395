/*
 * Checks the number formatting and arithmetic of Util: rounding an uncertainty against a limit,
 * here 35, operating on and averaging columns of value(uncertainty) cells, splitting entries into
 * value, uncertainty and unit, and reading records and conversion coefficients.
 */
package privavik.ensdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import ensdfparser.ensdf.Comment;
import ensdfparser.ensdf.ENSDF;

public class UtilTest {

	@Test
	public void formatENSDFRoundsTheUncertaintyToTheErrorLimit() throws Exception {
		// 0.35 is 35 in the last two digits, within the limit 35, so two decimals stay.
		assertArrayEquals(new String[] {"1234.57", "35"}, Util.formatENSDF("1234.567", "0.35", 35));
		// 0.36 would be 36, above 35, so one decimal is dropped: 1234.6(4).
		assertArrayEquals(new String[] {"1234.6", "4"}, Util.formatENSDF("1234.567", "0.36", 35));
		// text around the number stays; a one-digit input uncertainty drops the ending zeros
		assertArrayEquals(new String[] {"X+120.5", "5"}, Util.formatENSDF("X+120.45", "0.5", 35));
		assertArrayEquals(new String[] {"0.075", "3"}, Util.formatENSDF("0.075", "0.003", 35));
		// rounding to the limit makes +51-49 symmetric; an extendable limit keeps it asymmetric
		assertArrayEquals(new String[] {"4.0", "5"}, Util.formatENSDF("4.0", "+0.51-0.49", 35, false));
		assertArrayEquals(new String[] {"4.00", "+51-49"}, Util.formatENSDF("4.0", "+0.51-0.49", 35, true));
	}

	@Test
	public void checkUncertaintyReformatsOnlyPastTheErrorLimit() {
		assertArrayEquals(new String[] {"1234.5", "12"}, Util.checkUncertainty("1234.5", "12", 35));
		// 120 is above 35, so the value loses its last digit and the uncertainty becomes 12.
		assertArrayEquals(new String[] {"1235", "12"}, Util.checkUncertainty("1234.5", "120", 35));
		// Each side of the asymmetric uncertainty is scaled the same way, 120 to 12 and 50 to 5,
		// and the X+ prefix is kept.
		assertArrayEquals(new String[] {"X+1235", "+12-5"}, Util.checkUncertainty("X+1234.5", "+120-50", 35));
	}

	@Test
	public void operationOnColumnDataPropagatesUncertaintiesAndSums() {
		// The operations run left to right: 10.0(5) times 2.0(2) is 20, with relative uncertainty
		// sqrt(0.05²+0.1²)=0.112, and adding 3 gives 23.0(22).
		String[][] out = Util.operationOnColumnData(new String[][] {{"10.0(5)", "2.0(2)", "3"}, {"1", "2", "3"}},
				new String[] {"ADD_SUM", "MULT", "ADD"}, "ENSDF", 35);
		assertArrayEquals(new String[] {"10.0(5)", "2.0(2)", "3", "23.0(22)"}, out[1]);
		assertArrayEquals(new String[] {"1", "2", "3", "5"}, out[2]);
		// The sum row adds the ADD_SUM column, 10.0(5)+1 = 11.0(5), and the result column, 23+5 =
		// 28.
		assertArrayEquals(new String[] {"11.0(5)", "", "", "28.0(22)"}, out[4]);
		// 100+-47 is past the output limit 35: rounded to 100(50)
		out = Util.operationOnColumnData(new String[][] {{"50(30)", "50(36)"}, {"10.0(5)", "2.0(2)"}}, "ADD", "ENSDF", 35);
		assertArrayEquals(new String[] {"50(30)", "50(36)", "100(50)"}, out[1]);
		out = Util.operationOnColumnData(new String[][] {{"10.0(5)", "2.0(2)"}}, "DIV", "ENSDF", 35);
		// 10.0/2.0 = 5, with the same relative uncertainty of 0.112, giving 5.0(6).
		assertArrayEquals(new String[] {"10.0(5)", "2.0(2)", "5.0(6)"}, out[1]);
		// names past the last column are not used
		out = Util.operationOnColumnData(new String[][] {{"10.0(5)", "2.0(2)"}}, new String[] {"ADD", "ADD", "ADD"}, "ENSDF", 35);
		assertArrayEquals(new String[] {"10.0(5)", "2.0(2)", "12.0(5)"}, out[1]);
	}

	@Test
	public void averageColumnDataSuggestsTheWeightedOrUnweightedMeanOrTheOnlyPoint() {
		// Columns 0 to 2 of each output row are the inputs, so the results are read from index 3.
		String[][] out = Util.averageColumnData(new String[][] {{"10.0(5)", "11.0(5)", "10.4(3)"},
				{"1.00(5)", "1.2(1)", "1.5(1)"}, {"5.0(2)", "7.0", ""}}, "ENSDF", 35);
		// value, uncP, uncM, ext, formatted(w), chi2(w), unweighted, unc, formatted(uw), chi2(uw), suggested
		assertArrayEquals(new String[] {"10.44", "0.23", "0.23", "0.23", "10.44(23)", "1.023", "10.47", "0.29",
				"10.47(29)", "1.029", "10.44(23)"}, Arrays.copyOfRange(out[1], 3, 14));
		assertEquals("1.12(13)", out[2][7]);
		assertEquals("10.417", out[2][8]);
		// For 1.00(5), 1.2(1) and 1.5(1), the reduced chi-square is 10.417, which widens the
		// weighted uncertainty to 0.13. The suggestion is then the unweighted mean, 1.233, with a
		// standard error of 0.145.
		assertEquals("1.23(15)", out[2][13]);
		// one point with an uncertainty: no averages, that point is the suggestion
		assertArrayEquals(new String[] {"", "", "", "", "", "", "", "", "", "", "5.0(2)"}, Arrays.copyOfRange(out[3], 3, 14));
	}

	@Test
	public void parseDataEntrySplitsValueUncertaintyAndUnit() throws Exception {
		assertArrayEquals(new String[] {"456", "18"}, Util.parseDataEntry("456(18)"));
		assertArrayEquals(new String[] {"4.0", "+0.5-0.7"}, Util.parseDataEntry("4.0+0.5-0.7"));
		// A leading "<" becomes the LT limit code in place of an uncertainty.
		assertArrayEquals(new String[] {"5", "LT"}, Util.parseDataEntry("<5"));
		assertArrayEquals(new String[] {"X+120", "5"}, Util.parseDataEntry("X+120(5)"));
		assertArrayEquals(new String[] {"456", "18", "keV"}, Util.parseDataEntry("456(18) keV"));
		try {
			// Two numbers separated by a space are rejected with an IOException.
			Util.parseDataEntry("12 3");
			fail("two numbers apart are not one value");
		} catch (IOException e) {}
	}

	@Test
	public void recordsAndConversionCoefficientsAreReadFromTrimmedLinesAndByReference() {
		// RI is read from its fixed columns of the gamma record.
		assertArrayEquals(new String[] {"99.98", "3"}, Util.getRecord(" 60NI  G 1332.492  4  99.98  3", "RI"));
		ENSDF ens = new ENSDF();
		ens.setValues(new Vector<String>(Arrays.asList(" 60NI    60CO B- DECAY", " 60NI  L 1332.514  4  2+",
				" 60NI  G 1332.492  4", " 60NI cG M$|a(K)exp=1.20E-4 {I5} (1968Ha01)")));
		Vector<Comment> comments = ens.levelsV().get(0).GammasV().get(0).commentV();
		// The reference is given upper-cased, yet it matches the mixed-case 1968Ha01 in the
		// comment, and one K value is found.
		assertEquals(1, Util.findCCsInComments(comments, "1968HA01").get("K").size());
		assertTrue(Util.findCCsInComments(comments, "1990AB01").isEmpty());
	}
}

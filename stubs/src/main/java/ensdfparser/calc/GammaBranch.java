package ensdfparser.calc;

import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.SDS2XDX;

/**
 * Stand-in for the ensdfparser library (not that library): one gamma of a level, read from its
 * record (RI, CC, TI, MULT), and its branching in % once GammaBranchingCalculator has run.
 */
public class GammaBranch {
	/** the components of MULT: "M1+E2" and "[M1,E2]" give {"M1","E2"} */
	public String[] expandedEMs;
	final SDS2XDX ri, cc, ti;
	private final boolean isMixed;
	double br, dbru;

	GammaBranch(Gamma g) {
		ri = new SDS2XDX(g.RIS(), g.DRIS());
		cc = new SDS2XDX(g.CCS(), g.DCCS());
		ti = new SDS2XDX(g.TIS(), g.DTIS());
		String m = g.MS().replaceAll("[\\[\\]()\\s]", "");
		expandedEMs = m.isEmpty() ? new String[0] : m.split("[+,]");
		isMixed = m.contains("+");
	}

	/** true for a mixture such as M1+E2; "M1,E2" (one or the other) is not */
	public boolean isMultMixed() { return isMixed; }

	/** the photon branching in %: 100 RI / sum of the level's TI */
	public double br() { return br; }

	public double dbru() { return dbru; }
}

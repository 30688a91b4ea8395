package ruler.calc;

import ensdfparser.calc.GammaBranch;
import ensdfparser.calc.XDX;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;
import ensdfparser.ensdf.XDX2SDS;

import java.util.Vector;

/**
 * The record and result lines of a BXLCalculator, for the report and the windows.
 */
public class BXLCalcWrap {
	private BXLCalculator calc;

	public BXLCalcWrap(BXLCalculator calc) {
		this.calc = calc;
	}

	public BXLCalculator getCalculator() { return calc; }

	/** value and uncertainty in ENSDF style, e.g. "20.5 +21-19" */
	public static String printXDX(XDX x) {
		XDX2SDS s = new XDX2SDS(x.x, x.dxu, x.dxl, RULERControl.errorLimit);
		return (s.s() + " " + s.ds()).trim();
	}

	/**
	 * The branch of a gamma: a heading line, and for any mode but "MCEP" the level and gamma
	 * records under it
	 */
	public Vector<String> printGammaBranchRecords(GammaBranch gb, Level level, Gamma gamma, String mode) {
		Vector<String> out = new Vector<>();
		String s = String.format("E(level)=%s T1/2=%s  Eg=%s %s  MULT=%s", level.ES(), level.halflife(), gamma.ES(), gamma.DES(), gamma.MS());
		if (!gamma.MRS().isEmpty()) s += "  MR=" + (gamma.MRS() + " " + gamma.DMRS()).trim();
		s += String.format("  BR=%.4g+-%.2g%%", gb.br(), gb.dbru());
		out.add(s);
		if (!mode.equals("MCEP")) {
			out.add(level.recordLine());
			out.add(gamma.recordLine());
		}
		return out;
	}

	/** B(XL) in W.u. and in e2fm(2L) or muN2fm(2L-2) for the nucleus of mass A */
	public Vector<String> printBXLWResultLine(XDX bx, String type, GammaBranch gb, int A, String indent) {
		Vector<String> out = new Vector<>();
		String note = gb.isMultMixed() && !BXLCalculator.hasMR(gb) ? "  (no MR: taken as pure, an upper limit)" : "";
		out.add(indent + "B(" + type + ")(W.u.)=" + printXDX(bx) + note);
		int L = Integer.parseInt(type.substring(1));
		double u = BXLCalculator.weisskopfUnit(type, A);
		XDX b = new XDX();
		b.x = bx.x * u;
		b.dxu = bx.dxu * u;
		b.dxl = bx.dxl * u;
		String unit = type.charAt(0) == 'E' ? "e2fm" + 2 * L : "muN2" + (L > 1 ? "fm" + (2 * L - 2) : "");
		out.add(indent + "B(" + type + ")=" + printXDX(b) + " " + unit + "  (1 W.u.=" + String.format("%.4g", u) + " " + unit + ")");
		return out;
	}
}

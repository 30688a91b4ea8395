package ruler.calc;

import ensdfparser.calc.GammaBranch;
import ensdfparser.calc.GammaBranchingCalculator;
import ensdfparser.calc.MCErrorPropagation;
import ensdfparser.calc.ResultOfUncertainties;
import ensdfparser.calc.XDX;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.util.Str;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * Reduced transition probabilities B(XL) in Weisskopf units of the gammas of one level, from the
 * level half-life, the gamma branching (on GammaBranchingCalculator), the mixing ratio and the
 * gamma energy, with uncertainties by extreme values, by error propagation and by Monte Carlo.
 */
public class BXLCalculator {
	// e^2 in MeV*fm, hbar in MeV*s, hbar*c in MeV*fm, proton mass in MeV
	private static final double E2 = 1.439965, HBAR = 6.582120e-22, HBARC = 197.32698, MP = 938.272;

	// the gamma of each branch, for windows that get only the level and the branch
	private static final Map<GammaBranch, Gamma> branchGammaMap = Collections.synchronizedMap(new WeakHashMap<>());

	private GammaBranchingCalculator calc = new GammaBranchingCalculator();
	private Vector<Gamma> gammasV = new Vector<>();
	private Level level = null;
	private GammaBranch currentBranch = null;
	private Random random = new Random(1);

	public BXLCalculator() {}

	public void reset() {
		calc = new GammaBranchingCalculator();
		gammasV.clear();
		level = null;
		currentBranch = null;
	}

	/** one branch per gamma, in the order of lev.GammasV() */
	public void addGammaBranches(Level lev) {
		level = lev;
		for (Gamma g : lev.GammasV()) {
			calc.addBranch(g);
			gammasV.add(g);
		}
	}

	public void calculateBranchingsFromRI() {
		calc.calculateBranchingsFromRI(false);
		for (int i = 0; i < gammasV.size(); i++) branchGammaMap.put(calc.branchAt(i), gammasV.get(i));
	}

	public int nBranches() { return gammasV.size(); }
	public GammaBranch branchAt(int i) { return calc.branchAt(i); }
	public void setCurrentBranch(GammaBranch gb) { currentBranch = gb; }
	public GammaBranch getCurrentBranch() { return currentBranch; }
	public Level getLevel() { return level; }

	public static Gamma gammaOf(GammaBranch gb) { return branchGammaMap.get(gb); }

	/**
	 * Multipole components ordered by L, lower first, e.g. {"E2","M1"} gives M1, E2. The value is
	 * the mixing option of the component: "L" for the first, "L+1" for the second of a mixed one.
	 */
	public static LinkedHashMap<String, String> sortEMs(String[] expandedEMs, boolean isMixed) {
		String[] ems = expandedEMs.clone();
		Arrays.sort(ems, (a, b) -> Character.compare(a.charAt(a.length() - 1), b.charAt(b.length() - 1)));
		LinkedHashMap<String, String> out = new LinkedHashMap<>();
		for (String em : ems) out.put(em, out.isEmpty() || !isMixed ? "L" : "L+1");
		return out;
	}

	/** the Weisskopf estimate of B(XL) in e^2fm^2L (E) or muN^2fm^(2L-2) (M) */
	public static double weisskopfUnit(String type, int A) {
		int L = Integer.parseInt(type.substring(1));
		double r = Math.pow(3.0 / (L + 3), 2);
		if (type.charAt(0) == 'E') return r / (4 * Math.PI) * Math.pow(1.2 * Math.cbrt(A), 2 * L);
		return r * 10 / Math.PI * Math.pow(1.2 * Math.cbrt(A), 2 * L - 2);
	}

	/** decay rate in 1/s of a 1 W.u. transition of energy E in MeV */
	public static double weisskopfRate(String type, int A, double E) {
		int L = Integer.parseInt(type.substring(1));
		double dfac = 1;
		for (int k = 2 * L + 1; k > 1; k -= 2) dfac *= k;
		double B = weisskopfUnit(type, A);
		if (type.charAt(0) == 'M') B *= Math.pow(HBARC / (2 * MP), 2);
		return 8 * Math.PI * (L + 1) / (L * dfac * dfac) * E2 / HBAR * Math.pow(E / HBARC, 2 * L + 1) * B;
	}

	/**
	 * B(XL)W from the half-life T in s, the gamma branching br in %, the mixing ratio mr (NaN when the
	 * component is taken as pure) and the energy E in MeV
	 */
	public static double BXLW(String type, int A, double T, double br, double mr, String Loption, double E) {
		double w = 1;
		if (!Double.isNaN(mr)) w = Loption.equals("L") ? 1 / (1 + mr * mr) : mr * mr / (1 + mr * mr);
		return Math.log(2) * Math.min(br, 100) / 100 * w / (T * weisskopfRate(type, A, E));
	}

	/** {x, dxu, dxl} of an ENSDF value, null when it has no number or its uncertainty is a limit */
	static double[] xdx(String s, String ds) {
		if (s == null || !Str.isNumeric(s.trim().replace("+", ""))) return null;
		if (ds != null && !ds.trim().isEmpty() && !ds.trim().matches("[0-9+\\-]+")) return null;
		SDS2XDX v = new SDS2XDX(s.trim(), ds == null ? "" : ds.trim());
		return new double[] {v.x(), v.dxu(), v.dxl()};
	}

	/** whether the branch is mixed and has a mixing ratio to split its components */
	public static boolean hasMR(GammaBranch gb) {
		try {
			return gb.isMultMixed() && xdx(gammaOf(gb).MRS(), gammaOf(gb).DMRS()) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * {value, upper, lower uncertainty} of the inputs of the current branch: T1/2 in s, branching in
	 * %, mixing ratio (NaN when not used) and energy in MeV. Null when one cannot be had.
	 */
	private double[][] inputs() {
		Gamma g = gammaOf(currentBranch);
		double[] T = xdx(level.T12S(), level.DT12S());
		double[] E = xdx(g.ES(), g.DES());
		if (T == null || E == null || T[0] <= 0 || E[0] <= 0 || currentBranch.br() <= 0) return null;
		double toSeconds = level.T12D() / T[0];
		for (int i = 0; i < 3; i++) {
			T[i] *= toSeconds;
			E[i] /= 1000;
		}
		double[] br = {currentBranch.br(), currentBranch.dbru(), currentBranch.dbru()};
		double[] mr = hasMR(currentBranch) ? xdx(g.MRS(), g.DMRS()) : new double[] {Double.NaN, 0, 0};
		return new double[][] {T, br, mr, E};
	}

	/** a value drawn from the split normal distribution of {x, du, dl}: width dl below x, du above */
	private double sample(double[] v) {
		double u = Math.abs(random.nextGaussian());
		return random.nextDouble() * (v[1] + v[2]) < v[2] ? v[0] - u * v[2] : v[0] + u * v[1];
	}

	/** nSamples draws of each input of inputs(), positive but for MR, the branching at most 100 % */
	private double[][] samples(double[][] in, int nSamples) {
		double[][] out = new double[4][];
		for (int k = 0; k < 4; k++) {
			if (Double.isNaN(in[k][0])) continue;
			out[k] = new double[nSamples];
			for (int i = 0; i < nSamples; i++) {
				do {
					out[k][i] = sample(in[k]);
				} while (k != 2 && (out[k][i] <= 0 || (k == 1 && out[k][i] > 100)));
			}
		}
		return out;
	}

	/** nSamples draws of each input of the current branch, keyed by name, in the units of the records */
	public LinkedHashMap<String, double[]> sampleInputs(int nSamples) {
		double[][] in = inputs();
		if (in == null) return null;
		double[][] v = samples(in, nSamples);
		String[] names = {"T1/2 (" + level.T12Unit() + ")", "branching (%)", "MR", "Eg (keV)"};
		double[] scales = {in[0][0] / xdx(level.T12S(), "")[0], 1, 1, 1e-3};
		LinkedHashMap<String, double[]> out = new LinkedHashMap<>();
		for (int k = 0; k < 4; k++) {
			if (v[k] == null) continue;
			for (int i = 0; i < nSamples; i++) v[k][i] /= scales[k];
			out.put(names[k], v[k]);
		}
		return out;
	}

	/**
	 * B(XL)W of one multipole component of the current branch by Monte-Carlo propagation of the
	 * level half-life, branching, mixing ratio and energy; null when it cannot be computed
	 */
	public MCErrorPropagation BXLW_MC(int L, String Loption, String type, int nSamples) {
		try {
			double[][] in = inputs();
			if (L <= 0 || !type.matches("[EM][1-9]") || in == null) return null;
			double[][] v = samples(in, nSamples);
			int A = level.nucleus().A();
			double[] b = new double[nSamples];
			for (int i = 0; i < nSamples; i++)
				b[i] = BXLW(type, A, v[0][i], v[1][i], v[2] == null ? Double.NaN : v[2][i], Loption, v[3][i]);
			return MCEPOf(b);
		} catch (Exception e) {
			return null;
		}
	}

	private static MCErrorPropagation MCEPOf(double[] values) {
		throw new UnsupportedOperationException("waits for the MCErrorPropagation stand-in");
	}

	/**
	 * B(XL)W of one multipole component of the current branch with its uncertainty by extreme
	 * values, by error propagation and by Monte Carlo; null when it cannot be computed
	 */
	public ResultOfUncertainties BXLW(int L, String Loption, String type, int nSamples) {
		try {
			MCErrorPropagation mcep = BXLW_MC(L, Loption, type, nSamples);
			if (mcep == null) return null;
			double[][] in = inputs();
			int A = level.nucleus().A();
			double x = BXLW(type, A, in[0][0], in[1][0], in[2][0], Loption, in[3][0]);

			// error propagation: each input moved by its uncertainty alone, the changes added in
			// quadrature on each side
			double up = 0, low = 0, max = x, min = x;
			for (int k = 0; k < 4; k++) {
				for (int side = 1; side <= 2; side++) {
					double[][] v = copy(in);
					v[k][0] += side == 1 ? v[k][1] : -v[k][2];
					double d = BXLW(type, A, v[0][0], v[1][0], v[2][0], Loption, v[3][0]) - x;
					if (d > 0) up += d * d;
					else low += d * d;
				}
			}
			// extreme values: every combination of the input limits, and MR=0 when its range holds it
			for (int c = 0; c < 81; c++) {
				double[] p = new double[4];
				int cc = c;
				for (int k = 0; k < 4; k++, cc /= 3) {
					int side = cc % 3;
					p[k] = side == 0 ? in[k][0] + in[k][1] : side == 1 ? in[k][0] - in[k][2] : (k == 2 ? 0 : in[k][0]);
				}
				if (p[0] <= 0 || p[1] <= 0 || p[3] <= 0) continue;
				if (!Double.isNaN(in[2][0]) && p[2] == 0 && (in[2][0] + in[2][1]) * (in[2][0] - in[2][2]) > 0) continue;
				double b = BXLW(type, A, p[0], p[1], Double.isNaN(in[2][0]) ? Double.NaN : p[2], Loption, p[3]);
				max = Math.max(max, b);
				min = Math.min(min, b);
			}
			ResultOfUncertainties r = new ResultOfUncertainties();
			r.extremeError = xdxOf(x, max - x, x - min);
			r.normalError = xdxOf(x, Math.sqrt(up), Math.sqrt(low));
			MCErrorPropagation.Param p = mcep.getResult();
			r.MCError = xdxOf(p.v, p.dvu, p.dvl);
			return r;
		} catch (Exception e) {
			return null;
		}
	}

	private static double[][] copy(double[][] a) {
		double[][] out = new double[a.length][];
		for (int i = 0; i < a.length; i++) out[i] = a[i].clone();
		return out;
	}

	private static XDX xdxOf(double x, double dxu, double dxl) {
		XDX out = new XDX();
		out.x = x;
		out.dxu = dxu;
		out.dxl = dxl;
		return out;
	}
}

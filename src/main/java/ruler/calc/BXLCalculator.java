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
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.function.ToDoubleFunction;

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
		if (!Str.isNumeric(s) || !ds.trim().matches("[0-9+\\-]*")) return null;
		SDS2XDX v = new SDS2XDX(s.trim(), ds.trim());
		return new double[] {v.x(), v.dxu(), v.dxl()};
	}

	/** whether the branch is mixed and has a mixing ratio to split its components */
	public static boolean hasMR(GammaBranch gb) {
		return gb.isMultMixed() && xdx(gammaOf(gb).MRS(), gammaOf(gb).DMRS()) != null;
	}

	/**
	 * {value, upper, lower uncertainty} of the inputs of the current branch: T1/2 in s, branching in
	 * %, mixing ratio (NaN when not used) and energy in MeV. Null when one cannot be had.
	 */
	private double[][] inputs() {
		Gamma g = gammaOf(currentBranch);
		double T = level.T12D();
		double[] E = xdx(g.ES(), g.DES());
		if (xdx(level.T12S(), level.DT12S()) == null || E == null || !(T > 0 && E[0] > 0 && currentBranch.br() > 0)) return null;
		double[] mr = hasMR(currentBranch) ? xdx(g.MRS(), g.DMRS()) : new double[] {Double.NaN, 0, 0};
		return new double[][] {{T, level.T12UpperD() - T, T - level.T12LowerD()}, {currentBranch.br(), currentBranch.dbru(), currentBranch.dbru()},
				mr, {E[0] / 1000, E[1] / 1000, E[2] / 1000}};
	}

	/** the Monte-Carlo propagation of the inputs of the current branch through f */
	private static MCErrorPropagation MCEP(double[][] in, ToDoubleFunction<double[]> f) {
		MCErrorPropagation.Param[] params = new MCErrorPropagation.Param[4];
		for (int k = 0; k < 4; k++) params[k] = new MCErrorPropagation.Param(in[k][0], in[k][1], in[k][2]);
		return new MCErrorPropagation(f, params);
	}

	/**
	 * nSamples Monte-Carlo draws of each input of the current branch, keyed by name: T1/2 in the
	 * unit of the level record, branching in %, MR when it is used, and Eg in keV
	 */
	public LinkedHashMap<String, double[]> sampleInputs(int nSamples) {
		double[][] in = inputs();
		boolean isWidth = level.T12Unit().toUpperCase().endsWith("EV");
		String[] names = {"T1/2 (" + (isWidth ? "S" : level.T12Unit()) + ")", "branching (%)", "MR", "Eg (keV)"};
		double[] scales = {isWidth ? 1 : in[0][0] / Double.parseDouble(level.T12S()), 1, 1, 1e-3};
		double[][] v = new double[4][nSamples];
		int[] n = {0};
		MCEP(in, p -> {
			for (int k = 0; k < 4; k++) v[k][n[0]] = p[k] / scales[k];
			n[0]++;
			return 0;
		}).run(nSamples);
		LinkedHashMap<String, double[]> out = new LinkedHashMap<>();
		for (int k = 0; k < 4; k++) if (!Double.isNaN(in[k][0])) out.put(names[k], v[k]);
		return out;
	}

	/** B(XL)W as a function of {T1/2, branching, MR, E} of the current branch */
	private ToDoubleFunction<double[]> function(String Loption, String type) {
		int A = level.nucleus().A();
		return p -> BXLW(type, A, p[0], p[1], p[2], Loption, p[3]);
	}

	/**
	 * B(XL)W of one multipole component of the current branch by Monte-Carlo propagation of the
	 * level half-life, branching, mixing ratio and energy; null when it cannot be computed
	 */
	public MCErrorPropagation BXLW_MC(int L, String Loption, String type, int nSamples) {
		try {
			double[][] in = inputs();
			if (L <= 0 || !type.matches("[EM][1-9]") || in == null) return null;
			MCErrorPropagation mcep = MCEP(in, function(Loption, type));
			mcep.run(nSamples);
			return mcep;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * B(XL)W of one multipole component of the current branch with its uncertainty by extreme
	 * values, by error propagation and by Monte Carlo; null when it cannot be computed
	 */
	public ResultOfUncertainties BXLW(int L, String Loption, String type, int nSamples) {
		MCErrorPropagation mcep = BXLW_MC(L, Loption, type, nSamples);
		if (mcep == null) return null;
		double[][] in = inputs();
		ToDoubleFunction<double[]> f = function(Loption, type);
		double[] c = {in[0][0], in[1][0], in[2][0], in[3][0]};
		double x = f.applyAsDouble(c);

		// first-order error propagation: the derivative by each input times the uncertainty on
		// the side that raises or lowers B, added in quadrature
		double up = 0, low = 0, max = x, min = x;
		for (int k = 0; k < 4; k++) {
			double h = c[k] == 0 ? 1e-6 : 1e-6 * Math.abs(c[k]);
			double[] v = c.clone(), w = c.clone();
			v[k] += h;
			w[k] -= h;
			double g = (f.applyAsDouble(v) - f.applyAsDouble(w)) / (2 * h);
			if (Double.isNaN(g)) continue;
			up += Math.pow(g * (g > 0 ? in[k][1] : in[k][2]), 2);
			low += Math.pow(g * (g > 0 ? in[k][2] : in[k][1]), 2);
		}
		// extreme values: every combination of the input limits, and MR=0 when its range holds it
		boolean zeroMR = (in[2][0] + in[2][1]) * (in[2][0] - in[2][2]) <= 0;
		for (int n = 0; n < 81; n++) {
			double[] p = c.clone();
			for (int k = 0, m = n; k < 4; k++, m /= 3)
				if (m % 3 < 2) p[k] += m % 3 == 0 ? in[k][1] : -in[k][2];
				else if (k == 2 && zeroMR) p[k] = 0;
			if (p[0] <= 0 || p[1] <= 0 || p[3] <= 0) continue;
			max = Math.max(max, f.applyAsDouble(p));
			min = Math.min(min, f.applyAsDouble(p));
		}
		ResultOfUncertainties r = new ResultOfUncertainties();
		r.extremeError = xdxOf(x, max - x, x - min);
		r.normalError = xdxOf(x, Math.sqrt(up), Math.sqrt(low));
		MCErrorPropagation.Param p = mcep.getResult();
		r.MCError = xdxOf(p.v, p.dvu, p.dvl);
		return r;
	}

	private static XDX xdxOf(double x, double dxu, double dxl) {
		XDX out = new XDX();
		out.x = x;
		out.dxu = dxu;
		out.dxl = dxl;
		return out;
	}
}

package ensdfparser.calc;

import java.util.Vector;

import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.SDS2XDX;

/**
 * Stand-in for the ensdfparser library (not that library): branchings of the gammas from one level.
 * The total intensity of gamma j is TI_j = RI_j (1+CC_j), or its TI field where it has no RI; the
 * photon branching of gamma i is 100 RI_i / sum of TI. Uncertainties are propagated to first order
 * (the "_ep" results), counting each RI, CC and TI once, so that gamma i's RI in the sum is
 * correlated with its own numerator.
 */
public class GammaBranchingCalculator {
	protected Vector<GammaBranch> branchesV = new Vector<GammaBranch>();
	private XDX sumTI = new XDX(0, 0);

	public GammaBranchingCalculator() {}

	/**
	 * %-branchings 100 RI_i / sum of RI_j (1+CC_j), each rounded to the error limit of its RI; an
	 * empty RI gives an empty result, a mark in DRI is kept
	 */
	public static SDS2XDX[] calculateBranchingRatios(SDS2XDX[] ri, SDS2XDX[] cc) {
		int n = ri.length;
		XDX[] r = new XDX[n], c = new XDX[n];
		boolean[] useTI = new boolean[n];
		for (int j = 0; j < n; j++) {
			r[j] = new XDX(ri[j].x(), ri[j].dxu(), ri[j].dxl());
			c[j] = new XDX(cc[j].x(), cc[j].dxu(), cc[j].dxl());
		}
		SDS2XDX[] out = new SDS2XDX[n];
		for (int i = 0; i < n; i++) {
			out[i] = new SDS2XDX();
			if (ri[i].s().isEmpty()) continue;
			XDX b = branching(i, r, c, r, useTI);
			out[i].setValues(b.x, b.dxu, b.dxl, ri[i].errorLimit());
			if (ri[i].dxu() < 0) out[i].setDS(ri[i].ds());
		}
		return out;
	}

	/** 100 RI_i / sum TI with the first-order uncertainty from every RI, CC and TI */
	private static XDX branching(int i, XDX[] ri, XDX[] cc, XDX[] ti, boolean[] useTI) {
		int n = ri.length;
		double s = sum(ri, cc, ti, useTI).x, a = ri[i].x;
		double[] g = new double[3*n];
		XDX[] in = new XDX[3*n];
		for (int j = 0; j < n; j++) {
			g[j] = (i == j ? 100/s : 0) - (useTI[j] ? 0 : 100*a*(1 + cc[j].x)/(s*s));
			g[n + j] = useTI[j] ? 0 : -100*a*ri[j].x/(s*s);
			g[2*n + j] = useTI[j] ? -100*a/(s*s) : 0;
			in[j] = ri[j];
			in[n + j] = cc[j];
			in[2*n + j] = ti[j];
		}
		return XDX.propagate(100*a/s, g, in, true);
	}

	private static XDX sum(XDX[] ri, XDX[] cc, XDX[] ti, boolean[] useTI) {
		int n = ri.length;
		double s = 0;
		double[] g = new double[3*n];
		XDX[] in = new XDX[3*n];
		for (int j = 0; j < n; j++) {
			s += useTI[j] ? ti[j].x : ri[j].x*(1 + cc[j].x);
			g[j] = useTI[j] ? 0 : 1 + cc[j].x;
			g[n + j] = useTI[j] ? 0 : ri[j].x;
			g[2*n + j] = useTI[j] ? 1 : 0;
			in[j] = ri[j];
			in[n + j] = cc[j];
			in[2*n + j] = ti[j];
		}
		return XDX.propagate(s, g, in, true);
	}

	public void addBranch(Gamma g) { branchesV.add(new GammaBranch(g)); }

	/**
	 * the branchings of the added gammas; preferTI takes a gamma's TI field, where it has one, in
	 * place of RI(1+CC) in the sum (a gamma without RI always counts with its TI)
	 */
	public void calculateBranchingsFromRI(boolean preferTI) {
		int n = branchesV.size();
		XDX[] r = new XDX[n], c = new XDX[n], t = new XDX[n];
		boolean[] useTI = new boolean[n];
		for (int j = 0; j < n; j++) {
			GammaBranch b = branchesV.get(j);
			r[j] = new XDX(b.ri.x(), b.ri.dxu(), b.ri.dxl());
			c[j] = new XDX(b.cc.x(), b.cc.dxu(), b.cc.dxl());
			t[j] = new XDX(b.ti.x(), b.ti.dxu(), b.ti.dxl());
			useTI[j] = !b.ti.s().isEmpty() && (preferTI || b.ri.s().isEmpty());
		}
		sumTI = sum(r, c, t, useTI);
		for (int i = 0; i < n; i++) {
			XDX b = branching(i, r, c, t, useTI);
			branchesV.get(i).br = b.x;
			branchesV.get(i).dbru = b.dxu;
		}
	}

	public double sumTI() { return sumTI.x; }

	public double dsumTIU_ep() { return sumTI.dxu; }

	public double dsumTIL_ep() { return sumTI.dxl; }

	public GammaBranch branchAt(int i) { return branchesV.get(i); }
}

package ensdfparser.calc;

// Stand-in for the ensdfparser library (not that library): a number x with an upper and a lower
// absolute uncertainty, and first-order propagation of such uncertainties.
public class XDX {
	public double x;
	public double dxu;
	public double dxl;

	public XDX() {}

	public XDX(double x, double dx) { this(x, dx, dx); }

	public XDX(double x, double dxu, double dxl) {
		this.x = x;
		this.dxu = dxu;
		this.dxl = dxl;
	}

	public XDX multiply(double y, double dyu, double dyl) {
		return propagate(x*y, new double[] {y, x}, new XDX[] {this, new XDX(y, dyu, dyl)}, true);
	}

	public XDX divided(double y, double dyu, double dyl) {
		return propagate(x/y, new double[] {1/y, -x/(y*y)}, new XDX[] {this, new XDX(y, dyu, dyl)}, true);
	}

	/**
	 * f with the uncertainties of its inputs, g[i] being df/d(input i): an input raising f moves
	 * its upper uncertainty to f's upper side, one lowering f to f's lower side. The parts add in
	 * quadrature (independent inputs) or linearly (the extreme case). Negative uncertainties count
	 * as none.
	 */
	public static XDX propagate(double f, double[] g, XDX[] in, boolean quadrature) {
		double u = 0, l = 0;
		for (int i = 0; i < g.length; i++) {
			double up = Math.max(in[i].dxu, 0), low = Math.max(in[i].dxl, 0);
			double pu = Math.abs(g[i]) * (g[i] >= 0 ? up : low);
			double pl = Math.abs(g[i]) * (g[i] >= 0 ? low : up);
			u += quadrature ? pu*pu : pu;
			l += quadrature ? pl*pl : pl;
		}
		return quadrature ? new XDX(f, Math.sqrt(u), Math.sqrt(l)) : new XDX(f, u, l);
	}
}

package ensdfparser.calc;

// Stand-in for the ensdfparser library (not that library): one measured value with its plus and
// minus uncertainties (absolute) and the strings it was read from.
public class DataPoint {
	private double x, dxp, dxm;
	private String s = "", ds = "";

	public DataPoint() {}

	public void setX(double x, double dx) { setX(x, dx, dx); }

	public void setX(double x, double dxp, double dxm) {
		this.x = x;
		this.dxp = dxp;
		this.dxm = dxm;
	}

	public void setS(String s, String ds) {
		this.s = s;
		this.ds = ds;
	}

	public double x() { return x; }

	public double dxp() { return dxp; }

	public double dxm() { return dxm; }

	String s() { return s; }
}

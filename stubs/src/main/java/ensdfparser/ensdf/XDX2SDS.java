package ensdfparser.ensdf;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Stand-in for the ensdfparser library (not that library): a number with absolute uncertainties
 * written as ENSDF strings, the uncertainty in units of the value's last digit ("1234.5" "12" is
 * 1234.5 +- 1.2). The uncertainty keeps two significant digits when they stay within the error
 * limit (35 by default), else one, and the value is rounded to the same last digit; an asymmetric
 * pair is rounded at the last digit where both parts stay within the limit. s()/ds() give that
 * ENSDF pair ("+12-8" when asymmetric); S()/DS() give the same value with the uncertainty in the
 * units of the value ("1.2", "+1.2-0.8").
 */
public class XDX2SDS {
	private double x, dxu, dxl;
	private int errorLimit = 35;
	private String s = "", dsu = "", dsl = "";
	private int e;// power of ten of the last digit of s, the unit of dsu and dsl
	private boolean isLimits, hasSymmetrized;

	public XDX2SDS() { set(0, 0, 0); }

	public XDX2SDS(double x, double dx, int errorLimit) { this(x, dx, dx, errorLimit); }

	public XDX2SDS(double x, double dxu, double dxl) { this(x, dxu, dxl, 35); }

	public XDX2SDS(double x, double dxu, double dxl, int errorLimit) {
		this.errorLimit = errorLimit;
		set(x, dxu, dxl);
	}

	public void setErrorLimit(int errorLimit) {
		this.errorLimit = errorLimit;
		format();
	}

	public void setValues(float x, float dx) { setValues(x, dx, dx); }

	public void setValues(float x, float dxu, float dxl) { set(exact(x), exact(dxu), exact(dxl)); }

	/** the decimal number a float was written as, e.g. 0.1F gives 0.1 */
	static double exact(float f) { return Double.parseDouble(Float.toString(f)); }

	private void set(double x, double dxu, double dxl) {
		this.x = x;
		this.dxu = dxu > 0 ? dxu : 0;// negative or NaN: no uncertainty
		this.dxl = dxl > 0 ? dxl : 0;
		format();
	}

	private void format() {
		isLimits = hasSymmetrized = false;
		dsu = dsl = "";
		double big = Math.max(dxu, dxl), small = Math.min(dxu, dxl);
		if (big == 0 || Double.isInfinite(big) || !Double.isFinite(x)) {
			s = plain(x);
			return;
		}
		if (small == 0) small = big;
		int first = (int) Math.floor(Math.log10(small)) - 1;// two significant digits
		if (digits(small, first).compareTo(BigDecimal.valueOf(99)) > 0) first++;// 99.7 rounds to 100
		e = first;
		while (digits(big, e).compareTo(BigDecimal.valueOf(Math.max(errorLimit, 1))) > 0) e++;
		isLimits = e > first;
		dsu = digits(dxu, e).toPlainString();
		dsl = digits(dxl, e).toPlainString();
		hasSymmetrized = dxu != dxl && dsu.equals(dsl);
		s = value(x, e);
		if (e > 0 && !s.contains("E")) {// "12350" ends in units: "150", not "15"
			dsu = inValueUnits(dsu, e);
			dsl = inValueUnits(dsl, e);
			e = 0;
		}
	}

	/** d in units of 10^e, rounded to a whole number */
	private static BigDecimal digits(double d, int e) {
		return BigDecimal.valueOf(d).scaleByPowerOfTen(-e).setScale(0, RoundingMode.HALF_UP);
	}

	/** x rounded to the digit 10^e; powers of ten for very large or small last digits */
	static String value(double x, int e) {
		BigDecimal v = BigDecimal.valueOf(x).setScale(-e, RoundingMode.HALF_UP);
		int p = v.precision() - v.scale() - 1;// power of ten of the leading digit
		if ((e >= 3 || e <= -7) && v.signum() != 0 && p >= e) {
			String exp = (p < 0 ? "E-" : "E+") + Math.abs(p);
			return v.movePointLeft(p).toPlainString() + exp;
		}
		if (v.signum() == 0 && e > 0) return "0";
		return v.toPlainString();
	}

	/** a number without uncertainty: up to 10 significant digits, no trailing zeros */
	static String plain(double x) {
		if (!Double.isFinite(x)) return String.valueOf(x);
		BigDecimal v = BigDecimal.valueOf(x).round(new MathContext(10)).stripTrailingZeros();
		double a = Math.abs(x);
		if (a != 0 && (a >= 1e10 || a < 1e-6)) return v.toString();
		return v.toPlainString();
	}

	/** the uncertainty digits d written in the units of a value whose last digit is 10^e */
	static String inValueUnits(String d, int e) {
		BigDecimal v = new BigDecimal(d).scaleByPowerOfTen(e);
		return e >= 3 || e <= -7 ? v.toString() : v.toPlainString();
	}

	/** true when the error limit made the uncertainty coarser than two significant digits */
	public boolean isLimits() { return isLimits; }

	/** true when an asymmetric uncertainty came out with equal upper and lower digits */
	public boolean hasSymmetrized() { return hasSymmetrized; }

	public String s() { return s; }

	public String ds() {
		if (dsu.equals(dsl)) return dsu;
		return "+" + dsu + "-" + dsl;
	}

	public String dsu() { return dsu; }

	public String dsl() { return dsl; }

	public String S() { return s; }

	public String DS() {
		if (dsu.isEmpty()) return "";
		if (dsu.equals(dsl)) return inValueUnits(dsu, e);
		return "+" + inValueUnits(dsu, e) + "-" + inValueUnits(dsl, e);
	}

	public float xf() { return (float) x; }

	/** the uncertainty made symmetric: the mean of the upper and lower parts */
	public float dxf() { return (float) ((dxu + dxl) / 2); }
}

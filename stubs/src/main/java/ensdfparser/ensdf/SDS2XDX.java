package ensdfparser.ensdf;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ensdfparser.calc.XDX;

/**
 * Stand-in for the ensdfparser library (not that library): an ENSDF value string and its
 * uncertainty string ("1234.5" "12" is 1234.5 +- 1.2; "+12-8" asymmetric; a mark LT GT LE GE AP
 * CA SY, or empty) read into numbers, with arithmetic that returns new objects carrying the
 * propagated uncertainties (independent inputs in quadrature; with the flag false, linearly).
 * Text around the number of a value ("X+120", "120+SN") is kept and carried through arithmetic.
 * s()/ds() are the ENSDF pair: the strings as given while their uncertainty digits stay within the
 * error limit (35 by default), else both rounded to it as XDX2SDS does; computed results are
 * always rounded so. S()/DS() are the same value with the uncertainty in the units of the value.
 * dx(), dxu(), dxl() are absolute, 0 without an uncertainty and -1 for a mark.
 */
public class SDS2XDX implements Cloneable {
	private static final String UNSIGNED = "(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][+-]?\\d+)?";
	private static final Pattern NUMBER = Pattern.compile("[+-]?" + UNSIGNED);
	private static final Pattern TEXT_BEFORE = Pattern.compile("(.*?\\+)\\s*(" + UNSIGNED + ")");
	private static final Pattern TEXT_AFTER = Pattern.compile("([+-]?" + UNSIGNED + ")\\s*(\\+.*)");
	private static final Pattern ASYMMETRIC = Pattern.compile("\\+\\s*(" + UNSIGNED + ")\\s*-\\s*(" + UNSIGNED + ")");
	private static final Pattern ASYMMETRIC_LOW_FIRST = Pattern.compile("-\\s*(" + UNSIGNED + ")\\s*\\+\\s*(" + UNSIGNED + ")");
	private static final String[][] MARKS = {{"<", "LT"}, {">", "GT"}, {"<=", "LE"}, {">=", "GE"}, {"~", "AP"}};

	private String s0 = "", ds0 = "";// the strings as set, when not computed
	private boolean fromStrings;
	private String dsu0 = "", dsl0 = "";// uncertainty digits of ds0
	private int e;// power of ten of the last digit of the number in s0
	private String pre = "", post = "";// text around the number
	private boolean hasNumber;
	private double x, dxu, dxl;
	private String mark = "";
	private String dsSet = null;// uncertainty text set through setDS
	private int errorLimit = 35;

	/** no value yet: s() and ds() are empty, x() is 0 */
	public SDS2XDX() { setValues("", ""); }

	public SDS2XDX(String s, String ds) { setValues(s, ds); }

	public SDS2XDX(String s, String ds, int errorLimit) {
		this.errorLimit = errorLimit;
		setValues(s, ds);
	}

	/**
	 * a value whose uncertainty digits are past the limit rounded to it; a value with more than
	 * nDigitsAfterDot digits after the dot loses the ending zeros it shares with its uncertainty
	 * ("5.00" "20" with 1 gives "5.0" "2"); with no uncertainty, the value is written with
	 * nDigitsAfterDot digits after the dot
	 */
	public static SDS2XDX checkUncertainty(String s, String ds, int nDigitsAfterDot, int errorLimit) {
		SDS2XDX sx = new SDS2XDX(s, ds, errorLimit);
		if (!sx.hasNumber || !(sx.pre + sx.post).isEmpty() || nDigitsAfterDot < 0 || !sx.mark.isEmpty()) return sx;
		String v = sx.s(), u = sx.dsu(), l = sx.dsl();
		if (u.isEmpty()) {
			sx.setValues(BigDecimal.valueOf(sx.x).setScale(nDigitsAfterDot, RoundingMode.HALF_UP).toPlainString(), "");
			return sx;
		}
		while (v.contains(".") && v.length() - v.indexOf('.') - 1 > nDigitsAfterDot && v.endsWith("0")
				&& u.length() > 1 && u.endsWith("0") && l.length() > 1 && l.endsWith("0")) {
			v = v.substring(0, v.length() - 1);
			u = u.substring(0, u.length() - 1);
			l = l.substring(0, l.length() - 1);
		}
		if (v.endsWith(".")) v = v.substring(0, v.length() - 1);
		sx.setValues(v, u.equals(l) ? u : "+" + u + "-" + l);
		return sx;
	}

	public void setErrorLimit(int errorLimit) { this.errorLimit = errorLimit; }

	public int errorLimit() { return errorLimit; }

	public void setValues(String s, String ds) {
		s = s == null ? "" : s.trim();
		ds = ds == null ? "" : ds.trim().toUpperCase();
		for (String[] m : MARKS) if (ds.equals(m[0])) ds = m[1];
		fromStrings = true;
		s0 = s;
		ds0 = ds;
		pre = post = mark = dsu0 = dsl0 = "";
		dsSet = null;
		String num = "";
		Matcher m;
		if (NUMBER.matcher(s).matches()) num = s;
		else if ((m = TEXT_BEFORE.matcher(s)).matches()) { pre = m.group(1); num = m.group(2); }
		else if ((m = TEXT_AFTER.matcher(s)).matches()) { num = m.group(1); post = m.group(2); }
		else if (s.startsWith("+")) post = s;
		else if (!s.isEmpty()) pre = s.endsWith("+") ? s : s + "+";
		hasNumber = !num.isEmpty();
		x = hasNumber ? Double.parseDouble(num) : 0;
		e = hasNumber ? -new BigDecimal(num.replace("+", "")).scale() : 0;
		if (ds.isEmpty()) dxu = dxl = 0;
		else if (NUMBER.matcher(ds).matches()) dsu0 = dsl0 = ds;
		else if ((m = ASYMMETRIC.matcher(ds)).matches()) { dsu0 = m.group(1); dsl0 = m.group(2); }
		else if ((m = ASYMMETRIC_LOW_FIRST.matcher(ds)).matches()) { dsl0 = m.group(1); dsu0 = m.group(2); }
		else mark = ds;
		if (!dsu0.isEmpty()) {
			dxu = Double.parseDouble(XDX2SDS.inValueUnits(dsu0, e));
			dxl = Double.parseDouble(XDX2SDS.inValueUnits(dsl0, e));
		}
		if (!mark.isEmpty()) dxu = dxl = -1;
	}

	public void setValues(double x, double dx) { setValues(x, dx, dx, errorLimit); }

	public void setValues(double x, double dxu, double dxl, int errorLimit) {
		set(x, dxu, dxl, "", "", "");
		this.errorLimit = errorLimit;
	}

	/** takes the values of sx; the error limit stays */
	public void setValues(SDS2XDX sx) {
		int limit = errorLimit;
		copy(sx, this);
		errorLimit = limit;
	}

	public void setValues(XDX2SDS xs) { setValues(xs.s(), xs.ds()); }

	/** sets the uncertainty text that ds() and DS() show; the numbers stay */
	public void setDS(String ds) { dsSet = ds; }

	private void set(double x, double dxu, double dxl, String pre, String post, String mark) {
		fromStrings = false;
		s0 = ds0 = dsu0 = dsl0 = "";
		dsSet = null;
		hasNumber = true;
		this.x = x;
		this.dxu = dxu;
		this.dxl = dxl;
		this.pre = pre;
		this.post = post;
		this.mark = mark;
	}

	private static void copy(SDS2XDX from, SDS2XDX to) {
		to.s0 = from.s0; to.ds0 = from.ds0; to.fromStrings = from.fromStrings;
		to.dsu0 = from.dsu0; to.dsl0 = from.dsl0; to.e = from.e;
		to.pre = from.pre; to.post = from.post; to.hasNumber = from.hasNumber;
		to.x = from.x; to.dxu = from.dxu; to.dxl = from.dxl;
		to.mark = from.mark; to.dsSet = from.dsSet; to.errorLimit = from.errorLimit;
	}

	/** the strings as given are kept while their uncertainty digits are within the error limit */
	private boolean keepsStrings() {
		if (!fromStrings) return false;
		if (!hasNumber || dsu0.isEmpty()) return true;
		return Double.parseDouble(dsu0) <= errorLimit && Double.parseDouble(dsl0) <= errorLimit;
	}

	private XDX2SDS rounded() { return new XDX2SDS(x, dxu, dxl, errorLimit); }

	private boolean hasUncertainty() { return mark.isEmpty() && (dxu > 0 || dxl > 0); }

	public String s() {
		if (keepsStrings()) return s0;
		return pre + (hasUncertainty() ? rounded().s() : XDX2SDS.plain(x)) + post;
	}

	public String ds() {
		if (dsSet != null) return dsSet;
		if (!mark.isEmpty()) return mark;
		if (keepsStrings()) return ds0;
		return hasUncertainty() ? rounded().ds() : "";
	}

	public String dsu() {
		if (!mark.isEmpty()) return mark;
		if (keepsStrings()) return dsu0;
		return hasUncertainty() ? rounded().dsu() : "";
	}

	public String dsl() {
		if (!mark.isEmpty()) return mark;
		if (keepsStrings()) return dsl0;
		return hasUncertainty() ? rounded().dsl() : "";
	}

	public String S() { return s(); }

	public String DS() {
		if (dsSet != null || !mark.isEmpty()) return ds();
		if (!keepsStrings()) return hasUncertainty() ? rounded().DS() : "";
		if (dsu0.isEmpty()) return ds0;
		String u = XDX2SDS.inValueUnits(dsu0, e), l = XDX2SDS.inValueUnits(dsl0, e);
		return dsu0.equals(dsl0) ? u : "+" + u + "-" + l;
	}

	public double x() { return x; }

	/** the uncertainty made symmetric: the mean of the upper and lower parts */
	public double dx() { return dxu == dxl ? dxu : (dxu + dxl) / 2; }

	public double dxu() { return dxu; }

	public double dxl() { return dxl; }

	public float xf() { return (float) x; }

	public float dxf() { return (float) dx(); }

	/** the upper end of the value, x+dxu */
	public float xUVf() { return (float) (x + Math.max(dxu, 0)); }

	/** the lower end of the value, x-dxl */
	public float xLVf() { return (float) (x - Math.max(dxl, 0)); }

	private static SDS2XDX of(double x, double dx) {
		SDS2XDX sx = new SDS2XDX();
		sx.setValues(x, dx);
		return sx;
	}

	private static String reversed(String mark) {
		if (mark.startsWith("L")) return "G" + mark.substring(1);
		if (mark.startsWith("G")) return "L" + mark.substring(1);
		return mark;
	}

	/**
	 * f of this and o, with the derivatives ga and gb; text and marks come from this first. A
	 * mark of o is reversed where o lowers f (an upper limit subtracted gives a lower limit), and
	 * in a difference the same text on both sides cancels: (X+a)-(X+b)=a-b.
	 */
	private SDS2XDX combine(SDS2XDX o, double f, double ga, double gb, boolean quadrature, boolean isDifference) {
		XDX r = XDX.propagate(f, new double[] {ga, gb},
				new XDX[] {new XDX(x, dxu, dxl), new XDX(o.x, o.dxu, o.dxl)}, quadrature);
		String resultMark = !mark.isEmpty() ? mark : (gb < 0 ? reversed(o.mark) : o.mark);
		boolean cancels = isDifference && pre.equals(o.pre) && post.equals(o.post);
		boolean ownText = !(pre + post).isEmpty();
		SDS2XDX sx = new SDS2XDX();
		sx.errorLimit = errorLimit;
		sx.set(r.x, r.dxu, r.dxl, cancels ? "" : ownText ? pre : o.pre, cancels ? "" : ownText ? post : o.post,
				resultMark);
		if (!resultMark.isEmpty()) sx.dxu = sx.dxl = -1;
		return sx;
	}

	public SDS2XDX add(SDS2XDX sx) { return add(sx, true); }

	/** independent: uncertainties in quadrature; else added linearly */
	public SDS2XDX add(SDS2XDX sx, boolean independent) { return combine(sx, x + sx.x, 1, 1, independent, false); }

	public SDS2XDX add(double x, double dx) { return add(of(x, dx)); }

	public SDS2XDX add(String s, String ds) { return add(new SDS2XDX(s, ds)); }

	public SDS2XDX subtract(SDS2XDX sx) { return subtract(sx, true); }

	public SDS2XDX subtract(SDS2XDX sx, boolean independent) { return combine(sx, x - sx.x, 1, -1, independent, true); }

	public SDS2XDX multiply(SDS2XDX sx) { return combine(sx, x * sx.x, sx.x, x, true, false); }

	/** times an exact factor */
	public SDS2XDX multiply(String factor) { return multiply(new SDS2XDX(factor, "")); }

	public SDS2XDX multiply(String s, String ds) { return multiply(new SDS2XDX(s, ds)); }

	public SDS2XDX multiply(float factor) { return multiply(of(XDX2SDS.exact(factor), 0)); }

	/** times x+-dx, dx absolute: multiply(1, 0.2f) adds 20 % */
	public SDS2XDX multiply(float x, float dx) { return multiply(of(XDX2SDS.exact(x), XDX2SDS.exact(dx))); }

	public SDS2XDX divided(SDS2XDX sx) { return divided(sx, true); }

	public SDS2XDX divided(SDS2XDX sx, boolean independent) {
		return combine(sx, x / sx.x, 1 / sx.x, -x / (sx.x * sx.x), independent, false);
	}

	public SDS2XDX divided(double d) { return divided(of(d, 0)); }

	public SDS2XDX divided(float x, float dx) { return divided(of(XDX2SDS.exact(x), XDX2SDS.exact(dx))); }

	@Override
	public SDS2XDX clone() {
		try {
			return (SDS2XDX) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}

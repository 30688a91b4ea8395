package torrabex.calc;

/**
 * Roots of f(x)=0, returned as text; an empty string when no root is found.
 */
public class EquationSolver {
	private static double precision = 1e-6;
	private static int maxIterations = 1000;

	public static void setPrecision(double p) { precision = p; }

	/**
	 * Halves [a, b], which must bracket a root (f(a) and f(b) of opposite signs), until it is
	 * narrower than the precision.
	 */
	public static String bisection(Function1D f, double a, double b) {
		double fa = f.f(a), fb = f.f(b);
		if (fa == 0) return String.valueOf(a);
		if (fb == 0) return String.valueOf(b);
		// NaN or equal signs at both ends means no bracket, and the result is "".
		if (Double.isNaN(fa) || Double.isNaN(fb) || fa * fb > 0) return "";

		for (int i = 0; i < maxIterations && Math.abs(b - a) > precision; i++) {
			double m = (a + b) / 2, fm = f.f(m);
			if (fm == 0) return String.valueOf(m);
			// Only fa is compared afterwards, so fb never needs updating.
			if (fa * fm < 0) b = m;
			else {
				a = m;
				fa = fm;
			}
		}
		// After maxIterations the midpoint is returned even if the interval is still wider than
		// the precision.
		return String.valueOf((a + b) / 2);
	}

	/**
	 * Newton-Raphson from x0, with the derivative taken as a central difference.
	 */
	public static String NRMethod(Function1D f, double x0) {
		double x = x0;
		for (int i = 0; i < maxIterations; i++) {
			// Step scales with |x| (at least 1e-6), so the two evaluations still differ when x is
			// large.
			double h = 1e-6 * Math.max(1, Math.abs(x));
			double d = (f.f(x + h) - f.f(x - h)) / (2 * h);
			double x1 = x - f.f(x) / d;
			// A zero derivative gives an infinite or NaN step, and the result is "".
			if (Double.isNaN(x1) || Double.isInfinite(x1)) return "";
			if (Math.abs(x1 - x) <= precision) return String.valueOf(x1);
			x = x1;
		}
		return "";
	}
}

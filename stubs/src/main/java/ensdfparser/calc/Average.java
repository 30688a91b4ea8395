package ensdfparser.calc;

import java.util.Vector;

import ensdfparser.ensdf.SDS2XDX;

/**
 * Stand-in for the ensdfparser library (not that library): weighted and unweighted means of data
 * points. Only the points with a positive uncertainty (the good points) enter; an asymmetric one
 * weighs with the mean of its two uncertainties. The weighted mean has internal errors (from the
 * plus, from the minus uncertainties) and an external error (the internal one scaled by the
 * square root of chi2); chi2 values are per degree of freedom and -1 for fewer than two points.
 */
public class Average {
	private final Vector<DataPoint> points;
	private final Vector<Integer> good = new Vector<Integer>();
	private double value, intErrorP, intErrorM, extError, chi2 = -1;
	private double unweightedValue, unweightedError, unweightedChi2 = -1;

	public Average(Vector<DataPoint> points) {
		this.points = points;
		for (int i = 0; i < points.size(); i++)
			if (sigma(points.get(i)) > 0) good.add(i);
		int n = good.size();
		if (n == 0) return;
		double sw = 0, swx = 0, swp = 0, swm = 0, sx = 0;
		for (int i : good) {
			DataPoint p = points.get(i);
			double w = 1 / (sigma(p) * sigma(p));
			sw += w;
			swx += w * p.x();
			swp += 1 / (p.dxp() * p.dxp());
			swm += 1 / (p.dxm() * p.dxm());
			sx += p.x();
		}
		value = swx / sw;
		intErrorP = 1 / Math.sqrt(swp);
		intErrorM = 1 / Math.sqrt(swm);
		unweightedValue = sx / n;
		double cw = 0, cu = 0, su = 0;
		for (int i : good) {
			DataPoint p = points.get(i);
			double s2 = sigma(p) * sigma(p);
			cw += (p.x() - value) * (p.x() - value) / s2;
			cu += (p.x() - unweightedValue) * (p.x() - unweightedValue) / s2;
			su += (p.x() - unweightedValue) * (p.x() - unweightedValue);
		}
		if (n > 1) {
			chi2 = cw / (n - 1);
			unweightedChi2 = cu / (n - 1);
			extError = Math.sqrt(chi2 / sw);
			unweightedError = Math.sqrt(su / (n * (n - 1.0)));
		} else {
			extError = 1 / Math.sqrt(sw);
			unweightedError = sigma(points.get(good.get(0)));
		}
	}

	private static double sigma(DataPoint p) {
		return p.dxp() > 0 && p.dxm() > 0 ? (p.dxp() + p.dxm()) / 2 : 0;
	}

	public int nDataPoints() { return points.size(); }

	public Vector<DataPoint> dataPointsV() { return points; }

	public Vector<Integer> goodPointIndexesV() { return good; }

	/** the weighted mean with the larger of its internal and external errors */
	public SDS2XDX formatWeighted(int errorLimit) {
		double dx = Math.max(Math.max(intErrorP, intErrorM), extError);
		return format(value, dx, errorLimit);
	}

	public SDS2XDX formatUnweighted(int errorLimit) { return format(unweightedValue, unweightedError, errorLimit); }

	private SDS2XDX format(double x, double dx, int errorLimit) {
		SDS2XDX sx = new SDS2XDX();
		if (good.isEmpty()) return sx;
		sx.setValues(x, dx, dx, errorLimit);
		return sx;
	}

	/** the most digits after the dot among the values as written ("1.25E-3" counts 5) */
	public int findMaxNDigitsAfterDot() {
		int max = 0;
		for (DataPoint p : points) {
			try {
				max = Math.max(max, new java.math.BigDecimal(p.s().trim().replace("+", "")).scale());
			} catch (NumberFormatException e) {}
		}
		return max;
	}

	public double value() { return value; }

	public double intErrorP() { return intErrorP; }

	public double intErrorM() { return intErrorM; }

	public double extError() { return extError; }

	public double chi2() { return chi2; }

	public double unweightedValue() { return unweightedValue; }

	public double unweightedError() { return unweightedError; }

	public double unweightedChi2() { return unweightedChi2; }
}

package ensdfparser.calc;

import java.util.Arrays;
import java.util.Random;
import java.util.function.ToDoubleFunction;

/**
 * Stand-in for the ensdfparser library (not that library): Monte-Carlo propagation of
 * uncertainties. Each input is drawn from a split normal distribution (its lower and upper
 * uncertainties on either side of its value), the function is evaluated for every draw, and the
 * results are histogrammed (1000 bins over the 0.1 % to 99.9 % range). The result is the
 * centroid (mean) v, the distances dvl and dvu from it to the 16 % and 84 % points, and the
 * median.
 */
public class MCErrorPropagation {
	private final ToDoubleFunction<double[]> function;
	private final Param[] inputs;
	private final Random random = new Random();
	private Histogram1D histogram;
	private Param result;

	/** an input value v with lower and upper uncertainties dvl and dvu, or a result */
	public static class Param {
		public double v;
		public double dvl;
		public double dvu;
		public double median;

		public Param(double v, double dvu, double dvl) {
			this.v = v;
			this.dvu = dvu;
			this.dvl = dvl;
			median = v;
		}
	}

	/** function of the input values, in the order of the inputs */
	public MCErrorPropagation(ToDoubleFunction<double[]> function, Param... inputs) {
		this.function = function;
		this.inputs = inputs;
	}

	/** draws nSamples input sets and fills the histogram and the result */
	public Param run(int nSamples) {
		double[] y = new double[nSamples];
		double[] p = new double[inputs.length];
		double sum = 0;
		for (int k = 0; k < nSamples; k++) {
			for (int i = 0; i < p.length; i++) p[i] = draw(inputs[i]);
			y[k] = function.applyAsDouble(p);
			sum += y[k];
		}
		Arrays.sort(y);
		double v = sum / nSamples;
		result = new Param(v, quantile(y, 0.8413) - v, v - quantile(y, 0.1587));
		result.median = quantile(y, 0.5);
		double lo = quantile(y, 0.001), hi = quantile(y, 0.999);
		if (hi <= lo) hi = lo + Math.max(Math.abs(lo)*1e-6, 1e-12);
		histogram = new Histogram1D(1000, lo, hi);
		for (double x : y) histogram.fill(x);
		return result;
	}

	private double draw(Param in) {
		double g = random.nextGaussian();
		double side = random.nextDouble() * (in.dvl + in.dvu) < in.dvl ? -in.dvl : in.dvu;
		return in.v + Math.abs(g) * side;
	}

	private static double quantile(double[] sorted, double q) {
		double pos = q * (sorted.length - 1);
		int i = (int) pos;
		if (i + 1 >= sorted.length) return sorted[sorted.length - 1];
		return sorted[i] + (pos - i) * (sorted[i + 1] - sorted[i]);
	}

	public Histogram1D getHistogram() { return histogram; }

	public MCErrorPropagation.Param getResult() { return result; }
}

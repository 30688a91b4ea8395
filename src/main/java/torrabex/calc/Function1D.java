package torrabex.calc;

/**
 * A real function of one real variable, as the equation solver takes it.
 */
public interface Function1D {
	/**
	 * Bisection calls this once per step and treats NaN at an end as no bracket.
	 */
	double f(double x);
}

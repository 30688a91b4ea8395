/*
 * Checks that sqrt, exp, log10 and ^ as power are evaluated: 4 + 1*3 - 4 = 3.
 */
package ruler.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExpressionEvaluatorTest {

	@Test
	public void addedFunctionsAreEvaluated() {
		double v = new ExpressionEvaluator().evaluate("sqrt(16)+exp(0)*log10(1000)-2^2");
		assertEquals(4 + 3 - 4, v, 1e-12);
	}
}

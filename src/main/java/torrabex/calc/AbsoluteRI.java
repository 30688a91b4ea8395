package torrabex.calc;

import ensdfparser.calc.XDX;

/**
 * Rule that turns an intensity (value, uncertainty, their strings and the record's flag) into a
 * numeric value and uncertainty (AlphaControl.absRI0, absRI1).
 */
public interface AbsoluteRI {
	XDX get(double x, double dx, String s, String ds, char ap);
}

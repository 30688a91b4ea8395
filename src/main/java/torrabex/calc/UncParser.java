package torrabex.calc;

import ensdfparser.calc.XDX;

/**
 * Parser of a value string and its uncertainty string into numbers.
 */
public interface UncParser {
	/**
	 * s is the value and ds its uncertainty, both as read.
	 */
	XDX get(String s, String ds);
}

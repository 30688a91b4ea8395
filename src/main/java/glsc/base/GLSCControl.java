package glsc.base;

/**
 * Settings shared by GTOL and GABS.
 */
public class GLSCControl {
	// largest uncertainty, in units of the last digit, kept when a value is written in ENSDF form
	public static int errorLimit = 35;
}

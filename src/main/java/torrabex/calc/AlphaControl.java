/*
 * Holds process-wide settings for the alpha-decay r0 and HF calculation, plus two shared intensity
 * adjusters. The static block sets the uncertainty parser's factors first, then builds absRI0 and
 * absRI1, which differ only in the parser call they use.
 */
package torrabex.calc;

import ensdfparser.calc.UncertaintyParser;
import ensdfparser.calc.XDX;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.util.Str;

public class AlphaControl {
	public static int errorLimit = 35;
	public static AbsoluteRI absRI0 = null;
	public static AbsoluteRI absRI1 = null;
	public static boolean isUseInputR0 = false;
	public static boolean isNewOutpath = true;
	public static SDS2XDX userR0 = null;
	public static boolean isUseQFromAME = false;
	public final static String version = "10/15/2024";
	public final static String title = "** Java program for calculating r0 and HF of alpha decay (update "+version+") **";
	public final static String name = "TorraBex";
	
	static {
		UncertaintyParser.setDRIfactorForEmpty((float) 0.20);
		UncertaintyParser.setDRIfactorForAP(0.5);
		UncertaintyParser.setDRIfactorForGT(10000.0);
		
		UncParser uncParserPlain = (s,ds) -> {
		    return UncertaintyParser.findParsedXDX(s, ds);
		};
		
		UncParser uncParserWithA = (s,ds) -> {
		    return UncertaintyParser.findParsedXDX(s, ds, 'A');
		};
		
		// calc. uncertainty for empty dx
		absRI0 = (x,dx,s,ds,ap) -> {
			// A negative dx, or a zero dx with non-numeric ds, makes the pair be re-parsed from
			// the strings, and a negative parsed upper uncertainty becomes 0.
			if (dx < 0 || dx==0 && !Str.isNumeric(ds)) {
				XDX xDX = uncParserPlain.get(s, ds);
				x = xDX.x;
				dx = xDX.dxu;
				if (dx < 0) dx = 0;
			}
			if (ap=='U' || ap=='u' || ap=='&') {
				// Flags U, u or & give the midpoint of 0 to x+dx with an equal uncertainty: x=4,
				// dx=2 gives 3(3).
				x = (x+dx)/2.;
				dx = x;
			}
			return new XDX(x,dx);
		};
		
		absRI1 = (x,dx,s,ds,ap) -> {
			if (dx < 0 || dx==0 && !Str.isNumeric(ds)) {
				XDX xDX = uncParserWithA.get(s, ds);
				x = xDX.x;
				dx = xDX.dxu;
				if (dx < 0) dx = 0;
			}
			if (ap=='U' || ap=='u' || ap=='&') {
				x = (x+dx)/2.;
				dx = x;
			}
			return new XDX(x,dx);
		};
	}
}

package ensdfparser.calc;

import ensdfparser.ensdf.SDS2XDX;

/**
 * Stand-in for the ensdfparser library (not that library): an ENSDF value and uncertainty read
 * into numbers, with a stated uncertainty where ENSDF gives none: empty gives x times the factor
 * for empty, AP, CA and SY x times the factor for AP, GT and GE an upper side of x times the
 * factor for GT, LT and LE the whole range down to 0. Without an option the result is made
 * symmetric with the larger side; option 'A' keeps the two sides apart.
 */
public class UncertaintyParser {
	private static double factorForEmpty = 0.2, factorForAP = 0.5, factorForGT = 10000;

	public static void setDRIfactorForEmpty(float f) { factorForEmpty = Double.parseDouble(Float.toString(f)); }

	public static void setDRIfactorForAP(double f) { factorForAP = f; }

	public static void setDRIfactorForGT(double f) { factorForGT = f; }

	public static XDX findParsedXDX(String s, String ds) { return findParsedXDX(s, ds, ' '); }

	public static XDX findParsedXDX(String s, String ds, char option) {
		SDS2XDX sx = new SDS2XDX(s, ds);
		double x = sx.x(), ax = Math.abs(x), dxu = sx.dxu(), dxl = sx.dxl();
		String mark = sx.dxu() < 0 ? sx.ds() : "";
		if (sx.ds().isEmpty()) dxu = dxl = ax * factorForEmpty;
		else if (mark.equals("AP") || mark.equals("CA") || mark.equals("SY")) dxu = dxl = ax * factorForAP;
		else if (mark.startsWith("G")) { dxu = ax * factorForGT; dxl = 0; }
		else if (mark.startsWith("L")) { dxu = 0; dxl = ax; }
		else if (!mark.isEmpty()) dxu = dxl = ax * factorForAP;// other text: as uncertain as AP
		if (option == 'A' || option == 'a') return new XDX(x, dxu, dxl);
		double dx = Math.max(dxu, dxl);
		return new XDX(x, dx, dx);
	}
}

package torrabex.calc;

import ensdfparser.ensdf.SDS2XDX;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

/**
 * Atomic masses of the nuclides, read once from atomic_masses.txt beside this class (its first
 * line names their source), one nuclide a line: NUCID, Z, mass in u.
 */
public class AlphaConfig {
	/**
	 * Multiplies mass differences in u to give energies in keV, as in getQAFromAME.
	 */
	public static final double uToKeV = 931494.10242; // energy of one atomic mass unit in keV

	private static final HashMap<String, String> massMap = new HashMap<>(); // NUCID -> mass (u)
	/**
	 * Key is "A Z" as text, so getQAFromAME must build the daughter key in the same format.
	 */
	private static final HashMap<String, String> NUCIDMap = new HashMap<>(); // "A Z" -> NUCID
	private static final HashMap<String, Integer> ZMap = new HashMap<>(); // NUCID -> Z

	static {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				AlphaConfig.class.getResourceAsStream("atomic_masses.txt"), "UTF-8"))) {
			String line;
			while ((line = in.readLine()) != null) {
				// Lines starting with # and blank lines are skipped; every other line needs at
				// least three fields.
				if (line.startsWith("#") || line.trim().isEmpty()) continue;
				String[] a = line.trim().split("\\s+");
				massMap.put(a[0], a[2]);
				ZMap.put(a[0], Integer.valueOf(a[1]));
				NUCIDMap.put(A(a[0]) + " " + a[1], a[0]);
			}
		} catch (Exception e) {
			// A read failure leaves the maps holding only the lines read so far, and lookups of
			// the other nuclides return null.
			e.printStackTrace();
		}
	}

	/**
	 * Mass number from the digits of the NUCID, e.g. "226RA" gives 226; a NUCID without digits
	 * throws.
	 */
	private static int A(String NUCID) {
		return Integer.parseInt(NUCID.replaceAll("[^0-9]", ""));
	}

	/**
	 * Atomic mass in micro-u, or null when the nuclide is not in the table.
	 */
	public static SDS2XDX getMass(String NUCID) {
		try {
			// Stored keys are compared as written in the file, so only upper-case NUCIDs there can
			// be found.
			String m = massMap.get(NUCID.trim().toUpperCase());
			if (m == null) return null;
			// From u to micro-u, e.g. 4.002603254 becomes 4002603.254; the uncertainty is zero.
			return new SDS2XDX(new BigDecimal(m).movePointRight(6).toPlainString(), "0", AlphaControl.errorLimit);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Q-alpha in keV of the given parent from the masses of parent, daughter and 4He, or null
	 * when one of them is not in the table.
	 */
	public static SDS2XDX getQAFromAME(String parentNUCID) {
		try {
			String pNUCID = parentNUCID.trim().toUpperCase();
			Integer Z = ZMap.get(pNUCID);
			if (Z == null) return null;
			// Daughter has A-4 and Z-2, e.g. 226RA (Z=88) gives the key "222 86".
			String dNUCID = NUCIDMap.get((A(pNUCID) - 4) + " " + (Z - 2));
			if (dNUCID == null) return null;

			// Atomic masses, so the electrons cancel; a missing 4HE entry throws here and null is
			// returned.
			BigDecimal q = new BigDecimal(massMap.get(pNUCID)).subtract(new BigDecimal(massMap.get(dNUCID)))
					.subtract(new BigDecimal(massMap.get("4HE"))).multiply(new BigDecimal(uToKeV));
			return new SDS2XDX(q.setScale(2, RoundingMode.HALF_UP).toPlainString(), "0", AlphaControl.errorLimit);
		} catch (Exception e) {
			return null;
		}
	}
}

/*
 * A manual driver whose main runs only test2: it downloads NSR key numbers for each A=80 nuclide,
 * merges them without duplicates, and prints per-nuclide counts, the merged total, and the count
 * from one mass-chain query. test1 parses a sample selector string and prints each selector's
 * dataset IDs and its measured, deduced, analyzed and calculated lists.
 */
package prirefen.main;

import ensdfparser.ensdf.DatasetID;
import ensdfparser.nds.latex.Translator;

import java.util.Vector;

import prirefen.nsr.NSR;
import prirefen.nsr.NSRAbstract;

public class Test {
	public static void main(String args[]) throws Exception {
		test2();
	}

	static void test2() throws Exception {
		try {
			Translator.init();
			String nuclides[] = { "80Ni", "80Cu", "80Zn", "80Ga", "80Ge", "80As", "80Se", "80Br", "80Kr", "80Rb",
					"80Sr", "80Y", "80Zr", "80Nb" };

			Vector<String> keynosV = new Vector<String>();
			for (int i = 0; i < nuclides.length; i++) {
				String NUCID = nuclides[i];
				Vector<String> tempV = NSR.downloadKeynumbersByNuclide(NUCID);

				// A key number listed under several nuclides counts in each per-nuclide line but
				// once in the merged total.
				for (String keyno : tempV)
					if (!keynosV.contains(keyno))
						keynosV.add(keyno);

				System.out.println("Number of keynumbers for " + String.format("%6s", NUCID) + ": " + tempV.size());
			}
			System.out.println("Total number of keynumbers for A=80: " + keynosV.size());

			// This single "A=80" query's count sits beside the merged total so the two can be
			// compared.
			System.out.println(NSR.downloadKeynumbersByNuclide("A=80").size());
		} catch (Exception e) {
			// Failures are printed and swallowed, so main still returns normally.
			e.printStackTrace();
		}
	}

	public static void test1() {
		NSRAbstract nsrAbs = new NSRAbstract();

		String s = "P:14C;G. S:N-DECAY;G. G:13C;G. S:A-DECAY;G. G:10BE;G. M:OTHER;G. N:10B\nE;H. N:13C;H. D:LEVEL-PROP;H.";
		// Joins the split "10B\nE" into "10BE" before parsing.
		s=s.replace("\n", "");
		Vector<NSRAbstract.Selector> selectors = nsrAbs.parseSelectors(s);
		System.out.println(" selectors size=" + selectors.size());
		for (int i = 0; i < selectors.size(); i++) {
			NSRAbstract.Selector se = selectors.get(i);
			System.out.println("### selector " + i + " datasetIDs size=" + se.datasetIDsV().size());
			// A non-empty decay parent marks a decay dataset; otherwise the reaction target, beam
			// and ejectile are printed.
			for (DatasetID datasetID : se.datasetIDsV())
				if (datasetID.decayParent.length() > 0)
					System.out.println("  Decay parent=" + datasetID.decayParent + "  type=" + datasetID.decayType
							+ " daughter=" + datasetID.nucid);
				else
					System.out.println("  T=" + datasetID.target + "  B=" + datasetID.beam + " ejectile="
							+ datasetID.ejectile + " NUCID=" + datasetID.nucid);
			for (String h : se.measured())
				System.out.println("  @Measured: " + h);
			for (String h : se.deduced())
				System.out.println("  @Deduced: " + h);
			for (String h : se.analyzed())
				System.out.println("  @Analyzed: " + h);
			for (String h : se.calculated())
				System.out.println("  @calculated: " + h);
		}

	}
}

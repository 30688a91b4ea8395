/*
 * Computes absolute gamma intensities for an ENSDF data set read from test.ens, prints them, and
 * writes the data set to GABS.out. In the output, a %IG continuation record follows each gamma
 * that has a positive value. Gammas whose FL field parses to zero go to the branching calculator;
 * every other gamma gets NR times its relative intensity. The rewrite pass matches primary gamma
 * records to allGamsV by a running counter, so it expects them in the file in the same
 * level-then-gamma order used to fill that vector.
 */
package ruler.test;

import ensdfparser.calc.GammaBranch;
import ensdfparser.calc.GammaBranchingCalculator;
import ensdfparser.ensdf.ENSDF;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.ensdf.XDX2SDS;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.nds.latex.Translator;
import ensdfparser.nds.util.Str;

import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Vector;

import ruler.main.Setup;

public class GABS_test {

	public static void main(String[] args) throws Exception {
		Setup.load();
		Translator.init();
		GammaBranchingCalculator calc = new GammaBranchingCalculator();
		Vector<String> linesV = Str.readFile(new File("test.ens"));
		ENSDF ens = new ENSDF();
		ens.setValues(linesV);
		Vector<Gamma> normGamsV = new Vector<Gamma>();
		Vector<Gamma> allGamsV = new Vector<Gamma>();
		// for each level
		for (int i = 0; i < ens.nLevels(); i++) {
			Level lev = ens.levelAt(i);
			// for each gamma
			for (int j = 0; j < lev.nGammas(); j++) {
				Gamma gam = lev.gammaAt(j);
				allGamsV.add(gam);
				try {
					// A blank or non-numeric FL field throws, and the empty catch skips that
					// gamma, so only an explicit zero joins the calculator.
					if (Float.parseFloat(gam.FLS()) == 0) {
						// add to calculator
						calc.addBranch(gam);
						// normGamsV keeps the calculator's insertion order, so a gamma's index
						// here is its index for calc.branchAt below.
						normGamsV.add(gam);
					}
				} catch (Exception e) {
				}
			}
		}
		// calculate branchings
		calc.calculateBranchingsFromRI(false);
		// determined sum transition intensity
		XDX2SDS sumTI = new XDX2SDS(calc.sumTI(), calc.dsumTIU_ep(), calc.dsumTIL_ep());
		System.out.println("SUM TI: " + sumTI.S() + " " + sumTI.DS());
		SDS2XDX tiToGS = new SDS2XDX("77", "2");
		// NR is the tiToGS value divided by the summed transition intensity, with the
		// uncertainties of both passed along.
		SDS2XDX NR = tiToGS.divided(sumTI.xf(), sumTI.dxf());
		LinkedHashMap<Gamma, SDS2XDX> AbsIgMap = new LinkedHashMap<Gamma, SDS2XDX>();

		System.out.println("NR: " + NR.S() + " " + NR.DS());
		// for each gamma
		for (int i = 0; i < allGamsV.size(); i++) {
			Gamma g = allGamsV.get(i);
			String extra = "";
			int index = normGamsV.indexOf(g);
			SDS2XDX BR;
			if (index >= 0) {
				GammaBranch gb = calc.branchAt(index);
				// determine branching ratio
				BR = tiToGS.multiply((float)gb.br(), (float)gb.dbru());
				BR = BR.multiply(0.01F);
				
				if (!g.RIS().isEmpty()) {

					SDS2XDX BR1 = NR.multiply(g.RIS(), g.DRIS());
					extra = String.format("Compared with %%IG=%-10s%-2s from NR.", BR1.s(), BR1.ds());
				}

			} else {

				// Gammas outside the calculator get NR times RI; these include those skipped for a
				// non-zero or unreadable FL.
				BR = NR.multiply(g.RIS(), g.DRIS());
			}
			AbsIgMap.put(g, BR);
			String s=String.format("   E=%-12s%-2s RI=%-12s%-2s TI=%-12s%-2s %%IG=%-10s%-2s  per 100 dis. ",g.ES(),g.DES(),g.RIS(),g.DRIS(),g.TIS(),g.DTIS(),BR.s(),BR.ds());
			System.out.println(s + extra);		
		}

		Vector<String> newLinesV = new Vector<String>();
		String line = "";
		String IGLine = "";
		// copy existing data until the first level
		for (int i = 0; i < ens.firstLevelLineNo(); i++) {
			newLinesV.add(linesV.get(i));
		}
		
		// for the rest of the lines
		Gamma currGam = null;
		String currEG = "";
		int ig = 0;
		for (int i = ens.firstLevelLineNo(); i < linesV.size(); i++) {
			line = linesV.get(i);
			// Index 7 'G' with a blank index 6 marks gamma records and their continuations. Of
			// these, only indices 5-7 reading "  G" mark a primary record, which starts the next
			// gamma in allGamsV.
			if (line.length()>7 && line.charAt(7)=='G' && line.charAt(6)==' ') {
				// look for the current Eg's line
				if ( line.substring(5, 8).equals("  G")) {
					currEG=line.substring(9,19).trim();		
					currGam=allGamsV.get(ig);
					ig++;
					// add previous IG line
					if (!IGLine.isEmpty()) {
						newLinesV.add(IGLine);
						IGLine="";
					}
					// check if a intensity should be written
					SDS2XDX BR=AbsIgMap.get(currGam);				
					// Only a non-empty, positive value yields a line. It reuses the record's first
					// five characters and then marks itself as a gamma continuation.
					if (!BR.s().isEmpty() && BR.x()>0) {
						IGLine=line.substring(0,5)+"2 G "+ EnsdfUtil.printValueAsContinuation("%IG", BR.s(), BR.ds(), "");					
					}
					// The energy field at indices 9-18 is checked against the matched gamma's
					// energy text to catch the counter and the file falling out of step.
					if (!currGam.ES().equals(currEG)) {
						System.out.println("Something is wrong");
					}
				}
				newLinesV.add(line);
			} else {
				// add the IG line just before the next tag
				if (!IGLine.isEmpty()) {
					newLinesV.add(IGLine);
					IGLine="";
				}
				newLinesV.add(line);
			}
		}
		// the last gamma's IG line when no other record follows it
		if (!IGLine.isEmpty()) newLinesV.add(IGLine);
		
		PrintWriter out = new PrintWriter(new File("GABS.out"));
		Str.write(out, newLinesV);
		out.close();

		System.out.println("Done");
	}

}

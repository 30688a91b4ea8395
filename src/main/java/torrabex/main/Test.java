/*
 * Holds ad hoc drivers for the calculator. test0 and test1 load an ENSDF file, run the calculation
 * on each wrapped dataset and format one row per dataset comparing the input, reference and
 * calculated r0 alongside the parent half-life, branching and first alpha intensity. test0 prints
 * every row to the console. test1 writes all rows under a header to a text file and echoes only
 * rows that differ by more than 0.5 percent. test2 runs both equation solvers on a quadratic. main
 * runs only test1.
 */
package torrabex.main;

import torrabex.calc.AlphaCalculator;
import torrabex.calc.AlphaEnsdfWrap;
import torrabex.calc.EquationSolver;
import torrabex.calc.Function1D;

import ensdfparser.ensdf.Alpha;
import ensdfparser.ensdf.ENSDF;
import ensdfparser.ensdf.Level;
import ensdfparser.ensdf.Normal;
import ensdfparser.ensdf.Nucleus;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.latex.Translator;
import ensdfparser.nds.util.Str;

import java.io.File;
import java.io.PrintWriter;

public class Test {
	public static void main(String[] args) throws Exception {
		test1();
	}
	
	public static void test0() {
		try {
			Translator.init();
			String os = System.getProperty("os.name").toLowerCase();
			AlphaCalculator ac = new AlphaCalculator();
			String filePath = "", fileDir = "";
			
			// Any OS name without "mac" gets the Windows-style directory.
			if (os.contains("mac")) fileDir = "/Users/user/work/evaluation/ENSDF/check/";
			else fileDir = "H:\\work\\evaluation\\ENSDF\\check\\";
			
			filePath = fileDir + "check.ens";
			
			ac.load(Str.readFile(new File(filePath)));
			
			String line = "";
			String formatStr = "%-6s %-3s %-3s %-3s  %-6s  %-18s    %-14s    %-14s    %-18s    %-18s  %-18s      %-6s";
			String headerLine = String.format(formatStr, "NUCID", "A", "Z", "N", "Parent", "parent T1/2", "%BR", "%IA", "input r0(dataset)", "r0(2020SI16)", "calc r0", "%diff");
			// The dashed underline matches the header's length.
			headerLine += "\n" + Str.repeat("-", headerLine.length());
			for (int i = 0; i < ac.ensdfWrapsV().size(); ++i) {
				AlphaEnsdfWrap ensWrap = ac.ensdfWrapsV().get(i);
				ENSDF ens = ensWrap.getENSDF();
				
				Nucleus nuc = ens.nucleus();
				String NUCID = nuc.nameENSDF();
				// Requires at least one parent record in the dataset.
				String parentNUCID = ens.parentAt(0).nucleus().nameENSDF();
				int A = nuc.A(), Z = nuc.Z(), N = nuc.N();
				Normal norm = ens.norm();
				String BRS = norm.BRS(), DBRS = norm.DBRS();
				
				Level pLev = ens.parentAt(0).level();
				String TS = pLev.T12S(), DTS = pLev.DT12S(), unit = pLev.T12Unit();
				String IAS = "", DIAS = "";
				
				// IA comes from the first alpha of the first level, only when both exist;
				// otherwise it stays empty.
				if (ens.levelsV().size() > 0) {
					Level lev = ens.levelAt(0);
					if (lev.nAlphas() > 0) {
						Alpha alp = lev.alphaAt(0);
						
						IAS = alp.RIS(); DIAS = alp.DRIS();
					}
				}
				
				// Fills in the wrap's input, calculated and reference r0 that are read next.
				ac.calculate(ensWrap);
				
				SDS2XDX inputR0 = ensWrap.inputR0(), calcR0 = ensWrap.calcR0(), refR0 = ensWrap.refR0();
				String inputR0S = "---", oldR0S = "---", newR0S = "---";
				
				// Each r0 is printed only when present and positive; otherwise its column shows
				// "---".
				if (inputR0 != null && inputR0.x() > 0) inputR0S = ac.printSDS0(inputR0); 
				if (refR0 != null && refR0.x() > 0) oldR0S = ac.printSDS0(refR0); 
				if (calcR0 != null && calcR0.x() > 0) newR0S = ac.printSDS0(calcR0); 
				String diffS = "---";
				if (refR0 != null && calcR0 != null && refR0.x() > 0 && calcR0.x() > 0) {
					double diff = Math.abs(refR0.x() - calcR0.x());
					// Relative to the reference: ref 1.50 and calc 1.53 give 0.03 / 1.50 * 100 =
					// 2.000.
					diff = diff / refR0.x() * 100;					
					diffS = String.format("%.3f", diff);
				}
				
				TS = ac.printSDS(TS + " " + unit, DTS, 11, 6, "LEFT");
				
				SDS2XDX br = new SDS2XDX(BRS, DBRS);
				// Scales the branching to percent, so 0.5 becomes 50.
				br = br.multiply(100f);
				BRS = br.s();
				// The scaled uncertainty replaces DBRS only when the dataset gave one, so a
				// missing uncertainty stays empty.
				if (!DBRS.isEmpty()) DBRS = br.ds();
				
				BRS = ac.printSDS(BRS, DBRS, 10, 2, "LEFT");
				IAS = ac.printSDS(IAS, DIAS, 10, 2, "LEFT");
				
				line = String.format(formatStr, NUCID, A + "", Z + "", N+ "", parentNUCID, TS, BRS, IAS, inputR0S, oldR0S, newR0S, diffS);
			
				System.out.println(line);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void test1() {
		PrintWriter out = null;
		try {
			Translator.init();
			String os = System.getProperty("os.name").toLowerCase();
			AlphaCalculator ac = new AlphaCalculator();
			String filePath = "", fileDir = "";
			
			if (os.contains("mac")) fileDir = "/Users/user/work/evaluation/OtherProjects/Alpha_r0/";
			else fileDir = "H:\\work\\evaluation\\OtherProjects\\Alpha_r0\\";
			
			filePath = fileDir + "input_datasets.ens";
			
			ac.load(Str.readFile(new File(filePath)));
			
			String line = "", s = "";
			String formatStr = "%-6s %-3s %-3s %-3s  %-6s  %-18s    %-14s    %-14s    %-18s    %-18s  %-18s      %-6s";
			String headerLine = String.format(formatStr, "NUCID", "A", "Z", "N", "Parent", "parent T1/2", "%BR", "%IA", "input r0(dataset)", "r0(2020SI16)", "calc r0", "%diff");
			headerLine += "\n" + Str.repeat("-", headerLine.length());
			// Created before the loop, so the file exists even if no dataset is processed.
			out = new PrintWriter(new File(fileDir + "new_r0_list.txt"));
			
			for (int i = 0; i < ac.ensdfWrapsV().size(); ++i) {
				AlphaEnsdfWrap ensWrap = ac.ensdfWrapsV().get(i);
				ENSDF ens = ensWrap.getENSDF();
				
				Nucleus nuc = ens.nucleus();
				String NUCID = nuc.nameENSDF();
				String parentNUCID = ens.parentAt(0).nucleus().nameENSDF();
				int A = nuc.A(), Z = nuc.Z(), N = nuc.N();
				Normal norm = ens.norm();
				String BRS = norm.BRS(), DBRS = norm.DBRS();
				
				Level pLev = ens.parentAt(0).level();
				String TS = pLev.T12S(), DTS = pLev.DT12S(), unit = pLev.T12Unit();
				String IAS = "", DIAS = "";
				
				if (ens.levelsV().size() > 0) {
					Level lev = ens.levelAt(0);
					if (lev.nAlphas() > 0) {
						Alpha alp = lev.alphaAt(0);
						
						IAS = alp.RIS(); DIAS = alp.DRIS();
					}
				}
				
				ac.calculate(ensWrap);
				
				SDS2XDX inputR0 = ensWrap.inputR0(), calcR0 = ensWrap.calcR0(), refR0 = ensWrap.refR0();
				String inputR0S = "---", oldR0S = "---", newR0S = "---";
				
				if (inputR0 != null && inputR0.x() > 0) inputR0S = ac.printSDS0(inputR0); 
				if (refR0 != null && refR0.x() > 0) oldR0S = ac.printSDS0(refR0); 
				if (calcR0 != null && calcR0.x() > 0) newR0S = ac.printSDS0(calcR0); 
				String diffS = "---";
				// Stays 0 when either r0 is missing, so such rows go to the file but are never
				// echoed.
				double diff = 0;
				if (refR0 != null && calcR0 != null && refR0.x() > 0 && calcR0.x() > 0) {
					diff = Math.abs(refR0.x() - calcR0.x());
					diff = diff / refR0.x() * 100;					
					diffS = String.format("%.3f", diff);
				}
				
				TS = ac.printSDS(TS + " " + unit, DTS, 11, 6, "LEFT");
				
				SDS2XDX br = new SDS2XDX(BRS, DBRS);
				br = br.multiply(100f);
				BRS = br.s();
				if (!DBRS.isEmpty()) DBRS = br.ds();
				
				BRS = ac.printSDS(BRS, DBRS, 10, 2, "LEFT");
				IAS = ac.printSDS(IAS, DIAS, 10, 2, "LEFT");
				
				line = String.format(formatStr, NUCID, A + "", Z + "", N+ "", parentNUCID, TS, BRS, IAS, inputR0S, oldR0S, newR0S, diffS);
				if (diff > 0.5) System.out.println(line);
				s += line + "\n";
			}
			
			// The header is written only when at least one row exists.
			if (s.length() > 0) {
				out.write(headerLine + "\n");
				out.write(s);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the writer also flushes the rows to the file.
			if (out != null) out.close();
		}
	}
	
	public static void test2() {
		Function1D f = x -> { return x * x + 0.03 * x + 0.0001; };
		EquationSolver.setPrecision(1e-12);
		// The interval brackets a root because f(-0.1) = 0.0071 and f(-0.02) = -0.0001 have
		// opposite signs. The roots are about -0.0262 and -0.0038, so only the first lies inside
		// it.
		String x1s = EquationSolver.bisection(f, -0.1, -0.02);
		// The start -0.8 lies to the left of both roots.
		String x2s = EquationSolver.NRMethod(f, -0.8);
		System.out.println("Bisection: " + x1s);
		System.out.println("NFMethod : " + x2s);
	}
	
}

package torrabex.calc;

import torrabex.main.Setup;

import etool.main.EToolConfig;

import ensdfparser.ensdf.Alpha;
import ensdfparser.ensdf.Level;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.util.Str;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Hindrance factors (HF) of alpha decays and the radius parameter r0, from the alpha-decay rate of
 * M.A. Preston, Phys. Rev. 71, 865 (1947): the alpha particle moves with zero potential inside a
 * sphere of radius R = r0*A^(1/3) (A of the daughter) and in the Coulomb field of the daughter
 * outside, and its wave is matched at R to the outgoing Coulomb wave.
 */
public class AlphaCalculator {
	static final double hbarc = 197.3269804; // MeV fm
	static final double e2 = 1.43996448; // e^2/(4 pi eps0), MeV fm
	static final double c = 2.99792458e23; // fm/s
	static final double r0Min = 1.0, r0Max = 2.5; // fm, the interval searched for r0

	private Vector<AlphaEnsdfWrap> ensdfWrapsV = new Vector<>();
	/**
	 * Kept parallel to ensdfWrapsV: index i of both lists belongs to the same dataset, which is
	 * why load clears and fills them together.
	 */
	private Vector<Vector<String>> linesVV = new Vector<>(); // the lines of each dataset
	private String inputFilepath = "", outputFilepath = "", reportFilepath = "";
	private int nFiles = 0;
	private String message = "", report = "";
	/**
	 * Copied once, when the calculator is built; later changes to AlphaControl.errorLimit don't
	 * reach it.
	 */
	private int errorLimit = AlphaControl.errorLimit;

	public AlphaCalculator() {
		setOutputFilepaths();
	}

	// the default names of TorraBex's report and output, in Setup.outdir
	private void setOutputFilepaths() {
		// Index 0 is the report name and index 1 the output name.
		Vector<String> names = EToolConfig.codeOutputMap.get(EToolConfig.TorraBexName);
		reportFilepath = Setup.outdir + File.separator + names.get(0);
		outputFilepath = Setup.outdir + File.separator + names.get(1);
	}

	/**
	 * inputFilepath and nFiles are set only after reading and parsing succeed.
	 */
	public void load(File f) throws Exception {
		load(Str.readFile(f));
		inputFilepath = f.getAbsolutePath();
		nFiles = 1;
	}

	public void load(File[] files) throws Exception {
		Vector<String> lines = new Vector<>();
		String paths = "";
		for (File f : files) {
			lines.addAll(Str.readFile(f));
			// The blank line ends each file's last dataset, so it isn't merged with the next
			// file's first one.
			lines.add("");
			paths += (paths.isEmpty() ? "" : "; ") + f.getAbsolutePath();
		}
		load(lines);
		inputFilepath = paths;
		nFiles = files.length;
	}

	/**
	 * One AlphaEnsdfWrap per dataset; the datasets are separated by blank (END) records.
	 */
	public void load(Vector<String> lines) throws Exception {
		ensdfWrapsV.clear();
		linesVV.clear();
		Vector<String> datasetLines = new Vector<>();
		// One extra pass with "" closes a last dataset that has no trailing blank line.
		// Whitespace-only lines count as blank, and runs of them make no empty dataset.
		for (int i = 0; i <= lines.size(); i++) {
			String line = i < lines.size() ? lines.get(i) : "";
			if (!line.trim().isEmpty()) {
				datasetLines.add(line);
			} else if (datasetLines.size() > 0) {
				ensdfWrapsV.add(new AlphaEnsdfWrap(datasetLines));
				linesVV.add(datasetLines);
				// A new vector instead of clear(), because the old one is still held in linesVV
				// and by the wrap.
				datasetLines = new Vector<>();
			}
		}
	}

	public Vector<AlphaEnsdfWrap> ensdfWrapsV() { return ensdfWrapsV; }

	public void setInputFilepath(String s) { inputFilepath = s; }
	public String getInputFilepath() { return inputFilepath; }
	public String getOutputFilepath() { return outputFilepath; }
	public String getReportFilepath() { return reportFilepath; }
	public void setNFiles(int n) { nFiles = n; }

	public void clearMessage() { message = ""; }
	public void clearReport() { report = ""; }

	/**
	 * Partial half-life in seconds of an alpha decay of energy E (keV, in the center of mass) to a
	 * daughter of charge Z and mass number A, with reduced mass mu (MeV), for the radius parameter
	 * r0 (fm); NaN when E is not under the Coulomb barrier at R. The Coulomb functions at R are
	 * taken in their semiclassical form, which makes the decay constant
	 * 2*v/R/(G0^2+G0'^2) = 2*v/R * (E/B) * sqrt(B/E-1) * exp(-2*phi).
	 */
	static double prestonHalflife(double r0, double E, int Z, int A, double mu) {
		// keV to MeV, to match the units of hbarc and e2.
		E = E / 1000;
		double R = r0 * Math.cbrt(A);
		// 2*Z because the alpha carries charge 2. Example: Z=82, A=208, r0=1.5 gives R=8.89 fm and
		// B=26.6 MeV.
		double B = 2 * Z * e2 / R; // Coulomb barrier at R
		if (E <= 0 || E >= B) return Double.NaN;

		// Nonrelativistic: k = sqrt(2*mu*E)/hbarc, and v = (pc/mu)*c with pc = hbarc*k.
		double k = Math.sqrt(2 * mu * E) / hbarc; // wave number, 1/fm
		double v = hbarc * k / mu * c; // velocity, fm/s
		double eta = 2 * Z * e2 * mu / (hbarc * hbarc * k); // Sommerfeld parameter
		double x = E / B;
		double phi = 2 * eta * (Math.acos(Math.sqrt(x)) - Math.sqrt(x * (1 - x)));
		// The check above keeps x = E/B in (0,1), so the roots and acos are real and lambda is
		// positive.
		double lambda = 2 * v / R * x * Math.sqrt(1 / x - 1) * Math.exp(-2 * phi);
		return Math.log(2) / lambda;
	}

	// r0 for which the Preston half-life equals the partial half-life pT12 (s); NaN if none in [r0Min, r0Max]
	static double solveR0(double pT12, double E, int Z, int A, double mu) {
		// The log of the ratio is zero where the two half-lives are equal. An empty result from
		// bisection means no root was found, which becomes NaN.
		String s = EquationSolver.bisection(r -> Math.log(pT12 / prestonHalflife(r, E, Z, A, mu)), r0Min, r0Max);
		return s.isEmpty() ? Double.NaN : Double.parseDouble(s);
	}

	private interface Function { double y(double[] in); }

	/**
	 * Upper and lower uncertainties of y = g(in): each input is moved up and down by its own
	 * uncertainties, and the changes of y are added in quadrature on each side.
	 */
	private static double[] propagate(Function g, double[] in, double[] up, double[] low) {
		// Example with y = 1/in, in = 2, up = low = 1: the upward shift gives dy = -1/6, which
		// counts on the lower side; the downward shift gives dy = +0.5, which counts on the upper
		// side. The result is {0.5, 0.167}.
		double y = g.y(in), su = 0, sl = 0;
		for (int i = 0; i < in.length; i++) {
			double u = 0, l = 0;
			for (double d : new double[] { up[i], -low[i] }) {
				double[] v = in.clone();
				v[i] += d;
				// A zero shift, or one that makes the input zero or negative, is skipped; all
				// inputs here are positive quantities.
				if (d == 0 || v[i] <= 0) continue;
				double dy = g.y(v) - y;
				if (Double.isNaN(dy)) continue;
				u = Math.max(u, dy);
				l = Math.max(l, -dy);
			}
			su += u * u;
			sl += l * l;
		}
		return new double[] { Math.sqrt(su), Math.sqrt(sl) };
	}

	/**
	 * A negative uncertainty becomes 0, and propagate then skips that side.
	 */
	private static double up(SDS2XDX sx) { return Math.max(0, sx.dxu()); }
	private static double low(SDS2XDX sx) { return Math.max(0, sx.dxl()); }

	// the alpha from the parent's ground state to the daughter's ground state, if it has a partial half-life
	private static Alpha groundStateAlpha(AlphaEnsdfWrap wrap) {
		// Exact comparison: only a parent at energy 0 counts as the ground state, and likewise a
		// daughter level with EF exactly 0.
		if (wrap.EP() == null || wrap.EP().x() != 0) return null;
		for (Level lev : wrap.getENSDF().levelsV()) {
			if (lev.EF() != 0) continue;
			for (Alpha alp : lev.AlphasV()) {
				if (wrap.pT12Map().containsKey(alp)) return alp;
			}
		}
		return null;
	}

	/**
	 * For an alpha-decay dataset: r0 from the g.s. to g.s. alpha of an even-even emitter (calcR0),
	 * the r0 to use (the user's, the dataset's when AlphaControl.isUseInputR0, else calcR0, else
	 * the dataset's), and the HF of every alpha with a partial half-life (calcHFMap).
	 */
	public void calculate(AlphaEnsdfWrap wrap) {
		if (!wrap.isAlpha()) return;
		// Clears the results and messages of an earlier run. calcR0 is replaced only when a new r0
		// is found.
		wrap.calcHFMap().clear();
		for (Alpha alp : wrap.ETMap().keySet()) wrap.clearMessage(alp);
		wrap.setNoteForR0("");

		// Z and A of the daughter, as used in R = r0*A^(1/3).
		int Z = wrap.Z, A = wrap.Z + wrap.N;
		if (wrap.reducedMass() == null) {
			wrap.setNoteForR0("***Error: no reduced mass. r0 and HF can't be calculated");
			return;
		}
		// Reduced mass from u to MeV: uToKeV gives keV, and dividing by 1000 gives MeV.
		double mu = wrap.reducedMass().x() * AlphaConfig.uToKeV / 1000;

		Alpha gsAlpha = groundStateAlpha(wrap);
		String calcNote = "";
		if (!wrap.isEvenEven()) {
			calcNote = "odd-A or odd-odd emitter: r0 is not calculated";
		} else if (gsAlpha == null) {
			calcNote = "***Warning: no g.s. to g.s. alpha with a partial half-life: r0 is not calculated";
		} else {
			SDS2XDX pT = wrap.pT12Map().get(gsAlpha), ET = wrap.ETMap().get(gsAlpha);
			// r0 is written as a function of (pT, ET) so that propagate can carry their
			// uncertainties into it.
			Function g = in -> solveR0(in[0], in[1], Z, A, mu);
			double[] in = { pT.x(), ET == null ? 0 : ET.x() };
			// With no ET, in[1] is 0 and r is NaN, so up(ET) and low(ET) below are only reached
			// with ET set.
			double r = in[0] > 0 && in[1] > 0 ? g.y(in) : Double.NaN;
			if (Double.isNaN(r)) {
				calcNote = "***Warning: no r0 in [" + r0Min + ", " + r0Max + "] fm gives HF=1 for the g.s. to g.s. alpha";
			} else {
				double[] dr = propagate(g, in, new double[] { up(pT), up(ET) }, new double[] { low(pT), low(ET) });
				SDS2XDX calcR0 = new SDS2XDX();
				calcR0.setValues(r, dr[0], dr[1], errorLimit);
				wrap.setCalcR0(calcR0);
			}
		}

		String how;
		boolean isR0FromGS = false;
		// Priority order: a positive user r0, then the dataset's r0 (only if both the global flag
		// and the dataset's flag allow it), then the calculated r0, then the dataset's r0.
		if (AlphaControl.userR0 != null && AlphaControl.userR0.x() > 0) {
			wrap.setR0(AlphaControl.userR0);
			how = "given by the user";
		} else if (AlphaControl.isUseInputR0 && wrap.isUseInputR0() && wrap.inputR0() != null) {
			wrap.setR0(wrap.inputR0());
			how = "from the dataset";
		} else if (wrap.calcR0() != null) {
			wrap.setR0(wrap.calcR0());
			how = "from HF=1 for the g.s. to g.s. alpha";
			// An r0 solved from the g.s. to g.s. alpha makes that alpha's HF exactly 1 by
			// construction, so it is set directly.
			isR0FromGS = true;
		} else if (wrap.inputR0() != null) {
			wrap.setR0(wrap.inputR0());
			how = "from the dataset";
		} else {
			// R0 is cleared so that neither the output nor the report shows an r0 left from an
			// earlier run.
			wrap.R0 = null;
			wrap.setNoteForR0((calcNote.isEmpty() ? "" : calcNote + "\n") + "***Error: no r0 at hand. HF can't be calculated");
			return;
		}
		// makeOutputLines relies on this format: it checks the text before ";" and tests for a
		// "from the dataset" prefix.
		wrap.setNoteForR0(how + (calcNote.isEmpty() ? "" : "; " + calcNote));

		SDS2XDX R0 = wrap.R0();
		for (Alpha alp : wrap.ETMap().keySet()) {
			SDS2XDX pT = wrap.pT12Map().get(alp), ET = wrap.ETMap().get(alp);
			if (pT == null) {
				wrap.writeMessage(alp, "no alpha intensity: HF can't be calculated");
				continue;
			}
			if (pT.x() <= 0 || ET == null || ET.x() <= 0) {
				wrap.writeMessage(alp, "no partial half-life or decay energy: HF can't be calculated");
				continue;
			}
			SDS2XDX HF = new SDS2XDX();
			if (alp == gsAlpha && isR0FromGS) {
				HF.setValues(1., 0., 0., errorLimit);
			} else {
				// in[2] is r0, so r0's own uncertainty is propagated into HF as well.
				Function g = in -> in[0] / prestonHalflife(in[2], in[1], Z, A, mu);
				double[] in = { pT.x(), ET.x(), R0.x() };
				double hf = g.y(in);
				// E is positive here, so NaN can only mean E is at or above the barrier B.
				if (Double.isNaN(hf)) {
					wrap.writeMessage(alp, "decay energy above the Coulomb barrier: HF can't be calculated");
					continue;
				}
				double[] dhf = propagate(g, in, new double[] { up(pT), up(ET), up(R0) }, new double[] { low(pT), low(ET), low(R0) });
				HF.setValues(hf, dhf[0], dhf[1], errorLimit);
			}
			wrap.calcHFMap().put(alp, HF);
		}
	}

	/**
	 * Calculates every dataset and writes the output (the datasets with the HF of each alpha and
	 * an r0 comment) and the report.
	 */
	public void start() throws Exception {
		// Rebuilding the paths picks up a Setup.outdir that changed after construction.
		if (AlphaControl.isNewOutpath || outputFilepath.isEmpty()) setOutputFilepaths();

		Vector<String> outV = new Vector<>();
		// report and message grow with each start call until clearReport and clearMessage are
		// called.
		report += AlphaControl.title + "\n\nInput file: " + inputFilepath + "\n\n";
		report += printUncertaintySettingsForRI("") + "\n" + printDeclaration("") + "\n";
		for (int i = 0; i < ensdfWrapsV.size(); i++) {
			AlphaEnsdfWrap wrap = ensdfWrapsV.get(i);
			Vector<String> linesV = linesVV.get(i);
			calculate(wrap);
			outV.addAll(makeOutputLines(wrap, linesV));
			// An 80-column blank line closes each dataset in the output.
			outV.add(Str.repeat(" ", 80));
			// get(0) can't fail, because load never stores an empty dataset.
			report += makeReport(wrap, linesV.get(0));
		}
		if (!message.isEmpty()) report += "\nMessages:\n" + message;

		write(outputFilepath, outV);
		Vector<String> reportV = new Vector<>();
		reportV.add(report);
		write(reportFilepath, reportV);
	}

	private static void write(String path, Vector<String> linesV) throws Exception {
		File f = new File(path);
		// Creates missing parent folders; if the file still can't be opened, the PrintWriter
		// constructor throws.
		if (f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
		PrintWriter out = new PrintWriter(f);
		for (String line : linesV) out.println(line);
		out.close();
	}

	// "222RN" as "222Rn"
	private static String nuclideName(String NUCID) {
		// n counts the leading digits. For "222RN", n=3 and the result is "222R" + "n"; with
		// nothing after the first letter, the name is returned unchanged.
		int n = NUCID.replaceAll("[^0-9].*", "").length();
		if (NUCID.length() <= n + 1) return NUCID;
		return NUCID.substring(0, n + 1) + NUCID.substring(n + 1).toLowerCase();
	}

	private static boolean isRecord(String line, char type) {
		// An ENSDF record type sits in column 8, with columns 6 and 7 blank.
		return line.length() > 7 && line.charAt(5) == ' ' && line.charAt(6) == ' ' && line.charAt(7) == type;
	}

	// the dataset's lines, with the HF field (columns 32-41) of each alpha set and an r0 comment before the first level,
	// which replaces the dataset's own r0 comment
	private Vector<String> makeOutputLines(AlphaEnsdfWrap wrap, Vector<String> linesV) {
		Vector<String> outV = new Vector<>();
		if (!wrap.isAlpha()) {
			outV.addAll(linesV);
			return outV;
		}

		String comment = "";
		SDS2XDX R0 = wrap.R0();
		// An r0 taken from the dataset already has its comment there, so none is written.
		if (R0 != null && !wrap.noteForR0().startsWith("from the dataset")) {
			String ds = R0.ds().isEmpty() ? "" : " {I" + R0.ds() + "}";
			comment = String.format("%-5s cA HF$r{-0}(%s)=%s%s", wrap.NUCID(), nuclideName(wrap.NUCID()), R0.s(), ds);
			String how = wrap.noteForR0().split(";")[0];
			// ", how" is added only if the comment stays within the 80-column record width.
			if (comment.length() + how.length() + 2 <= 80) comment += ", " + how;
		}

		Vector<Alpha> alphasV = new Vector<>(wrap.ETMap().keySet());
		// Fixed before the loop, because comment is emptied once it has been inserted.
		boolean isNewR0 = !comment.isEmpty();
		for (String line : linesV) {
			// Old r0 comments are dropped wherever they stand, matching "HF$r{-0}" or "HF$r0" in
			// any case.
			if (isNewR0 && line.matches("(?i).{5} cA HF\\$r(\\{-0\\}|0).*")) continue;
			// The new comment goes before the first L record; if there is none, it is appended at
			// the end.
			if (!comment.isEmpty() && isRecord(line, 'L')) {
				outV.add(comment);
				comment = "";
			}
			String out = line;
			if (isRecord(line, 'A')) {
				for (int k = 0; k < alphasV.size(); k++) {
					// Alphas are matched to lines by trimmed record text. A matched alpha is
					// removed, so two identical A lines map to two different alphas in order.
					if (!alphasV.get(k).recordLine().trim().equals(line.trim())) continue;
					SDS2XDX HF = wrap.calcHF(alphasV.remove(k));
					// Without an HF, the line is kept as it is.
					if (HF != null) out = setHF(line, HF);
					break;
				}
			}
			outV.add(out);
		}
		if (!comment.isEmpty()) outV.add(comment);
		return outV;
	}

	// the HF field holds one uncertainty of at most two digits: an asymmetric one is replaced by the
	// larger side, and the trailing zeros of a large one go into an exponent (5300 1100 as 53E2 11)
	private String setHF(String line, SDS2XDX HF) {
		String s = HF.s(), ds = HF.ds();
		if (ds.length() > 2 && !Str.isNumeric(ds)) {
			SDS2XDX sx = new SDS2XDX();
			double d = Math.max(HF.dxu(), HF.dxl());
			sx.setValues(HF.x(), d, d, errorLimit);
			s = sx.s();
			ds = sx.ds();
		}
		int n = 0;
		// Stops once ds has 2 digits or s is no longer an integer ending in 0. Example: 5310 1200
		// becomes 531E1 120, which is still too wide, so the line is left unchanged.
		for (; ds.length() > 2 && ds.endsWith("0") && s.matches("\\d+0"); n++) {
			s = s.substring(0, s.length() - 1);
			ds = ds.substring(0, ds.length() - 1);
		}
		if (n > 0) s += "E" + n;
		// A value wider than 8 or an uncertainty wider than 2 doesn't fit the field, so the line
		// keeps its old HF.
		if (s.length() > 8 || ds.length() > 2) return line;
		// Padding to 80 keeps substring(41) valid on short lines. The value goes in columns 32-39
		// and the uncertainty in columns 40-41.
		line = String.format("%-80s", line);
		return line.substring(0, 31) + String.format("%-8s%-2s", s, ds) + line.substring(41);
	}

	private String makeReport(AlphaEnsdfWrap wrap, String firstLine) {
		String s = "\n" + Str.repeat("=", 100) + "\n";
		// Shows the first 39 columns of the dataset's first line.
		s += "Dataset: " + firstLine.substring(0, Math.min(39, firstLine.length())).trim() + "\n";
		if (!wrap.isAlpha()) return s + "  not an alpha-decay dataset: skipped\n";

		s += "  Parent: " + wrap.parentNUCID().trim() + "   Daughter: " + wrap.NUCID() + " (Z=" + wrap.Z + ", A=" + (wrap.Z + wrap.N) + ")";
		if (wrap.QA() != null) s += "   Q(alpha)=" + printSDS0(wrap.QA()) + " keV";
		if (wrap.T12() != null) s += "   T1/2=" + printSDS0(wrap.T12()) + " s";
		if (wrap.BR() != null) s += "   BR=" + printSDS0(wrap.BR());
		s += "\n";
		if (wrap.inputR0() != null) s += "  r0 in dataset: " + printSDS0(wrap.inputR0()) + " fm\n";
		if (wrap.calcR0() != null) s += "  r0 calculated: " + printSDS0(wrap.calcR0()) + " fm\n";
		s += wrap.R0() != null ? "  r0 used:       " + printSDS0(wrap.R0()) + " fm, " : "  ";
		s += wrap.noteForR0().replace("\n", "\n  ").trim() + "\n";
		if (!wrap.getMessage().isEmpty()) s += "  " + wrap.getMessage().trim().replace("\n", "\n  ") + "\n";

		s += String.format("\n  %-18s %-18s %-16s %-18s %-24s %-16s\n", "E(level)", "E(alpha)", "I(alpha)", "E(decay)", "partial T1/2 (s)", "HF");
		for (Alpha alp : wrap.ETMap().keySet()) {
			String EL = "";
			// Scans every level; the last one holding the alpha wins, and EL stays "" if none
			// does.
			for (Level lev : wrap.getENSDF().levelsV()) if (lev.AlphasV().contains(alp)) EL = printSDS(lev.ES(), lev.DES(), 10, 7, "LEFT");
			SDS2XDX ET = wrap.ETMap().get(alp), pT = wrap.pT12Map().get(alp), HF = wrap.calcHF(alp);
			s += String.format("  %-18s %-18s %-16s %-18s %-24s %-16s\n", EL, printSDS(alp.ES(), alp.DES(), 10, 7, "LEFT"),
					printSDS(alp.RIS(), alp.DRIS(), 8, 7, "LEFT"), ET == null ? "---" : printSDS0(ET),
					pT == null ? "---" : printSDS0(pT), HF == null ? "---" : printSDS0(HF));
			String msg = wrap.getMessage(alp);
			if (msg != null && !msg.isEmpty()) {
				s += "      " + msg.trim() + "\n";
				// Per-alpha messages are also gathered into message, which start prints once at
				// the end of the report.
				message += wrap.NUCID() + " " + alp.ES() + ": " + msg.trim() + "\n";
			}
		}
		// Only warnings and errors (marked "***") go into the summary.
		if (wrap.noteForR0().contains("***")) message += wrap.NUCID() + ": " + wrap.noteForR0().replace("\n", " ") + "\n";
		return s;
	}

	/**
	 * The trim drops the trailing space when there is no uncertainty.
	 */
	public String printSDS0(SDS2XDX sx) {
		return (sx.s() + " " + sx.ds()).trim();
	}

	// a value and its uncertainty in fields of widths w1 and w2
	public String printSDS(String s, String ds, int w1, int w2, String align) {
		String f = align.equalsIgnoreCase("LEFT") ? "%-" : "%";
		return String.format(f + w1 + "s " + f + w2 + "s", s, ds);
	}

	public static String printUncertaintySettingsForRI(String indent) {
		return indent + "Uncertainty factors for intensities and branchings with no numeric uncertainty:\n"
				+ indent + "  0.20 when the uncertainty is empty, 0.5 for AP, 10000 for GT\n";
	}

	public String printDeclaration(String indent) {
		return indent + " HF = partial T1/2 / T1/2 from the alpha-decay rate of Preston (Phys. Rev. 71, 865 (1947)),\n"
				+ indent + " with R = r0*A(daughter)^(1/3); r0 of an even-even emitter makes HF(g.s. to g.s.)=1\n";
	}
}

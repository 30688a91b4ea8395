package ruler.main;

import ruler.calc.BXLCalcWrap;
import ruler.calc.BXLCalculator;
import ruler.calc.RULERControl;
import ruler.ui.TextPaneMessenger;

import ensdfparser.base.BaseRun;
import ensdfparser.calc.GammaBranch;
import ensdfparser.calc.ResultOfUncertainties;
import ensdfparser.ensdf.ENSDF;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;
import ensdfparser.ensdf.XDX2SDS;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.nds.ensdf.MassChain;
import ensdfparser.nds.util.Str;

import etool.main.EToolConfig;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTextArea;

//Controller class that connects UI and the B(XL) calculator
public class Run extends BaseRun<JTextArea> {
	private String infilePath = "";
	private String outfilePath = "";
	private String reportFilePath = "";

	private MassChain chain = new MassChain();
	private Vector<String> inputLinesV = new Vector<>();
	private HashMap<String, DatasetBXLWResults> datasetBXLWResultsMap = new HashMap<>();

	static {
		errorLimit = RULERControl.errorLimit;
	}

	/** B(XL)W results of one dataset, for each (level index, gamma index) and multipole component */
	public static class DatasetBXLWResults {
		private HashMap<String, HashMap<String, ResultOfUncertainties>> resultsMap = new HashMap<>();
		private int nResults = 0;

		public void putResult(int levelIndex, int gammaIndex, String EM, ResultOfUncertainties r) {
			resultsMap.computeIfAbsent(levelIndex + "," + gammaIndex, k -> new LinkedHashMap<>()).put(EM, r);
			nResults++;
		}
		public int nResults() { return nResults; }
		public HashMap<String, ResultOfUncertainties> getResult(int levelIndex, int gammaIndex) {
			return resultsMap.get(levelIndex + "," + gammaIndex);
		}
	}

	public Run() {
		super();
		redirectToFile = false;
		init();
	}

	public void loadENSDFFile(String ensfilePath) throws Exception {
		loadENSDFFiles(new File[] {new File(ensfilePath)});
	}

	public void loadENSDFFiles(File[] files) throws Exception {
		chain = new MassChain();
		inputLinesV = new Vector<>();
		datasetBXLWResultsMap.clear();
		infilePath = "";
		for (File f : files) {
			infilePath += (infilePath.isEmpty() ? "" : "; ") + f.getPath();
			chain.load(f);
			inputLinesV.addAll(Str.readFile(f));
		}
		printMessage(chain.nENSDF() + " dataset(s) loaded from " + files.length + " file(s)");
	}

	public MassChain getMassChain() { return chain; }

	public HashMap<String, DatasetBXLWResults> getDatasetBXLWResultsMap() { return datasetBXLWResultsMap; }

	/**
	 * B(XL)W of each multipole component of every gamma with a multipolarity from a level with a
	 * half-life; writes the report and the datasets with the B(XL)W entries into Setup.outdir
	 */
	public void calculate() throws Exception {
		long startTime = System.currentTimeMillis();
		datasetBXLWResultsMap.clear();
		Vector<String> outputNames = EToolConfig.codeOutputMap.get(EToolConfig.JavaRulerName);
		reportFilePath = Setup.outdir + File.separator + outputNames.get(0);
		outfilePath = Setup.outdir + File.separator + outputNames.get(1);
		new File(Setup.outdir).mkdirs();

		printMessage("      Input file: " + infilePath);
		printMessage("     Output file: " + outfilePath);
		printMessage("     Report file: " + reportFilePath);
		printMessage("\nCalculating B(XL)W with " + RULERControl.NPSample + " Monte-Carlo samples...\n");

		Vector<String> reportV = new Vector<>();
		reportV.add(title());
		reportV.add("Input file: " + infilePath);
		reportV.add("B(XL)W: value and uncertainty by error propagation (EP), then the uncertainties by extreme");
		reportV.add("values (EX) and the Monte-Carlo centroid with the 16% and 84% points (MC)");
		// B(XL)W entries of each gamma record line, in file order
		LinkedHashMap<Gamma, String> entriesMap = new LinkedHashMap<>();
		for (int k = 0; k < chain.nENSDF(); k++) {
			ENSDF ens = chain.getENSDF(k);
			DatasetBXLWResults results = new DatasetBXLWResults();
			reportV.add("");
			reportV.add("==== " + ens.DSId0());
			for (int i = 0; i < ens.nLevels(); i++) {
				Level lev = ens.levelAt(i);
				if (!Str.isNumeric(lev.T12S())) continue;
				BXLCalculator calc = new BXLCalculator();
				BXLCalcWrap wrap = new BXLCalcWrap(calc);
				calc.addGammaBranches(lev);
				calc.calculateBranchingsFromRI();
				for (int j = 0; j < lev.nGammas(); j++) {
					Gamma gam = lev.gammaAt(j);
					if (gam.MS().trim().isEmpty()) continue;
					GammaBranch gb = calc.branchAt(j);
					calc.setCurrentBranch(gb);
					reportV.add("");
					reportV.addAll(wrap.printGammaBranchRecords(gb, lev, gam, "REPORT"));
					String entries = "";
					for (Map.Entry<String, String> em : BXLCalculator.sortEMs(gb.expandedEMs, gb.isMultMixed()).entrySet()) {
						String type = em.getKey();
						ResultOfUncertainties r = null;
						if (type.matches("[EM][1-9]")) r = calc.BXLW(Integer.parseInt(type.substring(1)), em.getValue(), type, RULERControl.NPSample);
						if (r == null) {
							reportV.add("   B(" + type + ")(W.u.) can't be calculated");
							continue;
						}
						results.putResult(i, j, type, r);
						reportV.addAll(wrap.printBXLWResultLine(r.normalError, type, gb, lev.nucleus().A(), "   "));
						reportV.add("      EX: " + BXLCalcWrap.printXDX(r.extremeError) + "   MC: " + BXLCalcWrap.printXDX(r.MCError));
						if (!gb.isMultMixed() || BXLCalculator.hasMR(gb)) {
							XDX2SDS s = new XDX2SDS(r.normalError.x, r.normalError.dxu, r.normalError.dxl, RULERControl.errorLimit);
							entries += (entries.isEmpty() ? "" : "$") + EnsdfUtil.printValueAsContinuation("B" + type + "W", s.s(), s.ds(), "");
						}
					}
					if (!entries.isEmpty()) entriesMap.put(gam, entries);
				}
			}
			datasetBXLWResultsMap.put(ens.DSId0(), results);
			printMessage(ens.DSId0() + ": " + results.nResults() + " B(XL)W value(s)");
		}

		PrintWriter out = new PrintWriter(new File(reportFilePath));
		Str.write(out, reportV);
		out.close();
		out = new PrintWriter(new File(outfilePath));
		Str.write(out, addEntries(entriesMap));
		out.close();

		printMessage("\nDone running Java_RULER");
		printMessage("Time elapsed: " + String.format("%.3f", (System.currentTimeMillis() - startTime) / 1000F) + " seconds");
	}

	/**
	 * the input lines with a "B G" continuation record after the record lines of each gamma with
	 * entries, in place of its B(XL)W records
	 */
	private Vector<String> addEntries(LinkedHashMap<Gamma, String> entriesMap) {
		Vector<String> linesV = new Vector<>();
		Vector<Gamma> gammasV = new Vector<>(entriesMap.keySet());
		int next = 0;
		Vector<String> pendingV = new Vector<>();
		for (String line : inputLinesV) {
			boolean isGammaLine = line.length() > 7 && line.charAt(7) == 'G' && line.charAt(6) == ' ';
			// the new records go before the first line that is not a gamma or continuation record
			if (!isGammaLine || line.charAt(5) == ' ') {
				linesV.addAll(pendingV);
				pendingV.clear();
			}
			// B(XL)W records of an earlier run give way to the new ones
			if (!pendingV.isEmpty() && isGammaLine && line.substring(9).trim().matches("(B[EM][1-9]W[^$]*\\$?)+")) continue;
			linesV.add(line);
			if (isGammaLine && line.charAt(5) == ' ' && next < gammasV.size()
					&& Str.rtrim(line).equals(Str.rtrim(gammasV.get(next).recordLine()))) {
				String nucid = line.substring(0, 5);
				String s = "";
				for (String entry : entriesMap.get(gammasV.get(next)).split("\\$")) {
					if (!s.isEmpty() && (nucid + "B G " + s + "$" + entry).length() > 80) {
						pendingV.add(String.format("%-80s", nucid + "B G " + s));
						s = "";
					}
					s += (s.isEmpty() ? "" : "$") + entry;
				}
				pendingV.add(String.format("%-80s", nucid + "B G " + s));
				next++;
			}
		}
		linesV.addAll(pendingV);
		return linesV;
	}

	/** the three kinds of uncertainty of each B(XL)W of the dataset */
	public void printResultComparisons(ENSDF ens, TextPaneMessenger messenger) {
		DatasetBXLWResults results = datasetBXLWResultsMap.get(ens.DSId0());
		if (results == null) return;
		messenger.printMessage(String.format("%-4s%-12s%-12s%-5s%-22s%-22s%-22s", "#", "E(level)", "Eg", "XL", "B(XL)W by EX", "by EP", "by MC"));
		int n = 0;
		for (int i = 0; i < ens.nLevels(); i++) {
			Level lev = ens.levelAt(i);
			for (int j = 0; j < lev.nGammas(); j++) {
				HashMap<String, ResultOfUncertainties> map = results.getResult(i, j);
				if (map == null) continue;
				for (String EM : map.keySet()) {
					ResultOfUncertainties r = map.get(EM);
					messenger.printMessage(String.format("%-4d%-12s%-12s%-5s%-22s%-22s%-22s", ++n, lev.ES(), lev.gammaAt(j).ES(), EM,
							BXLCalcWrap.printXDX(r.extremeError), BXLCalcWrap.printXDX(r.normalError), BXLCalcWrap.printXDX(r.MCError)));
				}
			}
		}
	}

	public String getOutfilePath() { return outfilePath; }
	public String getInfilePath() { return infilePath; }
	public String getReportFilePath() { return reportFilePath; }

	@Override
	public void load(Vector<String> lines) { }

	@Override
	public String title() {
		return "**Calculation of BXLW in ENSDF datasets 10/29/2024**";
	}
	@Override
	public String version() {
		return "10/29/2024";
	}
	@Override
	public String name() {
		return "Java_RULER";
	}
	@Override
	public String outdir() { return Setup.outdir; }
	@Override
	public String printDeclaration(String indent) { return ""; }
	@Override
	public String getLogFilePath() { return ""; }
}

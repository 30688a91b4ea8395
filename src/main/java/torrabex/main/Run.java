/*
 * Wraps an AlphaCalculator for a Swing text-area front end. Each load method builds a fresh
 * calculator and feeds it one file, several files or raw lines. runAlphaCalculator then prints the
 * paths and settings, runs the calculator, records its output path and reports the elapsed time.
 * The calculator field is shared state, so a load method or resetAlphaCalculator must run before
 * setNFiles, runAlphaCalculator or getAlphaCalculator. The path fields are plain holders for
 * callers: loadENSDFFile sets the input path and runAlphaCalculator sets the output path.
 */
package torrabex.main;

import torrabex.calc.AlphaCalculator;
import torrabex.calc.AlphaControl;

import ensdfparser.base.BaseRun;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTextArea;

public class Run extends BaseRun<JTextArea> {	
	private String infilePath = "";
	private String outfilePath = "";
	private String reportFilePath = "";

	private Vector<String> infileNamesV = new Vector<>();
	/**
	 * Replaced by every load method and by resetAlphaCalculator; it stays null until one of them
	 * succeeds.
	 */
	AlphaCalculator alphaCalc;
	
	static {
		// Runs once when the class loads, so all Run instances share the calculator's error limit
		// through the inherited static.
		errorLimit = AlphaControl.errorLimit;
	}
	
	public Run() {
		super();
		redirectToFile = false;
		infileNamesV = new Vector<>();

		// initialize variables after setting other options
		init();
	}

	public Vector<String> infileNamesV() { return infileNamesV; }
	
	/**
	 * Loads the ENSDF file and sets the input file path.
	 * @param ensfilePath path of the ENSDF file
	 * @throws Exception if the file cannot be loaded
	 */
	public void loadENSDFFile(String ensfilePath) throws Exception {
		try {
			alphaCalc = new AlphaCalculator();
			File f = new File(ensfilePath);
			alphaCalc.load(f);
			// Recorded only after the load succeeds, so a failed load keeps the previous input
			// path.
			setInfilePath(ensfilePath);
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, including a parse error in a file that does exist, is rethrown with
			// this one message; the printed stack trace is the only record of the real cause.
			throw new IOException("Error: ENSDF file does not exist: " + ensfilePath);
		}
	}
	/**
	 * Unlike loadENSDFFile, this leaves infilePath unchanged.
	 */
	public void loadENSDFFiles(File[] files) throws IOException {
		try {
			alphaCalc = new AlphaCalculator();
			alphaCalc.load(files);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException("Error when loading ENSDF files");
		}
	}
	
	public void loadENSDFLines(Vector<String> lines) throws IOException {
		try {
			alphaCalc = new AlphaCalculator();
			alphaCalc.load(lines);
			// Raw lines have no backing file, so the calculator's input path is blanked.
			alphaCalc.setInputFilepath("");
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException("Error when loading ENSDF lines");
		}
	}
	
	@Override
	public void setNFiles(int n) { 
		// Requires a loaded calculator; alphaCalc is null before any load.
		alphaCalc.setNFiles(n);
	}

	@Override
	public void load(Vector<String> lines) { }
	
	public void resetAlphaCalculator() { 
		try {
			alphaCalc = new AlphaCalculator();
		} catch (Exception e) {
			// If construction fails, the previous calculator remains in place.
			e.printStackTrace();
		}
	}
	
	public void runAlphaCalculator() {
		try {
			long startTime = System.currentTimeMillis();
			// Clears the calculator's message and report buffers and the base output first, so
			// text from an earlier run does not mix in.
			alphaCalc.clearMessage();
			alphaCalc.clearReport();
			clear();
			String msg = "";

			printMessage("      Input file: " + alphaCalc.getInputFilepath());
			printMessage("     Output file: " + alphaCalc.getOutputFilepath());
			printMessage("     Report file: " + alphaCalc.getReportFilepath());

			printMessage("\nRunning Alpha-decay calculator...\n");

			if (AlphaControl.isUseQFromAME) printMessage("\n### Q-values from AME2020 instead of from dataset will be used for calculations.\n");
			// The uncertainty settings and the declaration are joined and printed only when the
			// result is not blank.
			msg = AlphaCalculator.printUncertaintySettingsForRI("");
			
			msg += "\n" + alphaCalc.printDeclaration("**");
			if (!msg.trim().isEmpty()) printMessage(msg);
			
			alphaCalc.start();
			printMessage("\nDone running Alpha-decay Calculator\n");
			// Read after start(), so it reflects where this run wrote its output.
			setOutfilePath(alphaCalc.getOutputFilepath());

			long endTime = System.currentTimeMillis();
			// For example, 1234 ms gives 1.234 seconds.
			float timeElapsed = (endTime - startTime) / 1000F; // in seconds
			printMessage("Time elapsed: " + String.format("%.3f", timeElapsed) + " seconds");
		} catch (Exception e) {
			e.printStackTrace();
			// Errors are shown in the message output, not thrown, so callers never see an
			// exception from a run.
			printMessage("Error: " + e);
		}
	}

	public AlphaCalculator getAlphaCalculator() { return alphaCalc; }
	
	boolean isFileUpdated(String filepath, long oldTime) {
		File f;
		
		try {
			// A bare name with no separator resolves under Setup.outdir: "a.txt" becomes outdir +
			// separator + "a.txt". Any exception yields false.
			if (!filepath.contains("/") && !filepath.contains("\\")) f = new File(Setup.outdir + dirSeparator + filepath);
			else f = new File(filepath);
			return isFileUpdated(f, oldTime);
		} catch (Exception e) {
			return false;
		}
	}
	
	boolean isFileUpdated(File f, long oldTime) {
		try {
			// True only if the file was modified strictly after oldTime and is non-empty. A
			// missing file reports time 0 and length 0, so it gives false.
			if (f.lastModified() > oldTime && f.length() > 0) return true;
			else return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	public String getOutfilePath() { return outfilePath; }
	public String getInfilePath() { return infilePath; }
	public String getReportFilePath() { return reportFilePath; }
	@Override
	public String getLogFilePath() { return ""; }
	
	public void setInfilePath(String s) { infilePath = s; }
	public void setOutfilePath(String s) { outfilePath = s; }
	public void setReportFilePath(String s) { reportFilePath = s; }
	
	@Override
	public String title() {
		return "** Java program for calculating r0 and HF of alpha decay (update 10/15/2024) **";
	}
	@Override
	public String version() {
		return "10/15/2024";
	}
	@Override
	public String name() {
		return "TorraBex";
	}
	
	public String usage() {
		// Returns only two separator lines.
		String s = "";
		
		s += "------------------------------------------------------------------------------------    \n";
		s += "------------------------------------------------------------------------------------    \n";

		return s;
	}
		
	@Override
	public String outdir() { return Setup.outdir; }

	@Override
	public String printDeclaration(String indent) {
		// Returns an empty string whatever the indent.
		String s = "";
		
		
		return s;
	}
	
}

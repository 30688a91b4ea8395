/*
 * Loads ENSDF lines, splits them into datasets, and drives GABS and GTOL over the same dataset
 * list, writing each tool's files and a combined file with both tools' changes. Each load replaces
 * the list and rebuilds both tools, so a normalization chosen in the GABS of an earlier load is
 * lost. runGLSC works on whatever the last load left.
 */
package glsc.main;

import glsc.base.EnsdfWrapGTOL;
import glsc.base.GABS;
import glsc.base.GTOL;

import ensdfparser.base.BaseRun;
import ensdfparser.nds.util.Str;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JTextArea;

//Controller class that connects the UI with GTOL and GABS
public class Run extends BaseRun<JTextArea> {
	public static final String combinedFileName="GLSC_combined.out";
	private String infilePath="";
	private String outdir=System.getProperty("user.dir");
	private Vector<EnsdfWrapGTOL> ensdfWrapsV=new Vector<>();
	/**
	 * Both tools hold this same vector, so a dataset's fit and normalization results, kept in its
	 * EnsdfWrapGTOL, are seen by both.
	 */
	private GTOL gtol=new GTOL(ensdfWrapsV);
	private GABS gabs=new GABS(ensdfWrapsV);

	public Run() {
		super();
		redirectToFile=false;
		init();
	}

	public void loadENSDFFile(String ensfilePath) throws Exception {
		loadENSDFFiles(new File[] {new File(ensfilePath)});
		infilePath=ensfilePath;
	}

	public void loadENSDFFiles(File[] files) throws Exception {
		Vector<String> linesV=new Vector<>();
		for (File f : files) {
			linesV.addAll(Str.readFile(f));
			// The blank line ends the last dataset of each file, so the datasets of two files
			// never merge.
			linesV.add("");
		}
		load(linesV);
		infilePath=files.length>0 ? files[0].getPath() : "";
	}

	/**
	 * Splits the lines into datasets at blank lines and makes new GTOL and GABS for them.
	 */
	@Override
	public void load(Vector<String> lines) {
		ensdfWrapsV=new Vector<>();
		Vector<String> datasetV=new Vector<>();
		// The loop goes one step past the end, so the final dataset is flushed even without a
		// trailing blank line; repeated blank lines find datasetV empty and add nothing.
		for (int i=0; i<=lines.size(); i++) {
			if (i<lines.size() && !lines.get(i).trim().isEmpty()) {
				datasetV.add(lines.get(i));
				continue;
			}
			if (datasetV.isEmpty()) continue;
			try {
				ensdfWrapsV.add(new EnsdfWrapGTOL(datasetV));
			} catch (Exception e) {
				printMessage("Error: cannot read the dataset "+datasetV.get(0).trim()+": "+e);
			}
			// A new vector is needed here rather than clear(), because each EnsdfWrapGTOL keeps
			// the vector it was given as its lines.
			datasetV=new Vector<>();
		}
		gtol=new GTOL(ensdfWrapsV);
		gabs=new GABS(ensdfWrapsV);
		printMessage(ensdfWrapsV.size()+" dataset(s) loaded");
	}

	/**
	 * Fits the level energies and works out the feedings (GTOL), then the absolute intensities
	 * (GABS), and writes their files and GLSC_combined.out into the output folder.
	 */
	public void runGLSC() {
		try {
			long startTime=System.currentTimeMillis();
			printMessage("      Input file: "+infilePath);
			printMessage("   Output folder: "+outdir);
			new File(outdir).mkdirs();
			// GABS runs first because GTOL.calculateFeedings takes NR*BR from the dataset when
			// GABS set it from a chosen normalization.
			printMessage("\nRunning GABS...");
			gabs.start(outdir);
			printMessage("Done: "+GABS.reportFileName+", "+GABS.outFileName);
			printMessage("Running GTOL...");
			gtol.start(outdir);
			printMessage("Done: "+GTOL.reportFileName+", "+GTOL.outFileName);
			PrintWriter out=new PrintWriter(new File(outdir, combinedFileName));
			for (EnsdfWrapGTOL w : ensdfWrapsV) {
				// GTOL's changed lines are fed to GABS, so the combined file holds the fitted
				// energies, feedings, new NR and %IG records together.
				Vector<String> linesV=gabs.updateLines(w, gtol.updateLines(w, w.linesV()));
				linesV.add("");
				Str.write(out, linesV);
				printMessage(String.format("%s: chi2=%.3f, NR*BR=%s", w.DSId(), w.chi2(), Double.isNaN(w.nrbr()) ? "none" : String.format("%.4g", w.nrbr())));
			}
			out.close();
			printMessage("Done: "+combinedFileName);
			printMessage("Time elapsed: "+String.format("%.3f", (System.currentTimeMillis()-startTime)/1000F)+" seconds");
		} catch (Exception e) {
			printMessage("Error: "+e);
			e.printStackTrace();
		}
	}

	public GTOL getGTOL() { return gtol; }
	public GABS getGABS() { return gabs; }
	public void setOutdir(String s) { outdir=s; }

	@Override
	public String title() {
		return "** Java program for fitting gammas&calculating feedings (update 11/01/2024) **";
	}
	@Override
	public String version() {
		return "11/01/2024";
	}
	@Override
	public String name() {
		return "GLSC";
	}
	@Override
	public String outdir() { return outdir; }
	@Override
	public String printDeclaration(String indent) { return ""; }
	@Override
	public String getLogFilePath() { return ""; }
}

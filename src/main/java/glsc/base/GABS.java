package glsc.base;

import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.ensdf.EnsdfUtil;

import java.io.File;
import java.util.Vector;

/**
 * Absolute gamma intensities per 100 parent decays, %IG=RI*NR*BR, for each loaded dataset. NR*BR
 * comes from the total intensity to the ground state, from gammas of known summed intensity
 * (single dataset only), or from the dataset's own NR (or NRBR of its PN record). Writes
 * Java_GABS.rpt and Java_GABS.out.
 */
public class GABS {
	public static final String reportFileName="Java_GABS.rpt";
	public static final String outFileName="Java_GABS.out";

	private Vector<EnsdfWrapGTOL> ensdfWrapsV;
	private Vector<GammaWrapGTOL> normGammaWrapsV=new Vector<>();
	private SDS2XDX sumIntensityForNorm=null, tiToGSForNorm=null;
	private boolean isUseTiToGSForNorm=false, isUseInputNR=false;
	private boolean isSumForTI=true, isSumForCurrentBranch=true, isCascadeNormGammas=false;

	public GABS(Vector<EnsdfWrapGTOL> ensdfWrapsV) {
		this.ensdfWrapsV=ensdfWrapsV;
	}

	public Vector<EnsdfWrapGTOL> ensdfWrapsV() { return ensdfWrapsV; }
	public Vector<GammaWrapGTOL> normGammaWrapsV() { return normGammaWrapsV; }
	public void setIsUseTiToGSForNorm(boolean b) { isUseTiToGSForNorm=b; }
	public void setTiToGSForNorm(SDS2XDX x) { tiToGSForNorm=x; }
	public void setIsUseInputNR(boolean b) { isUseInputNR=b; }
	public void setSumIntensityForNorm(SDS2XDX x) { sumIntensityForNorm=x; }
	public void setIsSumForTI(boolean b) { isSumForTI=b; }
	public void setIsSumForCurrentBranch(boolean b) { isSumForCurrentBranch=b; }
	public void setIsCascadeNormGammas(boolean b) { isCascadeNormGammas=b; }

	/** Drops the normalization chosen for the dataset and its results. */
	public void reset(EnsdfWrapGTOL w) {
		// Leaves the TI-to-GS settings as they are; only the selected-gamma choices are cleared.
		normGammaWrapsV.clear();
		sumIntensityForNorm=null;
		isUseInputNR=false;
		isSumForTI=true;
		isSumForCurrentBranch=true;
		isCascadeNormGammas=false;
		w.resetNorm();
	}

	public void start(String outdir) throws Exception {
		Vector<String> reportV=new Vector<>(), outV=new Vector<>();
		for (EnsdfWrapGTOL w : ensdfWrapsV) {
			calculate(w);
			reportV.add("Dataset: "+w.DSId());
			reportV.add("  "+w.normNote);
			reportV.add("  NR="+GammaWrapGTOL.format(w.nr, w.dnr)+"  NR*BR="+GammaWrapGTOL.format(w.nrbr, w.dnrbr));
			reportV.add(String.format("  %-12s %-10s %-10s %-12s %s", "EG", "RI", "TI", "%IG", ""));
			for (GammaWrapGTOL g : w.gammaWrapsV()) {
				reportV.add(String.format("  %-12s %-10s %-10s %-12s %s", g.EG(), g.RI(), g.TI(),
						Double.isNaN(g.absIG) ? "" : GammaWrapGTOL.format(g.absIG, g.dabsIG), normGammaWrapsV.contains(g) ? "used for NR" : ""));
			}
			reportV.add("");
			outV.addAll(updateLines(w, w.linesV()));
			outV.add("");
		}
		GTOL.write(new File(outdir, reportFileName), reportV);
		GTOL.write(new File(outdir, outFileName), outV);
	}

	/**
	 * NR*BR from the TI to the ground state (sum TI(to g.s.)*NR*BR=TI to g.s.), from the selected
	 * gammas (sum TI or RI of them, times NR, is the given sum per 100 decays of this branch, or
	 * times NR*BR per 100 decays of all branches; gammas in a cascade each carry the sum, 100 when
	 * it is empty), or else the input NR*BR; then %IG=RI*NR*BR for every gamma.
	 */
	void calculate(EnsdfWrapGTOL w) {
		// Clears earlier results first, so a dataset that gets no normalization ends with NaN, not
		// last run's values.
		w.resetNorm();
		double[] in=w.inputNorm();
		double br=in[2], dbr=in[3];
		// s=100 is the sum per 100 decays used when no sum is given.
		double sum=0, var=0, s=100, ds=0;
		Vector<GammaWrapGTOL> gams=new Vector<>();
		if (isUseTiToGSForNorm && tiToGSForNorm!=null) {
			// Only gammas to a level whose input energy is exactly 0 count toward the ground
			// state.
			for (GammaWrapGTOL g : w.gammaWrapsV()) if (g.FLI()>=0 && w.levelE[g.FLI()]==0) gams.add(g);
			s=tiToGSForNorm.x();
			ds=tiToGSForNorm.dx();
			w.normNote="NR*BR from TI to the ground state="+GammaWrapGTOL.format(s, ds)+"%";
		} else if (!isUseInputNR && normGammaWrapsV.size()>0 && w.gammaWrapsV().contains(normGammaWrapsV.get(0))) {
			gams.addAll(normGammaWrapsV);
			if (sumIntensityForNorm!=null && !sumIntensityForNorm.s().isEmpty()) {
				s=sumIntensityForNorm.x();
				ds=sumIntensityForNorm.dx();
			}
			w.normNote="NR from "+gams.size()+" selected gammas with sum "+(isSumForTI ? "TI" : "RI")+"="+GammaWrapGTOL.format(s, ds)
					+"% per 100 decays of "+(isSumForCurrentBranch ? "this branch" : "all branches")+(isCascadeNormGammas ? ", in a cascade" : "");
		} else {
			w.nr=in[0]; w.dnr=in[1];
			w.nrbr=in[4]; w.dnrbr=in[5];
			w.normNote="input NR and BR, or NRBR";
			if (Double.isNaN(w.nrbr)) w.normNote="no NR given: no absolute intensities";
		}
		if (gams.size()>0) {
			for (GammaWrapGTOL g : gams) {
				// TI is always summed for the TI-to-GS normalization, whatever isSumForTI says.
				double x=isSumForTI || isUseTiToGSForNorm ? g.ti() : g.ri(), dx=isSumForTI || isUseTiToGSForNorm ? g.dti() : g.dri();
				// Gammas without that intensity add nothing to the sum.
				if (Double.isNaN(x)) continue;
				sum+=x;
				var+=dx*dx;
			}
			// In a cascade each gamma carries the whole sum, so their mean is used. TI 40 and 60
			// give 50, and the variance is divided by n*n.
			if (isCascadeNormGammas && !isUseTiToGSForNorm) {
				sum/=gams.size();
				var/=gams.size()*gams.size();
			}
			// Returns with nr and nrbr still NaN, so no %IG is written.
			if (sum<=0) {
				w.normNote+=": no intensity in these gammas";
				return;
			}
			// Example: s=100, ds=0 and sum=50 give 2.
			double x=s/sum, dx=x*Math.hypot(ds/s, Math.sqrt(var)/sum);
			// A sum per 100 decays of this branch gives NR, and BR then gives NR*BR. Otherwise the
			// result is NR*BR and NR is divided out of it.
			if (isSumForCurrentBranch && !isUseTiToGSForNorm) {
				w.nr=x; w.dnr=dx;
				w.nrbr=x*br; w.dnrbr=w.nrbr*Math.hypot(dx/x, dbr/br);
			} else {
				w.nrbr=x; w.dnrbr=dx;
				w.nr=x/br; w.dnr=w.nr*Math.hypot(dx/x, dbr/br);
			}
		}
		if (Double.isNaN(w.nrbr)) return;
		for (GammaWrapGTOL g : w.gammaWrapsV()) {
			// A gamma without RI gets no %IG.
			if (Double.isNaN(g.ri())) continue;
			g.absIG=g.ri()*w.nrbr;
			g.dabsIG=Math.hypot(g.dri()*w.nrbr, g.ri()*w.dnrbr);
		}
	}

	/**
	 * The dataset's lines with a "%IG=" continuation record after each gamma and its continuation
	 * records, and the NR of the N record replaced when it was worked out here.
	 */
	public Vector<String> updateLines(EnsdfWrapGTOL w, Vector<String> linesV) {
		Vector<String> v=new Vector<>();
		String igLine="";
		int ig=0;
		boolean isLevelSeen=false;
		for (String line : linesV) {
			// A record has ' ' or '1' in column 6 and a blank column 7, with its type in column 8.
			// A line of 7 characters or fewer is never a record.
			boolean isRecord=line.length()>7 && " 1".indexOf(line.charAt(5))>=0 && line.charAt(6)==' ';
			boolean isGammaCont=line.length()>7 && line.charAt(6)==' ' && line.charAt(7)=='G' && !isRecord;
			// The pending %IG line goes after the gamma's last continuation record, before the
			// first line that is not one.
			if (!igLine.isEmpty() && !isGammaCont) {
				v.add(igLine);
				igLine="";
			}
			if (isRecord && line.charAt(7)=='L') isLevelSeen=true;
			// NR is rewritten only when it was worked out here, not when it was taken from the
			// input.
			if (isRecord && line.charAt(7)=='N' && !Double.isNaN(w.nr) && !w.normNote.startsWith("input")) line=GTOL.setValue(line, w.nr, w.dnr, 9, 10);
			// G records before the first L record are skipped. The ig-th G record after it matches
			// the ig-th wrapped gamma, in the order the constructor built them.
			if (isRecord && line.charAt(7)=='G' && isLevelSeen && ig<w.gammaWrapsV().size()) {
				GammaWrapGTOL g=w.gammaWrapsV().get(ig++);
				if (!Double.isNaN(g.absIG) && g.absIG>0) {
					String[] p=GammaWrapGTOL.sds(g.absIG, g.dabsIG);
					// Keeps the NUCID in columns 1-5, then marks a gamma continuation record.
					igLine=line.substring(0, 5)+"2 G "+EnsdfUtil.printValueAsContinuation("%IG", p[0], p[1], "");
				}
			}
			v.add(line);
		}
		// A %IG line still pending after the last gamma is written at the end.
		if (!igLine.isEmpty()) v.add(igLine);
		return v;
	}
}

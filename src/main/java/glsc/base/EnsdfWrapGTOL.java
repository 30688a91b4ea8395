package glsc.base;

import ensdfparser.ensdf.ENSDF;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;
import ensdfparser.ensdf.Normal;

import java.util.Vector;

/**
 * One dataset for GTOL and GABS: its lines, its levels and its gammas, and the results of the
 * level fit, the feedings and the normalization.
 */
public class EnsdfWrapGTOL {
	private ENSDF ens;
	private Vector<String> linesV;
	private Vector<Level> levelsV=new Vector<>();
	private Vector<GammaWrapGTOL> gammaWrapsV=new Vector<>();
	double[] levelE, levelDE;//input level energies, NaN when not numeric

	//GTOL results
	boolean[] isFitted;
	double[] fitE, fitDE, feed, dfeed;
	double chi2=0;
	int nFitGammas=0;
	String feedNote="";

	//GABS results: NR*BR used for %IG, NR written to the N record
	double nrbr=Double.NaN, dnrbr=0, nr=Double.NaN, dnr=0;
	String normNote="";

	public EnsdfWrapGTOL(Vector<String> lines) throws Exception {
		linesV=lines;
		ens=new ENSDF();
		ens.setValues(lines);
		int n=ens.nLevels();
		levelE=new double[n];
		levelDE=new double[n];
		for (int i=0; i<n; i++) {
			Level lev=ens.levelAt(i);
			levelsV.add(lev);
			double[] x=GammaWrapGTOL.parse(lev.ES(), lev.DES());
			levelE[i]=x[0];
			levelDE[i]=x[1];
		}
		// Gammas are wrapped only after every level is listed, because a gamma's final level can
		// come later in the dataset than its initial level.
		for (int i=0; i<n; i++) {
			Level lev=levelsV.get(i);
			for (int j=0; j<lev.nGammas(); j++) {
				Gamma g=lev.gammaAt(j);
				int f=g.FLI();//the level named by FL=, or closest to EI-EG; -1 when none
				gammaWrapsV.add(new GammaWrapGTOL(g, i, lev, f, f<0 ? null : levelsV.get(f)));
			}
		}
		// Starts with no normalization. GABS sets nrbr and nr, and absIG in each gamma.
		resetNorm();
	}

	void resetNorm() {
		nrbr=Double.NaN; dnrbr=0; nr=Double.NaN; dnr=0;
		normNote="";
		for (GammaWrapGTOL g : gammaWrapsV) {
			g.absIG=Double.NaN;
			g.dabsIG=0;
		}
	}

	/**
	 * NR and BR of the N record, or NRBR of the PN record: {NR, dNR, BR, dBR, NRBR, dNRBR}. NR and
	 * NRBR are NaN when not given; an empty BR is 1.
	 */
	double[] inputNorm() {
		// Defaults: NR and NRBR not given, and BR=1 so that NR alone still gives NR*BR.
		double[] nr={Double.NaN, 0}, br={1, 0}, nrbr={Double.NaN, 0};
		try {
			Normal norm=ens.norm();
			nr=GammaWrapGTOL.parse(norm.NRS(), norm.DNRS());
			double[] x=GammaWrapGTOL.parse(norm.BRS(), norm.DBRS());
			if (!Double.isNaN(x[0])) br=x;
			nrbr=GammaWrapGTOL.parse(norm.NRBRS(), norm.DNRBRS());
		} catch (Exception e) {}
		// With no NRBR, it is derived from NR and BR. Example: NR=0.5 with 10% and BR=0.8 with 5%
		// give NRBR=0.4, and a relative uncertainty of hypot(0.1, 0.05)=0.112, so 0.045.
		if (Double.isNaN(nrbr[0]) && !Double.isNaN(nr[0])) nrbr=new double[] {nr[0]*br[0], nr[0]*br[0]*Math.hypot(rel(nr), rel(br))};
		return new double[] {nr[0], nr[1], br[0], br[1], nrbr[0], nrbr[1]};
	}

	static double rel(double[] x) {
		// Relative uncertainty. A zero value gives 0 rather than dividing by zero.
		return x[0]==0 ? 0 : x[1]/x[0];
	}

	/** The DSID, or "" when the dataset has none. */
	public String DSId() {
		try {
			return ens.DSId0().trim();
		} catch (Exception e) {
			return "";
		}
	}

	/** Mass number, 0 when unknown (then no recoil correction). */
	public int A() {
		try {
			return ens.nucleus().A();
		} catch (Exception e) {
			return 0;
		}
	}

	public Vector<String> linesV() { return linesV; }
	public Vector<Level> levelsV() { return levelsV; }
	public Vector<GammaWrapGTOL> gammaWrapsV() { return gammaWrapsV; }
	public int nLevels() { return levelsV.size(); }
	public double chi2() { return chi2; }
	public double fitE(int i) { return fitE[i]; }
	public double fitDE(int i) { return fitDE[i]; }
	public double feed(int i) { return feed[i]; }
	public double nrbr() { return nrbr; }
}

package glsc.base;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Least-squares fit of the level energies to the gamma energies, and the level feedings from the
 * intensity balance, for each loaded dataset. Writes Java_GTOL.rpt and Java_GTOL.out.
 */
public class GTOL {
	public static final String reportFileName="Java_GTOL.rpt";
	public static final String outFileName="Java_GTOL.out";
	/**
	 * Recoil energy needs the nuclear mass in keV, taken here as A times this.
	 */
	static final double amuKeV=931494.10242;//atomic mass unit in keV
	static final double defaultDEG=1.0;//keV, for a gamma without uncertainty

	private Vector<EnsdfWrapGTOL> ensdfWrapsV;

	public GTOL(Vector<EnsdfWrapGTOL> ensdfWrapsV) {
		this.ensdfWrapsV=ensdfWrapsV;
	}

	public int nENSDF() { return ensdfWrapsV.size(); }

	public void start(String outdir) throws Exception {
		Vector<String> reportV=new Vector<>(), outV=new Vector<>();
		for (EnsdfWrapGTOL w : ensdfWrapsV) {
			fit(w);
			calculateFeedings(w);
			reportV.addAll(report(w));
			outV.addAll(updateLines(w, w.linesV()));
			outV.add("");
		}
		write(new File(outdir, reportFileName), reportV);
		write(new File(outdir, outFileName), outV);
	}

	static void write(File f, Vector<String> linesV) throws Exception {
		PrintWriter out=new PrintWriter(f);
		for (String s : linesV) out.println(s);
		out.close();
	}

	static double sigma(GammaWrapGTOL g) {
		// A zero uncertainty, given or unparsable, counts as 1 keV.
		return g.deg()>0 ? g.deg() : defaultDEG;
	}

	/** gamma energy plus the recoil energy of the nucleus, EG+EG^2/(2Mc^2) */
	static double transitionEnergy(double eg, int A) {
		// Example: EG=1000 keV and A=100 add 1e6/(2*100*931494.1)=0.0054 keV. With A=0 no recoil
		// is added.
		return A>0 ? eg+eg*eg/(2*A*amuKeV) : eg;
	}

	static boolean isUsable(EnsdfWrapGTOL w, GammaWrapGTOL g) {
		// A NaN among EG, EI and EF makes the sum NaN, so a gamma needs a final level and all
		// three energies numeric.
		return g.FLI()>=0 && !Double.isNaN(g.eg()+w.levelE[g.ILI()]+w.levelE[g.FLI()]);
	}

	/**
	 * The ground state (E=0) is fixed; every other level joined to it through gammas is fitted,
	 * and the rest keep their input energies. chi2=sum[(EI-EF-EG-recoil)/DEG]^2 is minimized by
	 * solving the normal equations; the inverse of the normal matrix gives the uncertainties.
	 */
	void fit(EnsdfWrapGTOL w) {
		int n=w.nLevels();
		w.isFitted=new boolean[n];
		w.fitE=w.levelE.clone();
		w.fitDE=w.levelDE.clone();
		w.chi2=0;
		w.nFitGammas=0;
		boolean[] isJoined=new boolean[n];
		// Every level with input energy 0 is an anchor and is never fitted.
		for (int i=0; i<n; i++) isJoined[i]=(w.levelE[i]==0);
		// Repeats until nothing changes. A level becomes fitted once a usable gamma joins it to a
		// joined level. Levels joined only among themselves keep their input energies.
		for (boolean isChanged=true; isChanged;) {
			isChanged=false;
			for (GammaWrapGTOL g : w.gammaWrapsV()) {
				if (!isUsable(w, g) || isJoined[g.ILI()]==isJoined[g.FLI()]) continue;
				int k=isJoined[g.ILI()] ? g.FLI() : g.ILI();
				isJoined[k]=true;
				w.isFitted[k]=true;
				isChanged=true;
			}
		}
		int[] index=new int[n];
		int m=0;
		// Row of each fitted level in the normal equations, -1 for a fixed level.
		for (int i=0; i<n; i++) index[i]=w.isFitted[i] ? m++ : -1;
		if (m==0) return;
		double[][] a=new double[m][m];
		double[] b=new double[m];
		for (GammaWrapGTOL g : w.gammaWrapsV()) {
			if (!isUsable(w, g)) continue;
			int i=index[g.ILI()], f=index[g.FLI()];
			// A gamma between two fixed levels enters neither the equations nor nFitGammas.
			if (i<0 && f<0) continue;
			// Weight 1/DEG^2. The residual of this gamma is EI-EF-e.
			double wt=1/Math.pow(sigma(g), 2), e=transitionEnergy(g.eg(), w.A());
			if (i>=0) {
				a[i][i]+=wt;
				// From d/dEI of wt*(EI-EF-e)^2. A fixed final level's energy moves to the right
				// side.
				b[i]+=wt*e;
				if (f>=0) a[i][f]-=wt;
				else b[i]+=wt*w.levelE[g.FLI()];
			}
			if (f>=0) {
				a[f][f]+=wt;
				// From d/dEF, with the sign reversed. A fixed initial level's energy moves to the
				// right side.
				b[f]-=wt*e;
				if (i>=0) a[f][i]-=wt;
				else b[f]+=wt*w.levelE[g.ILI()];
			}
			w.nFitGammas++;
		}
		double[][] inv=invert(a);
		for (int k=0; k<n; k++) {
			if (index[k]<0) continue;
			double x=0;
			for (int j=0; j<m; j++) x+=inv[index[k]][j]*b[j];
			w.fitE[k]=x;
			// The uncertainty is the square root of the inverse's diagonal, not scaled by chi2.
			w.fitDE[k]=Math.sqrt(inv[index[k]][index[k]]);
		}
		for (GammaWrapGTOL g : w.gammaWrapsV()) {
			// chi2 uses the same gammas as nFitGammas: usable ones touching a fitted level.
			if (isUsable(w, g) && (w.isFitted[g.ILI()] || w.isFitted[g.FLI()])) w.chi2+=Math.pow(deviation(w, g)/sigma(g), 2);
		}
	}

	/** EG less the gamma energy from the fitted levels */
	static double deviation(EnsdfWrapGTOL w, GammaWrapGTOL g) {
		return transitionEnergy(g.eg(), w.A())-(w.fitE[g.ILI()]-w.fitE[g.FLI()]);
	}

	/** Gauss-Jordan inversion with partial pivoting of a symmetric positive-definite matrix */
	static double[][] invert(double[][] a) {
		int m=a.length;
		double[][] t=new double[m][2*m];
		for (int i=0; i<m; i++) {
			System.arraycopy(a[i], 0, t[i], 0, m);
			t[i][m+i]=1;
		}
		for (int c=0; c<m; c++) {
			int p=c;
			// Swaps the row with the largest entry in this column into the pivot position.
			for (int r=c+1; r<m; r++) if (Math.abs(t[r][c])>Math.abs(t[p][c])) p=r;
			double[] tmp=t[c]; t[c]=t[p]; t[p]=tmp;
			double d=t[c][c];
			for (int j=0; j<2*m; j++) t[c][j]/=d;
			for (int r=0; r<m; r++) {
				double f=t[r][c];
				if (r==c || f==0) continue;
				for (int j=0; j<2*m; j++) t[r][j]-=f*t[c][j];
			}
		}
		double[][] inv=new double[m][m];
		for (int i=0; i<m; i++) System.arraycopy(t[i], m, inv[i], 0, m);
		return inv;
	}

	/**
	 * Feeding of a level: (sum TI out - sum TI in)*NR*BR per 100 parent decays; the ground state
	 * gets 100*BR less the other feedings. NR*BR is the one GABS worked out, when a normalization is
	 * chosen, else the input one; without NR the feedings are relative (NR=1).
	 */
	void calculateFeedings(EnsdfWrapGTOL w) {
		int n=w.nLevels();
		double[] norm=w.inputNorm();
		// The GABS result is used only when it did not come from the input NR.
		if (!Double.isNaN(w.nrbr) && !w.normNote.startsWith("input")) {//set by GABS from the chosen normalization
			norm[4]=w.nrbr;
			norm[5]=w.dnrbr;
		}
		double nrbr=norm[4], dnrbr=norm[5];
		w.feedNote="NR*BR="+GammaWrapGTOL.format(nrbr, dnrbr);
		if (Double.isNaN(nrbr)) {
			nrbr=1;
			w.feedNote="no NR given: relative feedings (NR=1)";
		}
		double[] sum=new double[n], var=new double[n];
		for (GammaWrapGTOL g : w.gammaWrapsV()) {
			if (Double.isNaN(g.ti())) continue;
			// TI out of a level adds to its feeding and TI into it subtracts. Example: 30 out and
			// 10 in give 20*NR*BR. A gamma without a final level counts only as outgoing.
			sum[g.ILI()]+=g.ti();
			var[g.ILI()]+=g.dti()*g.dti();
			if (g.FLI()<0) continue;
			sum[g.FLI()]-=g.ti();
			var[g.FLI()]+=g.dti()*g.dti();
		}
		w.feed=new double[n];
		w.dfeed=new double[n];
		int gs=-1;
		double feedSum=0, dfeedSum=0;
		for (int i=0; i<n; i++) {
			w.feed[i]=sum[i]*nrbr;
			w.dfeed[i]=Math.hypot(Math.sqrt(var[i])*nrbr, sum[i]*dnrbr);
			// Only the first level at E=0 is the ground state. Any later E=0 level counts with the
			// others.
			if (w.levelE[i]==0 && gs<0) gs=i;
			else {
				feedSum+=w.feed[i];
				dfeedSum+=w.dfeed[i]*w.dfeed[i];
			}
		}
		if (gs>=0 && !Double.isNaN(norm[4])) {
			// Example: BR=1 and other feedings summing to 80 leave 20 for the ground state. BR
			// here is always the input BR.
			w.feed[gs]=100*norm[2]-feedSum;
			w.dfeed[gs]=Math.hypot(100*norm[3], Math.sqrt(dfeedSum));
		} else if (gs>=0) {
			// Without any NR the ground-state feeding is left NaN and shown empty.
			w.feed[gs]=Double.NaN;
		}
	}

	Vector<String> report(EnsdfWrapGTOL w) {
		Vector<String> v=new Vector<>();
		v.add("Dataset: "+w.DSId());
		v.add(w.A()>0 ? "  Recoil correction for A="+w.A() : "  No mass number: no recoil correction");
		v.add(String.format("  %-12s %-4s %-16s %-14s %s", "E(level)", "DE", "E(fit)", "feeding(%)", ""));
		for (int i=0; i<w.nLevels(); i++) {
			String fit=w.isFitted[i] ? GammaWrapGTOL.format(w.fitE[i], w.fitDE[i]) : "fixed";
			String feed=Double.isNaN(w.feed[i]) ? "" : GammaWrapGTOL.format(w.feed[i], w.dfeed[i]);
			String note=w.feed[i]<0 ? "negative feeding" : "";
			v.add(String.format("  %-12s %-4s %-16s %-14s %s", w.levelsV().get(i).ES(), w.levelsV().get(i).DES(), fit, feed, note));
		}
		v.add("  Feedings: "+w.feedNote);
		v.add(String.format("  %-16s %-16s %-12s %-4s %-12s %-10s %s", "EI(fit)", "EF(fit)", "EG", "DEG", "EG(calc)", "EG-calc", "(EG-calc)/DEG"));
		for (GammaWrapGTOL g : w.gammaWrapsV()) {
			if (!isUsable(w, g)) {
				v.add("  gamma "+g.EG()+" from level "+g.EI()+": not in the fit (no final level or no numeric energy)");
				continue;
			}
			double dev=deviation(w, g);
			v.add(String.format("  %-16s %-16s %-12s %-4s %-12.3f %-10.3f %.2f%s", GammaWrapGTOL.format(w.fitE[g.ILI()], w.fitDE[g.ILI()]),
					GammaWrapGTOL.format(w.fitE[g.FLI()], w.fitDE[g.FLI()]), g.gamma().ES(), g.gamma().DES(),
					g.eg()-dev, dev, dev/sigma(g), g.deg()>0 ? "" : "  (DEG="+defaultDEG+" keV assumed)"));
		}
		int nFree=0;
		for (boolean b : w.isFitted) if (b) nFree++;
		// Degrees of freedom are the gammas in the fit less the fitted levels.
		int dof=w.nFitGammas-nFree;
		v.add(String.format("  chi2=%.3f for %d degrees of freedom%s", w.chi2, dof, dof>0 ? String.format(", chi2/dof=%.3f", w.chi2/dof) : ""));
		v.add("");
		return v;
	}

	/**
	 * The dataset's lines with the fitted energies in the L records and, in a decay dataset, the
	 * feedings in the B (IB), A (IA) or E (TI) record of each level; a record is added where the
	 * level has none.
	 */
	public Vector<String> updateLines(EnsdfWrapGTOL w, Vector<String> linesV) {
		Vector<String> v=new Vector<>();
		String id=w.DSId();
		// The decay type comes from the DSID. Any other dataset gets no feeding records.
		char type=id.matches(".*B- DECAY.*") ? 'B' : id.matches(".*(EC|B\\+) DECAY.*") ? 'E' : id.matches(".* A DECAY.*") ? 'A' : ' ';
		// Zero-based start: the E record's TI field starts at column 65 and is 10 wide, and IB or
		// IA starts at column 22 and is 8 wide.
		int col=type=='E' ? 64 : 21, width=type=='E' ? 10 : 8;
		int lev=-1, feedLev=-1;
		String nucid="";
		for (String line : linesV) {
			boolean isRecord=line.length()>7 && " 1".indexOf(line.charAt(5))>=0 && line.charAt(6)==' ';
			// The feeding goes into the first record after the level's L record and its
			// continuations. If that record is of the type it is overwritten, else a new record is
			// put before it.
			if (isRecord && feedLev>=0) {
				if (line.charAt(7)==type) line=setValue(line, w.feed[feedLev], w.dfeed[feedLev], col, width);
				else v.add(setValue(nucid+"  "+type, w.feed[feedLev], w.dfeed[feedLev], col, width));
				feedLev=-1;
			}
			// The lev-th L record matches the lev-th level. L records beyond nLevels are left
			// unchanged.
			if (isRecord && line.charAt(7)=='L' && ++lev<w.nLevels()) {
				if (w.isFitted[lev]) line=setValue(line, w.fitE[lev], w.fitDE[lev], 9, 10);
				nucid=line.substring(0, 5);
				// A zero or NaN feeding writes nothing.
				if (type!=' ' && w.feed[lev]!=0 && !Double.isNaN(w.feed[lev])) feedLev=lev;
			}
			v.add(line);
		}
		// The last level's feeding, when nothing followed it.
		if (feedLev>=0) v.add(setValue(nucid+"  "+type, w.feed[feedLev], w.dfeed[feedLev], col, width));
		return v;
	}

	/** puts a value and its uncertainty in ENSDF form into the width+2 columns starting at col */
	static String setValue(String line, double x, double dx, int col, int width) {
		String[] s=GammaWrapGTOL.sds(x, dx);
		// The value is left-justified in width columns, then the uncertainty is right-justified in
		// 2.
		return setField(line, String.format("%-"+width+"s%2s", s[0], s[1]), col);
	}

	static String setField(String line, String field, int col) {
		// Pads the line with blanks so the field always fits.
		StringBuilder sb=new StringBuilder(String.format("%-"+Math.max(line.length(), col+field.length())+"s", line));
		sb.replace(col, col+field.length(), field);
		return sb.toString();
	}
}

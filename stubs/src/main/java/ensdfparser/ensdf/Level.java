package ensdfparser.ensdf;

import java.util.Vector;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.Level); it is not that library.
// An L record: E 10-19, DE 20-21, J 22-39, T 40-49 (value and unit), DT 50-55, L 56-64, S 65-74,
// DS 75-76, flag 77, MS 78-79, Q 80; with its decay modes (%...=), XREF, the decays, delayed
// particles and gammas that follow it, and the band its flag points to.
public class Level extends Record {
	private static final String[][] TIME_UNITS={{"Y","3.15569259747E7"},{"D","86400"},{"H","3600"},{"M","60"},{"S","1"},
		{"MS","1E-3"},{"US","1E-6"},{"NS","1E-9"},{"PS","1E-12"},{"FS","1E-15"},{"AS","1E-18"}};
	/** hbar*ln(2) in eV s: a level width in eV gives the half-life hbar*ln(2)/width. */
	private static final double HBAR_LN2=6.582119569E-16*Math.log(2);
	private String JPiS="",TS="",T12S="",T12Unit="",DT12S="",lS="",sS="",dsS="",msS="",XREFS="";
	private String bandType="",bandFlag="";
	private int bandNum=-1;
	Nucleus nucleus;
	private Vector<DecayMode> decayModesV=new Vector<DecayMode>();
	Vector<Beta> betasV=new Vector<Beta>();
	Vector<ECBP> ECBPsV=new Vector<ECBP>();
	Vector<Alpha> alphasV=new Vector<Alpha>();
	Vector<DParticle> DParticlesV=new Vector<DParticle>();
	Vector<Gamma> gammasV=new Vector<Gamma>();

	@Override
	protected void readRecordLine(String line) {
		readLevelFields(line);
		lS=field(line,56,64);
		sS=field(line,65,74);
		dsS=field(line,75,76);
		flag=field(line,77,77);
		msS=field(line,78,79);
		q=field(line,80,80);
	}

	/** The fields an L record shares with a P record: E, DE, J, T and DT. */
	void readLevelFields(String line) {
		super.readRecordLine(line);
		JPiS=field(line,22,39);
		TS=field(line,40,49);
		DT12S=field(line,50,55);
		int i=TS.indexOf(' ');
		T12S=i>0?TS.substring(0,i):TS;
		T12Unit=i>0?TS.substring(i+1).trim():"";
	}

	@Override
	protected void readEntry(String entry,boolean suppressed) {
		if(entry.startsWith("%")) decayModesV.add(new DecayMode(entry));
		else if(entry.toUpperCase().startsWith("XREF=")) XREFS=rawValue(entry);
		else super.readEntry(entry,suppressed);
	}

	/** Marks the level as a member of band or sequence bandFlag, the bandNum-th one of its dataset. */
	void setBand(String type,String flag,int num) {
		bandType=type;
		bandFlag=flag;
		bandNum=num;
	}

	/** The half-life in seconds of T12S T12Unit shifted by dt in T12S's units; -1 when not numeric. */
	private double seconds(double dt) {
		double t=num(T12S);
		if(t<0 || !T12S.equals(numberPart(T12S))) return -1;
		String u=T12Unit.toUpperCase();
		for(String[] tu:TIME_UNITS) if(tu[0].equals(u)) return (t+dt)*Double.parseDouble(tu[1]);
		double eV=u.equals("EV")?1:u.equals("KEV")?1E3:u.equals("MEV")?1E6:-1;
		return eV>0?HBAR_LN2/((t+dt)*eV):-1;
	}

	/** The half-life in seconds; a width (EV, KEV, MEV) is turned into a half-life. -1 when not numeric. */
	public double T12D() {return seconds(0);}

	/** The upper bound of the half-life in seconds: from DT, or infinite above a limit (GT, GE), the value itself otherwise. */
	public double T12UpperD() {return bound(true);}

	/** The lower bound of the half-life in seconds: from DT, or 0 below a limit (LT, LE), the value itself otherwise. */
	public double T12LowerD() {return bound(false);}

	private double bound(boolean upper) {
		double t=T12D();
		if(t<0) return t;
		double[] ud=uncs(T12S,DT12S);
		if(ud!=null) {
			double a=seconds(ud[0]),b=seconds(-ud[1]);
			return upper?Math.max(a,b):Math.min(a,b);
		}
		boolean isWidth=T12Unit.toUpperCase().endsWith("EV");
		if(!DT12S.startsWith("L") && !DT12S.startsWith("G")) return t;
		if(DT12S.startsWith("L")!=isWidth) return upper?t:0;//the half-life is below t
		return upper?Double.POSITIVE_INFINITY:t;
	}

	/** The half-life as written in the T and DT fields, such as "1.2 PS 3". */
	public String halflife() {return (TS+" "+DT12S).trim();}

	public String JPiS() {return JPiS;}
	public String T12S() {return T12S;}
	public String DT12S() {return DT12S;}
	public String T12Unit() {return T12Unit;}
	public String sS() {return sS;}
	public String dsS() {return dsS;}
	public String lS() {return lS;}
	public String msS() {return msS;}
	public String XREFS() {return XREFS;}
	public boolean belongs2Band() {return !bandFlag.isEmpty();}
	/** "BAND" or "SEQ", from the dataset comment BAND(x)$ or SEQ(x)$ that defines the band. */
	public String bandType() {return bandType;}
	public String bandFlag() {return bandFlag;}
	public int bandNum() {return bandNum;}
	public int nDecayModes() {return decayModesV.size();}
	public DecayMode decayModeAt(int i) {return decayModesV.get(i);}
	public int nBetas() {return betasV.size();}
	public Vector<Beta> BetasV() {return betasV;}
	public int nECBPs() {return ECBPsV.size();}
	public Vector<ECBP> ECBPsV() {return ECBPsV;}
	public int nAlphas() {return alphasV.size();}
	public Vector<Alpha> AlphasV() {return alphasV;}
	public Alpha alphaAt(int i) {return alphasV.get(i);}
	public int nDParticles() {return DParticlesV.size();}
	public Vector<DParticle> DParticlesV() {return DParticlesV;}
	public int nGammas() {return gammasV.size();}
	public Vector<Gamma> GammasV() {return gammasV;}
	public Gamma gammaAt(int i) {return gammasV.get(i);}
	public Nucleus nucleus() {return nucleus;}
}

package ensdfparser.ensdf;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.Gamma); it is not that library.
// A G record: E 10-19, DE 20-21, RI 22-29, DRI 30-31, M 32-41, MR 42-49, DMR 50-55, CC 56-62,
// DCC 63-64, TI 65-74, DTI 75-76, flag 77, coincidence 78, Q 80; FL= in a continuation record
// names the final level. A placed gamma knows its initial and final levels.
public class Gamma extends Record {
	private String MS="",MRS="",DMRS="",CCS="",DCCS="",TIS="",DTIS="",coinS="",FLRecord="";
	Level initialLevel,finalLevel;
	int ILI=-1,FLI=-1;

	public Gamma() {}

	@Override
	protected void readRecordLine(String line) {
		super.readRecordLine(line);
		RIS=field(line,22,29);
		DRIS=field(line,30,31);
		MS=field(line,32,41);
		MRS=field(line,42,49);
		DMRS=field(line,50,55);
		CCS=field(line,56,62);
		DCCS=field(line,63,64);
		TIS=field(line,65,74);
		DTIS=field(line,75,76);
		flag=field(line,77,77);
		coinS=field(line,78,78);
		q=field(line,80,80);
	}

	@Override
	protected void readEntry(String entry,boolean suppressed) {
		if(entry.toUpperCase().startsWith("FL=")) FLRecord=rawValue(entry);
		else super.readEntry(entry,suppressed);
	}

	public double RID() {return intensity;}
	public double DRID() {return dIntensity;}
	public String RIS() {return RIS;}
	public String DRIS() {return DRIS;}
	public String MS() {return MS;}
	public String MRS() {return MRS;}
	public String DMRS() {return DMRS;}
	public String CCS() {return CCS;}
	public String DCCS() {return DCCS;}
	public String TIS() {return TIS;}
	public String DTIS() {return DTIS;}
	public String coinS() {return coinS;}
	/** The final level given by FL= in a continuation record, "" when there is none. */
	public String FLRecord() {return FLRecord;}
	/** Index of the initial level in the dataset's levelsV(), -1 for an unplaced gamma. */
	public int ILI() {return ILI;}
	/** Index of the final level in the dataset's levelsV(), -1 when none is found. */
	public int FLI() {return FLI;}
	public String ILS() {return initialLevel==null?"":initialLevel.ES();}
	public String FLS() {return finalLevel==null?"":finalLevel.ES();}
}

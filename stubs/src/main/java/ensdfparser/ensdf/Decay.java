package ensdfparser.ensdf;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.Decay); it is not that library.
// A B, E or A record (column 8 gives decayType()): E 10-19, DE 20-21, IB/IA 22-29 (RIS), DIB/DIA
// 30-31; B and E: LOGFT 42-49, DFT 50-55, UN 78-79; E: IE 32-39, DIE 40-41, TI 65-74, DTI 75-76;
// A: HF 32-39, DHF 40-41. Column 77 holds C or ? for a coincidence, else a flag; Q is column 80.
public class Decay extends Record {
	private String decayType="",LOGFTS="",DLOGFTS="",IES="",DIES="",ITS="",DITS="",HFS="",DHFS="",coinS="",unique="";

	@Override
	protected void readRecordLine(String line) {
		super.readRecordLine(line);
		decayType=field(line,8,8);
		RIS=field(line,22,29);
		DRIS=field(line,30,31);
		if(decayType.equals("A")) {
			HFS=field(line,32,39);
			DHFS=field(line,40,41);
		}else {
			LOGFTS=field(line,42,49);
			DLOGFTS=field(line,50,55);
			unique=field(line,78,79);
		}
		if(decayType.equals("E")) {
			IES=field(line,32,39);
			DIES=field(line,40,41);
			ITS=field(line,65,74);
			DITS=field(line,75,76);
		}
		String c=field(line,77,77);
		if(c.equals("C") || c.equals("?")) coinS=c;
		else flag=c;
		q=field(line,80,80);
	}

	public String decayType() {return decayType;}
	public double ID() {return intensity;}
	public double DID() {return dIntensity;}
	public String RIS() {return RIS;}
	public String DRIS() {return DRIS;}
	public String LOGFTS() {return LOGFTS;}
	public String DLOGFTS() {return DLOGFTS;}
	public String IES() {return IES;}
	public String DIES() {return DIES;}
	public String ITS() {return ITS;}
	public String DITS() {return DITS;}
	public String HFS() {return HFS;}
	public String DHFS() {return DHFS;}
	public String coinS() {return coinS;}
	public String unique() {return unique;}
}

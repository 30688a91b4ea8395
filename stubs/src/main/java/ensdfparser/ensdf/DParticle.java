package ensdfparser.ensdf;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.DParticle); it is not that library.
// A delayed-particle record: D in column 8, the particle (N, P, A...) in column 9; E 10-19,
// DE 20-21, IP 22-29, DIP 30-31, EI 32-39, T (width) 40-49, DT 50-55, L 56-64, flag 77,
// coincidence 78, Q 80.
public class DParticle extends Record {
	private String particle="",EIS="",TS="",DTS="",LS="",coinS="";

	@Override
	protected void readRecordLine(String line) {
		super.readRecordLine(line);
		particle=field(line,9,9);
		RIS=field(line,22,29);
		DRIS=field(line,30,31);
		EIS=field(line,32,39);
		TS=field(line,40,49);
		DTS=field(line,50,55);
		LS=field(line,56,64);
		flag=field(line,77,77);
		coinS=field(line,78,78);
		q=field(line,80,80);
	}

	public String particle() {return particle;}
	public double ID() {return intensity;}
	public double DID() {return dIntensity;}
	public String RIS() {return RIS;}
	public String DRIS() {return DRIS;}
	public String EIS() {return EIS;}
	public String LS() {return LS;}
	public String TS() {return TS;}
	public String DTS() {return DTS;}
	public String coinS() {return coinS;}
}

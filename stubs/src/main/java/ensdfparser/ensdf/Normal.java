package ensdfparser.ensdf;

import java.util.Vector;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.Normal); it is not that library.
// An N record (NR 10-19, DNR 20-21, NT 22-29, DNT 30-31, BR 32-39, DBR 40-41, NB 42-49, DNB 50-55,
// NP 56-62, DNP 63-64) and the PN record that may follow it (P in column 7, N in column 8: NR*BR
// 10-19, DNRBR 20-21, NT*BR 22-29, DNTBR 30-31, NB*BR 42-49, DNBBR 50-55, C 77, option 78). The
// PN record's comments and continuation lines are its comment text.
public class Normal extends Record {
	private String NRS="",DNRS="",NTS="",DNTS="",BRS="",DBRS="",NBS="",DNBS="",NPS="",DNPS="";
	private String NRBRS="",DNRBRS="",NTBRS="",DNTBRS="",NBBRS="",DNBBRS="",CS="",OS="";
	private Vector<String> commentPNTextV=new Vector<String>();

	@Override
	protected void readRecordLine(String line) {
		NRS=field(line,10,19);
		DNRS=field(line,20,21);
		NTS=field(line,22,29);
		DNTS=field(line,30,31);
		BRS=field(line,32,39);
		DBRS=field(line,40,41);
		NBS=field(line,42,49);
		DNBS=field(line,50,55);
		NPS=field(line,56,62);
		DNPS=field(line,63,64);
	}

	/** Reads a PN record, its continuation lines and its comments. */
	void setPNValues(Vector<String> linesV) {
		String line=pad(linesV.get(0));
		NRBRS=field(line,10,19);
		DNRBRS=field(line,20,21);
		NTBRS=field(line,22,29);
		DNTBRS=field(line,30,31);
		NBBRS=field(line,42,49);
		DNBBRS=field(line,50,55);
		CS=field(line,77,77);
		OS=field(line,78,78);
		Vector<String> comLinesV=new Vector<String>();
		for(int i=1;i<linesV.size();i++) {
			line=pad(linesV.get(i));
			if(!isCommentLine(line)) commentPNTextV.add(line.substring(9).trim());
			else if(line.charAt(5)==' ' || comLinesV.isEmpty()) {
				addPNComment(comLinesV);
				comLinesV=new Vector<String>();
				comLinesV.add(line);
			}else comLinesV.add(line);
		}
		addPNComment(comLinesV);
	}

	private void addPNComment(Vector<String> comLinesV) {
		if(!comLinesV.isEmpty()) commentPNTextV.add(new Comment(comLinesV).text());
	}

	/** A value of the N record as a number: BR, -1 when it is not numeric. */
	public double BRD() {return num(BRS);}
	public double DBRD() {return unc(BRS,DBRS);}

	public String NRS() {return NRS;}
	public String DNRS() {return DNRS;}
	public String NTS() {return NTS;}
	public String DNTS() {return DNTS;}
	public String BRS() {return BRS;}
	public String DBRS() {return DBRS;}
	public String NBS() {return NBS;}
	public String DNBS() {return DNBS;}
	public String NPS() {return NPS;}
	public String DNPS() {return DNPS;}
	public String NRBRS() {return NRBRS;}
	public String DNRBRS() {return DNRBRS;}
	public String NTBRS() {return NTBRS;}
	public String DNTBRS() {return DNTBRS;}
	public String NBBRS() {return NBBRS;}
	public String DNBBRS() {return DNBBRS;}
	public String CS() {return CS;}
	public String OS() {return OS;}
	/** The texts of the N record's comments. */
	public Vector<String> commentNTextV() {
		Vector<String> v=new Vector<String>();
		for(Comment c:commentV) v.add(c.text());
		return v;
	}
	public String commentNTextAt(int i) {return commentV.get(i).text();}
	/** The texts of the PN record's comments and continuation lines. */
	public Vector<String> commentPNTextV() {return commentPNTextV;}
	public String commentPNTextAt(int i) {return commentPNTextV.get(i);}
}

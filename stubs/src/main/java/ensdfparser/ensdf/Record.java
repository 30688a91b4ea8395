package ensdfparser.ensdf;

import java.util.Vector;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.Record); it is not that library.
// One ENSDF record: its 80-column record line, its continuation lines (column 6 not blank) and the
// comment lines (column 7 c, d or t) that follow it. Columns in this package are 1-based as in the
// ENSDF manual.
public class Record {
	protected String recordLine="";
	protected String ES="",DES="",flag="",q="";
	protected float EF=-1,DEF=-1;
	/** The intensity field (RI, IB, IA, IP) of G, B, E, A and D records, and its numbers (-1 when not numeric). */
	protected String RIS="",DRIS="";
	protected double intensity=-1,dIntensity=-1;
	protected Vector<Comment> commentV=new Vector<Comment>();
	protected Vector<Comment> documentV=new Vector<Comment>();
	protected Vector<ContRecord> contRecsV=new Vector<ContRecord>();

	/**
	 * Reads the record line (the first line), then each following line: comment lines (a comment
	 * line's own continuation lines join it) and continuation records of "NAME=value unc (ref)"
	 * entries separated by "$".
	 */
	public void setValues(Vector<String> linesV) {
		recordLine=pad(linesV.get(0));
		readRecordLine(recordLine);
		Vector<String> comLinesV=new Vector<String>();
		for(int i=1;i<linesV.size();i++) {
			String line=pad(linesV.get(i));
			if(isCommentLine(line)) {
				if(line.charAt(5)==' ' && !comLinesV.isEmpty()) {
					addComment(new Comment(comLinesV));
					comLinesV=new Vector<String>();
				}
				comLinesV.add(line);
			}else {
				readContinuation(line);
			}
		}
		if(!comLinesV.isEmpty()) addComment(new Comment(comLinesV));
		EF=(float)num(ES);
		DEF=(float)unc(ES,DES);
		intensity=num(RIS);
		dIntensity=unc(RIS,DRIS);
	}

	protected void readRecordLine(String line) {
		ES=field(line,10,19);
		DES=field(line,20,21);
	}

	protected void readContinuation(String line) {
		boolean suppressed=line.charAt(5)=='S';
		for(String entry:line.substring(9).split("\\$")) {
			entry=entry.trim();
			if(!entry.isEmpty()) readEntry(entry,suppressed);
		}
	}

	/**
	 * FLAG= adds to the record's flags; every other entry is kept as a continuation record.
	 */
	protected void readEntry(String entry,boolean suppressed) {
		ContRecord c=new ContRecord(entry,suppressed);
		if(c.name().equals("FLAG")) flag+=rawValue(entry);
		else contRecsV.add(c);
	}

	protected void addComment(Comment c) {
		if(c.isDocument()) documentV.add(c);
		else commentV.add(c);
	}

	public String ES() {return ES;}
	public String DES() {return DES;}
	public float EF() {return EF;}
	public float DEF() {return DEF;}
	public String flag() {return flag;}
	public String q() {return q;}
	public String recordLine() {return recordLine;}
	public Vector<Comment> commentV() {return commentV;}
	public Comment commentAt(int i) {return commentV.get(i);}
	public Vector<Comment> documentV() {return documentV;}
	public Comment documentAt(int i) {return documentV.get(i);}
	public Vector<ContRecord> contRecsV() {return contRecsV;}

	static boolean isCommentLine(String line) {
		return "cCdDtT".indexOf(line.charAt(6))>=0;
	}

	static String pad(String line) {
		StringBuilder s=new StringBuilder(line);
		while(s.length()<80) s.append(' ');
		return s.toString();
	}

	/** Trimmed text of columns col1 to col2 (1-based, inclusive) of a padded line. */
	static String field(String line,int col1,int col2) {
		return line.substring(col1-1,col2).trim();
	}

	/** The text after "=" of an entry such as FLAG=AB or XREF=A(1234)B. */
	static String rawValue(String entry) {
		return entry.substring(entry.indexOf('=')+1).trim();
	}

	static final String NUMBER="[+-]?(\\d+\\.?\\d*|\\.\\d+)([Ee][+-]?\\d+)?";

	/**
	 * The number in an ENSDF value field: the whole field, or the numeric side of an offset form
	 * such as "1234.5+X" or "SN+500"; "" when there is none.
	 */
	static String numberPart(String s) {
		s=s.trim();
		if(s.matches(NUMBER)) return s;
		int i=s.indexOf('+',1);
		if(i>0) {
			String a=s.substring(0,i).trim(),b=s.substring(i+1).trim();
			if(a.matches(NUMBER)) return a;
			if(b.matches(NUMBER)) return b;
		}
		return "";
	}

	/** The number of an ENSDF value field (see numberPart), or -1 when there is none. */
	static double num(String s) {
		s=numberPart(s);
		return s.isEmpty()?-1:Double.parseDouble(s);
	}

	/**
	 * The absolute uncertainty given by ENSDF uncertainty digits, which count in units of the
	 * value's last digit: ("1234.5","12") gives 1.2, ("1.2E-3","5") gives 5E-4. An asymmetric
	 * "+a-b" gives the mean of both sides; anything else (empty, LT, AP...) gives -1.
	 */
	static double unc(String s,String ds) {
		double[] ud=uncs(s,ds);
		return ud==null?-1:(ud[0]+ud[1])/2;
	}

	/** {upper, lower} absolute uncertainties, or null when ds holds no uncertainty digits. */
	static double[] uncs(String s,String ds) {
		s=numberPart(s).toUpperCase();
		ds=ds.trim();
		if(s.isEmpty()) return null;
		double scale=1;
		int e=s.indexOf('E');
		if(e>0) {
			scale=Math.pow(10,Integer.parseInt(s.substring(e+1).replace("+","")));
			s=s.substring(0,e);
		}
		int dot=s.indexOf('.');
		if(dot>=0) scale*=Math.pow(10,-(s.length()-dot-1));
		if(ds.matches("\\d{1,9}")) {
			double d=Integer.parseInt(ds)*scale;
			return new double[] {d,d};
		}
		if(ds.matches("\\+\\d{1,9}-\\d{1,9}|-\\d{1,9}\\+\\d{1,9}")) {
			int k=ds.indexOf(ds.charAt(0)=='+'?'-':'+');
			double a=Integer.parseInt(ds.substring(1,k))*scale,b=Integer.parseInt(ds.substring(k+1))*scale;
			return ds.charAt(0)=='+'?new double[] {a,b}:new double[] {b,a};
		}
		return null;
	}
}

package ensdfparser.ensdf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.ContRecord); it is not that library.
// One entry of a continuation record, "NAME=value [units] [unc] [(ref)]" or a limit such as
// "NAME<value", "NAME>=value" or "NAME LT value". A relation puts its ENSDF code (LT, GT, LE, GE,
// AP, CA, SY) in ds(). An entry on a line marked S in column 6 is suppressed (data kept for
// programs, not for display).
public class ContRecord {
	private static final Pattern OP_WORD=Pattern.compile("(\\S+)\\s+(LT|GT|LE|GE|AP|CA|SY)\\s+(.*)");
	private static final Pattern REF=Pattern.compile("(.*?)\\s*\\((\\d{4}[A-Za-z]{2}[A-Za-z0-9]{2}[^()]*)\\)");
	private String name="",s="",ds="",units="",ref="";
	private boolean isSuppressed;

	ContRecord(String entry,boolean suppressed) {
		isSuppressed=suppressed;
		String t=entry.trim();
		Matcher m=REF.matcher(t);
		if(m.matches()) {
			t=m.group(1);
			ref=m.group(2).trim();
		}
		String rest="";
		m=OP_WORD.matcher(t);
		int i=indexOfAny(t,"=<>");
		if(m.matches() && (i<0 || i>m.end(1))) {
			name=m.group(1);
			ds=m.group(2);
			rest=m.group(3);
		}else if(i>0) {
			name=t.substring(0,i).trim();
			String op=t.startsWith("=",i+1)?t.substring(i,i+2):t.substring(i,i+1);
			rest=t.substring(i+op.length());
			ds=op.equals("<")?"LT":op.equals("<=")?"LE":op.equals(">")?"GT":op.equals(">=")?"GE":"";
		}else {
			name=t;
		}
		String[] tokens=rest.trim().split("\\s+");
		s=tokens[0];
		for(int k=1;k<tokens.length;k++) {
			String tk=tokens[k];
			if(ds.isEmpty() && (tk.matches("\\d+|[+-]\\d+[+-]\\d+|LT|GT|LE|GE|AP|CA|SY"))) ds=tk;
			else if(tk.matches("[A-Za-z]+")) units=units.isEmpty()?tk:units+" "+tk;
		}
	}

	private static int indexOfAny(String t,String chars) {
		for(int i=0;i<t.length();i++) if(chars.indexOf(t.charAt(i))>=0) return i;
		return -1;
	}

	public String name() {return name;}
	public String s() {return s;}
	public String ds() {return ds;}
	public String units() {return units;}
	public String ref() {return ref;}
	public boolean isSuppressed() {return isSuppressed;}
}

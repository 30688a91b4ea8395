package ensdfparser.ensdf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ensdfparser.nds.ensdf.EnsdfUtil;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.FindValue); it is not that library.
// A value quoted in comment text as NAME, a relation symbol, the value, optional units, an optional
// uncertainty and an optional reference in parentheses: "R0=1.52 2", "EKC=0.0123 {I4} (1990Ab01)",
// "T=1.2 ns {I+3-2}", "NAME<5", "|a(K)exp|?0.1". The uncertainty of "=" is in ENSDF digits; the
// relations <, <=/|<, >, >=/|>, ~/|? give ds LT, LE, GT, GE, AP.
public class FindValue {
	private static final String[] SYMBOLS={"<=",">=","|<","|>","|?","=","<",">","~"};
	private static final String[] SYMBOL_CODES={"LE","GE","LE","GE","AP","","LT","GT","AP"};
	private static final Pattern VALUE=Pattern.compile("\\s*([+-]?(\\d+\\.?\\d*|\\.\\d+)([Ee][+-]?\\d+)?(:(\\d+\\.?\\d*|\\.\\d+))*)");
	private static final Pattern UNITS=Pattern.compile("\\s+(EV|KEV|MEV|Y|D|H|M|S|MS|US|NS|PS|FS|AS|%)(?![A-Za-z0-9])",Pattern.CASE_INSENSITIVE);
	private static final Pattern UNC=Pattern.compile("\\s*\\{I([+-]?\\d+[+-]?\\d*)\\}|\\s+(\\d+|[+-]\\d+[+-]\\d+)(?![\\w.])");
	private static final Pattern REF=Pattern.compile("\\s*\\((\\d{4}[A-Za-z]{2}[A-Za-z0-9]{2}[^()]*)\\)");
	private String name="",symbol="",v="",s="",ds="",ref="";

	public FindValue() {}

	/** Finds the first value quoted as name in a line of text. */
	public void findValueInLine(String line,String name) {
		for(FindValue fv:EnsdfUtil.findDataEntriesInLine(line)) {
			if(fv.name.equalsIgnoreCase(name.trim())) {
				this.name=fv.name;
				symbol=fv.symbol;
				v=fv.v;
				s=fv.s;
				ds=fv.ds;
				ref=fv.ref;
				return;
			}
		}
	}

	/** Reads the value of an entry that starts with name, such as "R0=1.52 2, from ...". */
	public void findValueInEntry(String entry,String name) {
		String t=entry.trim();
		name=name.trim();
		if(!t.toUpperCase().startsWith(name.toUpperCase())) return;
		int i=name.length();
		while(i<t.length() && t.charAt(i)==' ') i++;
		int k=0;
		while(k<SYMBOLS.length && !t.startsWith(SYMBOLS[k],i)) k++;
		if(k==SYMBOLS.length) return;
		int start=i;
		i+=SYMBOLS[k].length();
		Matcher m=VALUE.matcher(t).region(i,t.length());
		if(!m.lookingAt()) return;
		this.name=t.substring(0,name.length());
		symbol=SYMBOLS[k];
		s=m.group(1);
		ds=SYMBOL_CODES[k];
		i=m.end();
		m=UNITS.matcher(t).region(i,t.length());
		if(m.lookingAt()) i=m.end();
		m=UNC.matcher(t).region(i,t.length());
		if(ds.isEmpty() && m.lookingAt()) {
			ds=m.group(1)!=null?m.group(1):m.group(2);
			i=m.end();
		}
		m=REF.matcher(t).region(i,t.length());
		if(m.lookingAt()) {
			ref=m.group(1).trim();
			i=m.end();
		}
		v=t.substring(start,i);
	}

	public boolean canGetV() {return !s.isEmpty();}
	/** True when the value is a number (not a ratio such as 1.2:1). */
	public boolean canGetX() {return s.matches(Record.NUMBER);}
	public String name() {return name;}
	/** The text from the relation symbol to the end of the entry, reference included. */
	public String v() {return v;}
	public String s() {return s;}
	public String ds() {return ds;}
	public String ref() {return ref;}
	public String symbol() {return symbol;}
}

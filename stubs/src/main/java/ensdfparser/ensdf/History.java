package ensdfparser.ensdf;

import java.util.Vector;

// Stand-in for the outside library ensdfparser (the history record type returned by
// ENSDF.historyAt); it is not that library. One history record (H in column 8) with its
// continuation lines: fields "TYP=FUL$AUT=J. Doe$CIT=...$CUT=..." from column 10 on.
public class History {
	private Vector<String> linesV=new Vector<String>();
	private String aut="";

	void addLine(String line) {
		linesV.add(line);
		String text="";
		for(String s:linesV) text+=Record.pad(s).substring(9).trim()+" ";
		for(String f:text.split("\\$")) {
			f=f.trim();
			if(f.toUpperCase().startsWith("AUT=")) aut=f.substring(4).trim();
		}
	}

	public String Aut() {return aut;}
	/** The record's lines as they were read. */
	public Vector<String> lines() {return linesV;}
}

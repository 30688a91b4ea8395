package ensdfparser.ensdf;

import java.util.Vector;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.Comment); it is not that library.
// One comment (column 7 c, C, t or T) or documentation record (d, D) with its continuation lines.
// Column 8 (and 9, the particle of a D record or the N of PN) is the record type it refers to;
// the text starts in column 10. A text "SYM$text" refers to the fields SYM (the head).
public class Comment {
	private String type="",head="",rawBody="",body="";
	private char kind=' ';
	private boolean isExplicit;

	/** A comment read from its comment record lines, so an explicit one. */
	Comment(Vector<String> linesV) {
		String first=Record.pad(linesV.get(0));
		kind=first.charAt(6);
		type=first.substring(7,9).trim();
		String text=first.substring(9).trim();
		for(int i=1;i<linesV.size();i++) text+=" "+Record.pad(linesV.get(i)).substring(9).trim();
		int n=text.indexOf('$');
		if(n>=0 && !text.substring(0,n).trim().contains(" ")) {
			head=text.substring(0,n).trim();
			text=text.substring(n+1);
		}
		rawBody=text.trim();
		body=rawBody.replaceAll("\\s+"," ");
		isExplicit=true;
	}

	/** The full comment text as written, head and "$" included. */
	String text() {
		return head.isEmpty()?rawBody:head+"$"+rawBody;
	}

	boolean isDocument() {return kind=='d' || kind=='D';}

	public String head() {return head;}
	public String body() {return body;}
	public String rawBody() {return rawBody;}
	public String type() {return type;}
	public boolean isExplicit() {return isExplicit;}
}

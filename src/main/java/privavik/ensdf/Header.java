/*
 * Holds the identification and comment data for one ENSDF dataset header, filled either through
 * setters or from a parsed ENSDF object by updateHeader. updateHeader builds the NUCID, copies the
 * DSID fields, sorts explicit comments into per-type lists, collects history blocks, and wraps the
 * first parent, the first normalization record and the Q-value. The print methods then write the
 * DSID line, the history lines and the compiler comment lines, and each prefixes its output with
 * NUCIDPrefix. NUCIDPrefix is derived in setNUCID, so the NUCID must be set before printing or
 * before the record wrappers are built.
 */
package privavik.ensdf;

import ensdfparser.ensdf.Comment;
import ensdfparser.ensdf.ENSDF;
import ensdfparser.nds.ensdf.EnsdfConfig;
import ensdfparser.nds.util.Str;

import java.io.IOException;
import java.util.Vector;

/**
 * A data structure for ENSDF header that may contain DSID, Filedds and more.
 * @see ENSDF
 */
public class Header{
	/**
	 * NUCID is only assigned through setNUCID, which also derives NUCIDPrefix, so the two stay in
	 * step.
	 */
	private String NUCID="";	   //NUCID of the dataset
	private String NUCIDPrefix="";
    private String DSID="";
    private String keynumber="";
    private String reference="";
    private String pub="";
    private String compilers="";
    private String date="";
  
    /**
     * These lists are only appended to, never cleared, so calling updateHeader twice on the same
     * Header duplicates every entry.
     */
    private Vector<String> evaluators = new Vector<String>();
    private Vector<String> XREFs = new Vector<String>();
    private Vector<String> generalComments = new Vector<String>();
    private Vector<String> levelComments = new Vector<String>();
    private Vector<String> gammaComments = new Vector<String>();
    private Vector<String> decayComments = new Vector<String>();
    private Vector<String> delayComments = new Vector<String>();
    private Vector<String> otherComments = new Vector<String>();
    
    private Vector<String> generalDocuments = new Vector<String>();
    private Vector<String> levelDocuments = new Vector<String>();
    private Vector<String> gammaDocuments = new Vector<String>();
    private Vector<String> delayDocuments = new Vector<String>();
    private Vector<String> decayDocuments = new Vector<String>();
    
    private Vector<String> histories = new Vector<String>();

	private ParentWrap parent;
	private NRecordWrap norm;
	private PNRecordWrap pn;
	private QValueWrap QValue;

    /**
     * Construct a new empty header file.
     */
	public Header(){
		
	}
	
	public Header(ENSDF ens) {
		// All fields come from ens; the wrapper fields stay null when ens has no parent, norm or
		// Q-value.
		updateHeader(ens);
	}
	
	/**
	 * Print DSID line in ENSDF format.
	 */
	public String printDSIDLine() throws IOException{
		// The line begins as the NUCID prefix plus four blanks and is fixed to 80 columns; each
		// field is then written into the columns that dsidFieldMap gives for it.
		String line=Util.fixLength(NUCIDPrefix+"    ", 80);
		String dsid0=DSID.toUpperCase();
		String dsid1="";
		// A DSID longer than 30 characters is split by Str.wrapDSID, and only the first two pieces
		// are kept: the first goes into the record and the second into one continuation line.
		if (DSID.length() > 30) {
			Vector<String> lines=Str.wrapDSID(dsid0, 30);
			dsid0=lines.get(0);
			if(lines.size()>1) dsid1=lines.get(1);
		}
		line=Util.printRecordInENSDFLine("DSID", dsid0, line, EnsdfConfig.dsidFieldMap);
		line=Util.printRecordInENSDFLine("KEYNO", keynumber.toUpperCase(), line, EnsdfConfig.dsidFieldMap);
		line=Util.printRecordInENSDFLine("PUB", pub.toUpperCase(), line, EnsdfConfig.dsidFieldMap);
		line=Util.printRecordInENSDFLine("DATE", date.toUpperCase(), line, EnsdfConfig.dsidFieldMap);
		// The continuation reuses the first five columns of the record, which hold the NUCID, then
		// puts '2' in column 6 and three blanks, so the rest of the DSID starts at column 10.
		if (dsid1.length()>0) line +="\n"+line.substring(0,5)+"2   "+dsid1;		
		return line+"\n";
	}
    
	/**
	 * Print history records, which are already in ENSDF format.
	 */
	public String printHistoryLines() throws IOException{
		// Each stored history already ends with a newline, so plain concatenation yields complete
		// lines.
		String line="";
		try{
			for(String s: histories){
				line += s;
			}
		}catch(Exception e){
			//do nothing
		}
		return line;
	}
	

    /**
	 * Print compiler information line in ENSDF format. 
	 */
	public String printCompilerLines() throws Exception{
		String out="";		
		String prefix=NUCIDPrefix+" c  ";
		String s="Compiled (unevaluated) dataset from ";
		// Each of the two comment lines is written only when its value is non-blank; with an empty
		// reference the "Compiled (unevaluated)" line is left out even if keynumber is set.
		s +=keynumber +':'+Util.fixLength(" ",80)+reference;
		if(reference.trim().length()>0) 
			out +=Str.wrapString(s, prefix, 80, 5)+"\n";
		s="Compiled by "+compilers;
		if(compilers.trim().length()>0) 
			out +=Str.wrapString(s, prefix, 80, 5)+"\n";
		return out;	
	}
	
	
	/**
	 * Update header data.
	 * @param ens
	 */
	public void updateHeader(ENSDF ens) {
		// The NUCID is the mass number followed by the EN string, for example A=60 gives "60" plus
		// EN.
		int A=ens.nucleus().A();
		String EN=ens.nucleus().EN();
		setNUCID(A+EN);
		DSID=ens.DSId0();
		keynumber=ens.DSRefS();
		pub=ens.DSPubS();
		date=ens.DSDateS();
		
		for(int i=0; i < ens.nHis();i++) {
			evaluators.add(ens.historyAt(i).Aut());
		}
		
		Comment c;
		String text="", type="";
		// Type letters B, E and A route comments to decayComments; the empty-type branch runs
		// first, and this matters because indexOf("") would match any string.
		String decayTypes="BEA";
		for(int i=0; i < ens.nComments(); i++) {			
			c=ens.commentAt(i);
			// Only explicit comments are read; the rest are ignored.
			if(c.isExplicit()) {
				text=c.head()+"$"+c.body();
				type=c.type().trim();
				if(type.isEmpty()) {
					String body=c.rawBody();
					String s=body.toUpperCase();
					// Untyped comments with the compiler wording printCompilerLines writes are
					// parsed back into reference or compilers rather than kept as general
					// comments. The reference is the text after the first colon, and nothing is
					// stored if no colon follows position 0.
					if(s.startsWith("COMPILED (UNEVALUATED)")) {
						int n=body.indexOf(":");
						if(n>0) reference=body.substring(n+1).trim();
					}else if(s.startsWith("COMPILED BY")) {
						// 11 is the length of "COMPILED BY"; the index found in the upper-cased
						// copy is applied to the raw body, for example "Compiled by X" gives "X".
						int n=s.indexOf("COMPILED BY")+11;
						compilers=body.substring(n).trim();
					}else {
						// General comments keep only the body, while every typed list stores head
						// + "$" + body.
						generalComments.add(c.body());
					}
				}else if(type.equals("L")) {
					levelComments.add(text);
				}else if(type.equals("G")){
					gammaComments.add(text);
				}else if(decayTypes.indexOf(type)>=0) {					
					decayComments.add(text);
				}else if(type.startsWith("D")) {
					delayComments.add(text);
				}else {
					otherComments.add(text);
				}
			}
		}
		
		//histories
		for(int i=0; i<ens.nHis();i++) {
			// The lines of one history are joined with newlines, and a history whose joined text
			// is blank is skipped.
			Vector<String> linesV=ens.historyAt(i).lines();
			String s="";
			for(String line: linesV) {
				s +=line+"\n";
			}
			if(s.trim().length() > 0){
				histories.add(s);
			}
		}
		
		if(ens.nParents()>0) {
			// Only the first parent is wrapped.
			parent=new ParentWrap(ens.parentAt(0));
		}
		
		if(ens.nNorms() > 0) {
			// The first normalization record feeds both the N and the PN wrapper, and both use the
			// NUCID set at the top of this method.
			norm=new NRecordWrap(ens.normAt(0), NUCID);
			pn=new PNRecordWrap(ens.normAt(0), NUCID);
		}
		
		if(ens.qv().exists()) {
			// When the Q-value does not exist, QValue is left as it was, which is null on a new
			// Header.
			QValue = new QValueWrap(ens.qv(), NUCID);
		}
	}
	
	/**
	 * Does nothing.
	 */
	public void addNote(String note, String type){
	}
	
	
	/**
	 * Get the nucleus ID.
	 */
	public String NUCID(){
		return NUCID;
	}
	
	/**
	 * Get the NUCIDPrefix.
	 */
	public String NUCIDPrefix(){
		return NUCIDPrefix;
	}
	
    /**
     * Get the dataset identification. 
     */
    public String DSID(){
    	return DSID;
    }

    /**
     * Get the keynumber. 
     */
    public String keynumber(){
    	return keynumber;
    }
    
    /**
     * Get the dataset reference. 
     */
    public String reference(){
    	return reference;
    }
    
    /**
     * Get the compiler name. 
     */
    public String compiler(){
    	return compilers;
    }

    /**
     * Get the publication reference. 
     */
    public String pub(){
    	return pub;
    }

    /**
     * Get dateset compilation date. 
     */
    public String date(){
    	return date;
    }

    /**
     * Set nucleus ID. 
     */
    public void setNUCID(String s){
    	NUCID=s;
    	// Every print method writes NUCIDPrefix, so this setter is the point that keeps the
    	// printed NUCID columns current.
    	NUCIDPrefix=Util.makeNUCIDPrefix(s);
    }
    
    public void setDSID(String s){
    	DSID=s;
    }
    
    /**
     * Set the keynumber. 
     */
    public void setKeynumber(String s){
    	keynumber=s;
    }
    
    /**
     * Set the dataset reference. 
     */
    public void setReference(String s){
    	reference=s;
    }
    
    /**
     * Set the compiler name. 
     */
    public void setCompiler(String s){
    	compilers=s;
    }

    /**
     * Set the publication reference. 
     */
    public void setPUB(String s){
    	pub=s;
    }

    /**
     * Set the dataset compilation date. 
     */
    public void setDate(String s){
    	date=s;
    }
    
    /**
     * Get evaluators
     */
    public Vector<String> evaluators(){
    	// The live vector is returned, so changes made by callers alter the header's own list.
    	return evaluators;
    }
    
    /***
     * Get XREFs.
     */
    public Vector<String> XREFs(){
    	return XREFs;
    }
	
    /**
     * Get general comments.
     */
    public Vector<String> generalComments(){
    	return generalComments;
    }
    
    /**
     * Get level comments.
     */
    public Vector<String> levelComments(){
    	return levelComments;
    }
    
    /**
     * Get gamma comments.
     */
    public Vector<String> gammaComments(){
    	return gammaComments;
    }
    
    /**
     * Get decay comments.
     */
    public Vector<String> decayComments(){
    	return decayComments;
    }
    
    /**
     * Get delay comments.
     */
    public Vector<String> delayComments(){
    	return delayComments;
    }
    
    /**
     * Get other comments.
     */
    public Vector<String> otherComments(){
    	return otherComments;
    }
    
    /**
     * Get general documents.
     */
    public Vector<String> generalDocuments(){
    	return generalDocuments;
    }
    
    /**
     * Get level documents.
     */
    public Vector<String> levelDocuments(){
    	return levelDocuments;
    }
    
    /**
     * Get gamma documents.
     */
    public Vector<String> gammaDocuments(){
    	return gammaDocuments;
    }
    
    /**
     * Get decay documents.
     */
    public Vector<String> decayDocuments(){
    	return decayDocuments;
    }

    /**
     * Get delay documents.
     */
    public Vector<String> delayDocuments(){
    	return delayDocuments;
    } 
    
    /**
     * Get history comments.
     */
    public Vector<String> histories(){
    	return histories;
    }
    
    
    public ParentWrap parent() { return parent;}
	public NRecordWrap norm() { return norm;}
	public PNRecordWrap pn() { return pn;}
	public QValueWrap QValue() { return QValue;}
	
	public void setParent(ParentWrap p) { parent=p;}
	public void setNorm(NRecordWrap n) { norm=n;}
	public void setPN(PNRecordWrap pn) { this.pn=pn;}
	public void setQValue(QValueWrap Q) { QValue=Q;}
	
	public boolean hasQValue() {
		// A null wrapper and an empty one are both treated as absent, so callers can test this
		// before using the getter, which may return null.
		if(QValue==null || QValue.isEmpty()) return false;
		return true;
	}
	
	public boolean hasNorm() {
		if(norm==null || norm.isEmpty()) return false;
		return true;
	}

	public boolean hasPN() {
		if(pn==null || pn.isEmpty()) return false;
		return true;
	}

	public boolean hasParent() {
		if(parent==null || parent.isEmpty()) return false;
		return true;
	}

}

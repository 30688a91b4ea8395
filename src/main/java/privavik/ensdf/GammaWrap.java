package privavik.ensdf;

import ensdfparser.ensdf.Comment;
import ensdfparser.ensdf.ContRecord;
import ensdfparser.ensdf.Gamma;
import ensdfparser.nds.ensdf.EnsdfConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * An wrapper for ENSDF Gamma object that should be used when converting EXCEL data to ENSDF.
 * @see Gamma
 */
public class GammaWrap extends ENSDFRecord {
	private int ILI=-1;
	private int FLI=-1;
	private float offset=0.1f;
	private float i=-1;
	private float di=-1;
	
	/**
	 * Constructor.
	 * @param NUCID
	 */
	public GammaWrap(String NUCID){
		recordTypeName="GAMMA";
    	recordTypeTag="G";
    	commentTypeName="CG";
    	documentTypeName="DG";
    	setNUCID(NUCID);
    	
    	//use the map with all fields initialzied with default value (empty for String)
    	Set<String> keys=EnsdfConfig.gammaFieldMap.keySet();
    	// Every known gamma field starts out as an empty string, so get() and the emptiness checks
    	// below always find a value.
    	for(String key: keys){
    		dataMap.put(key, "");
    	}
	}
	
	/**
	 * Constructor
	 * @param gamma
	 * @param NUCID
	 */
	public GammaWrap(Gamma gamma, String NUCID){
		this(NUCID);
		updateRecords(gamma);
	}

	
	public GammaWrap(String NUCID, DataControl c){
		this(NUCID);
		setControl(c);
	}
	
	public GammaWrap(Gamma gamma, String NUCID, DataControl c){
		this(gamma, NUCID);
		this.setControl(c);
	}
	
	/**
    * Print data structure with in ENSDF format. 
    * @return a non-empty string. 
    */
	public String printENSDF(){
		StringBuilder out=new StringBuilder();
    	out.append(printRecordLine()); //record line with its FL, FLAG and other continuation lines
    	
    	//print extra error fields
    	out.append(printEMs("B G ", EnsdfConfig.gammaEMMap));
    	
    	out.append(printContinuation("2 G ", EnsdfConfig.iccFieldMap, "ICC"));
    	out.append(printContinuation("2 G ", "DCO"));
    	out.append(printPOL());
    	out.append(printAngular());
    	
    	// The control setting decides whether user-defined comments are printed before or after
    	// the comment data.
    	if(control.isPrintGUDDFirst()){
    		out.append(printUserDefined("G", " cG "));    	
     		//comment output
     		out.append(printCommentData("G", " cG "));
     	}else{
     		//comment output
     		out.append(printCommentData("G", " cG "));        	
     		//user defined comments
     		out.append(printUserDefined("G", " cG "));    	
     	}
    	//notes
    	out.append(printTexts(" cG ", commentBuffer));//comments made by printRecordLine
    	out.append(printTexts(" cG ", commentsV));
    	out.append(printTexts(" dG ", documentsV));

    	return out.toString();
	}

	/**
	 * Print the record line
	 * @return
	 */
	public String printRecordLine(){
		String out="", continuation="", val="", temp="";
		String prefix=NUCIDPrefix+"  G ";
		String line = prefix;

		ArrayList<String> gammaRecordNames1=new ArrayList<String>(
				Arrays.asList("EG", "MR", "CC", "TI", "GCOIN", "GQUE"));
		ArrayList<String> gammaRecordNames2=new ArrayList<String>(
				Arrays.asList("RI", "MUL"));
		
		//clean-up temp data fields
		commentBuffer.clear();
		continuationBuffer.clear();
		
		//main record fields
		for (int i=0; i < gammaRecordNames1.size(); i++) {
			line = printRecordInENSDFLine(gammaRecordNames1.get(i), line);
        }
		//append again with ' ' as separator
		for (int i=0; i < gammaRecordNames2.size(); i++) {
			// RI and MUL are appended with " " as the separator, while the first group uses the
			// default method.
			line = printRecordInENSDFLine(gammaRecordNames2.get(i), line, " ");
		}
		
		//continuation for FL
		val = get("FL");
    	if(val.length()>0) {
    		try {
    			// The FL line is padded to 80 columns. If padding fails, only a warning is written
    			// and the FL continuation is left out.
    			continuation=Util.fixLength(NUCIDPrefix+"F G "+ "FL="+val, 80);
    		}catch(IOException e) {
    			writeMessage("Warning in FL at E(gamma)="+ES()+": "+e.getMessage());
    		}
    	}
    	
    	//continuation for FLAG
     	val = get("GFLAG");
     	if(val.length() > 0) {
     		// Only the first character of GFLAG goes into the record line's flag column, then
     		// GFLAG is restored. The remaining characters, trimmed, are written as a "FLAG="
     		// continuation line after any FL line.
     		temp=String.valueOf(val.charAt(0));
    		put("GFLAG", temp);
			line = printRecordInENSDFLine("GFLAG", line);
			put("GFLAG", val);
    		val=val.substring(1).trim();
    		if(val.length() > 0) {
        		prefix=NUCIDPrefix+"F G ";
        		// The FL and FLAG continuations share one string, with a newline between them only
        		// when both are present.
        		if(continuation.length()>0) continuation+="\n";
        		continuation+=prefix+"FLAG="+val;
    		}
    	}
    	
    	out = line;
    	//add continuation
    	if(continuation.length()>0) {
    		out += "\n"+continuation;
    	}
    	
    	//add other continuation lines
    	if(continuationBuffer.size()>0) {
    		prefix=NUCIDPrefix+"2 G ";
    		for(String cont: continuationBuffer) {
    			cont=prefix+cont;
    			out +="\n"+cont;
    		}
    	}
    	
		out += "\n";
		
		return out;
	}
	 
	 public String printPOL() {
		 String name="POL";
		 String val=get(name);
		 if(val.isEmpty()) return "";
		 
		 //add explicit sign to non-uncertainty values
		 if(name.charAt(0) != 'D'){
			 // A value with no '+' or '-' anywhere gets a leading '+'. For example, "0.25" becomes
			 // "+0.25", while "-0.1" is left unchanged.
			 if(val.indexOf("-")<0 && val.indexOf("+")<0){
				 val="+"+val;
			 }
		 }
		 put(name, val);
		 return printContinuation("2 G ", "POL");
	 }
	 
	 
	 public String printAngular() {
		 String val="";
		 for (String s: EnsdfConfig.angularFieldMap.keySet()) {
			 val=get(s);
			 if(val.isEmpty()) continue;
			 
			//add explicit sign to non-uncertainty values
			 if(s.charAt(0) != 'D'){
				 if(val.indexOf("-")<0 && val.indexOf("+")<0){
					 val="+"+val;
				 }
			 }
			 put(s, val);
		 }
		 
		 //determine where to print A2 part
		 String out="";
		 // The control setting decides whether the angular fields go into a comment line or onto a
		 // "2 G" continuation line.
		 if(control.isA2InComment()){
			 out=printContInComment(" cG ", EnsdfConfig.angularFieldMap, "angular");
		 }else{
			 out=printContinuation("2 G ", EnsdfConfig.angularFieldMap, "angular");
		 }
		 return out;
	 }
	
	/**
	 * Update record strings.
	 */
	public void updateRecords(Gamma gamma) {
		String name0="", name="", s="", ds="", unit="", ref="";
		e=gamma.EF();
		de=gamma.DEF();
		// The intensity and its uncertainty are narrowed from double to float.
		i=(float)gamma.RID();
		di=(float)gamma.DRID();
		
		dataMap.put("EG", gamma.ES());
		dataMap.put("DEG", gamma.DES());

		dataMap.put("RI", gamma.RIS());
		dataMap.put("DRI", gamma.DRIS());

		dataMap.put("MUL", gamma.MS());

		dataMap.put("MR", gamma.MRS());
		dataMap.put("DMR", gamma.DMRS());
		
		dataMap.put("CC", gamma.CCS());
		dataMap.put("DCC", gamma.DCCS());

		dataMap.put("TI", gamma.TIS());
		dataMap.put("DTI", gamma.DTIS());

		dataMap.put("GCOIN", gamma.coinS());
		dataMap.put("GQUE", gamma.q());
		dataMap.put("FL", gamma.FLRecord());
		
		//get the original flag
		String flags=gamma.flag();
		//remove ^ and ?
		flags=flags.replace("?", "").replace("^", "");
		dataMap.put("GFLAG", flags);
		ILI=gamma.ILI();
		FLI=gamma.FLI();
		
		//clean up comments
		commentsV.clear();
		// Comments with an empty body are dropped. Each kept comment is stored as head + "$" +
		// body.
		for (int i=0; i < gamma.commentV().size(); i++) {
			Comment c=gamma.commentAt(i);
			if(c.body().length()> 0) {
				commentsV.add(c.head()+"$"+c.body());
			}
		}

		//clean up documents
		documentsV.clear();
		for (int i=0; i < gamma.documentV().size(); i++) {
			Comment c=gamma.documentAt(i);
			if(c.body().length()> 0) {
				documentsV.add(c.head()+"$"+c.body());
			}
		}		
		
		//data record, let's trap whatever as long as we know where to put them!
		//handle duplicated continuation field by adding a suffix to both data and field names
		HashMap<String, Integer> countMap=new HashMap<String, Integer>(); //for recording duplicates
		for (int i=0; i < gamma.contRecsV().size(); i++) {
			ContRecord cont=gamma.contRecsV().get(i);
			name0=cont.name().toUpperCase(); //upcase since ENSDF doesn't have lower case records!
			name=name0;
			s=cont.s();
			ds=cont.ds();
			unit=cont.units();
			ref=cont.ref();
			
			//temp fix for E and M
			if(name0.equals("E")) name0="EG";
			else if(name0.equals("M")) name0="MUL";
			
			//check the condition when name0 exists and nonempty value in data map
			if (dataMap.containsKey(name0) && !(dataMap.get(name0).isEmpty())) {
				int count=0;
				try {
					// The first duplicate of a field has no countMap entry, so unboxing null
					// throws and count stays 0. The first extra value becomes NAME_1, the next
					// NAME_2, and so on.
					count=countMap.get(name0);
				}catch(Exception e) {		
				}
				count++;
				name=name0+"_"+count;
				countMap.put(name0, Integer.valueOf(count));
			}
			
			//both name0 and D name0 are available?
			if(EnsdfConfig.gammaFieldMap.containsKey(name0) && EnsdfConfig.gammaFieldMap.containsKey("D"+name0)) {
				dataMap.put(name, s);
				dataMap.put("D"+name, ds); 
			}
			else if(EnsdfConfig.gammaFieldMap.containsKey(name0)) {
				dataMap.put(name, s);
			}else{
				//those not defined in gamma field map printed as comments
				if(cont.isSuppressed()) {
					
				}else {
					try {
						// Fields unknown to gammaFieldMap, and not suppressed, become comment
						// text, with the reference appended in parentheses when it is non-empty.
						String line=Util.printValueInComment("$"+name0, s, ds, unit, true).trim();
						if(ref.length()>0) line += " ("+ref+")";
						commentsV.add(line);
					}catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			// The reference is kept only for fields that have a matching "_REF" entry. It uses the
			// suffixed name, so the first duplicate's reference goes under NAME_1_REF.
			if(EnsdfConfig.gammaFieldMap.containsKey(name0+"_REF")) {
				dataMap.put(name+"_REF", ref);
			}
		}
	}
    /**
     * Print data field in ENSDF format.       
     */
    public String printRecordInENSDFLine(String colName, String ENSDFLine){
    	return printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.gammaFieldMap);
    }	
  
    /**
     * Print data field in ENSDF format with indent of indent.       
     */
    public String printRecordInENSDFLine(String colName, String ENSDFLine, String indent){
    	return printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.gammaFieldMap, indent);
    }	
  
	@Override
	public String ES() {
		return dataMap.get("EG");
	}
	
	@Override
	public String DES() {
		return dataMap.get("DEG");
	}

	public String IS() {
		return dataMap.get("RI");
	}

	public String DIS() {
		return dataMap.get("DRI");
	}
	
	
	
	public float i() { return i;}
	public float di() { return di;}
	
	public void setOffset(float x) { offset=x;}
	
	@Override
	public float offset() { return offset;}
	
	public int ILI() { return ILI;}
	public int FLI() { return FLI;}
	
	public void setILI(int ili) { ILI=ili;}
	public void setFLI(int fli) { FLI=fli;}
}

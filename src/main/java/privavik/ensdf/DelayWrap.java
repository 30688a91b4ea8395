/*
 * Wraps one delayed-particle record so that it can be filled from a parsed DParticle and written
 * back as ENSDF text. updateRecords copies the particle's values, comments, documents and
 * continuation records into the inherited dataMap, commentsV and documentsV. It also sets
 * delayType, which then picks the record prefixes and the type-specific energy keys. printENSDF
 * writes the main record line through printRecordLine, which first clears the shared commentBuffer
 * and continuationBuffer, and then writes the comment and document lines. convertEnergy turns the
 * energy strings into the numeric e and de fields.
 */
package privavik.ensdf;

import ensdfparser.ensdf.Comment;
import ensdfparser.ensdf.ContRecord;
import ensdfparser.ensdf.DParticle;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.ensdf.EnsdfConfig;
import ensdfparser.nds.util.Str;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class DelayWrap extends ENSDFRecord {
	private String delayType;
	/**
	 * Intensity and its uncertainty as numbers; -1 means not set, and only updateRecords replaces
	 * them.
	 */
	private float i;
	private float di;
	
	/**
	 * Every key of delayFieldMap starts as an empty string, so later lookups find a value. The
	 * delayType argument only forms the comment and document type names, e.g. "N" gives "CDN" and
	 * "DDN"; the field itself stays empty until updateRecords or setDelayType.
	 */
	public DelayWrap (String NUCID, String delayType){
		this.delayType = "";
		this.i = -1;
		this.di = -1;
		this.recordTypeName = "DELAY";
		this.recordTypeTag = "D";
		this.commentTypeName = "CD" + delayType;
		this.documentTypeName = "DD" + delayType;
		
		this.setNUCID(NUCID);
		for (String key: EnsdfConfig.delayFieldMap.keySet()){
			dataMap.put(key, "");
		}
	}
	
	public DelayWrap (DParticle dp, String NUCID){
		this(NUCID, "");
		this.updateRecords(dp);
	}
	public DelayWrap (String NUCID, DataControl control){
		this(NUCID, control.delayType());
		this.setControl(control);
	}
	
	/**
	 * The type from control replaces the particle's own type set by updateRecords, which changes
	 * the prefixes and the ED key that ES and DES fall back to.
	 */
	public DelayWrap (DParticle dp, String NUCID, DataControl control){
		this(dp, NUCID);
		this.delayType = control.delayType();
		this.setControl(control);
	}
	
	@Override public void convertEnergy() {
	    // Parentheses are stripped before parsing, e.g. "(1234)" gives 1234; a string that still
	    // fails to parse gives E = -1.
	    String es = this.ES().replace("(", "").replace(")", "").trim();
		try{
			this.setE(Float.parseFloat(es));
		} catch (NumberFormatException e){
			this.setE(-1);
		}
		
		String des = this.DES();
		// DE stays -1 unless both strings pass Str.isNumeric; only then does SDS2XDX turn the pair
		// into a float uncertainty.
		if (!Str.isNumeric(des) || !Str.isNumeric(es)){
			this.setDE(-1);
			return;
		}
		
		this.setDE(new SDS2XDX(es, des).dxf());
	}
	
	/**
	 * The record line must be printed first, because it fills the comment buffer, which printTexts
	 * then writes ahead of commentsV.
	 */
	public String printENSDF() {
		String out = "";
		out += this.printRecordLine();
		// Relies on control having been set, as the constructors taking a DataControl do; the flag
		// only swaps the order of the user-defined and comment-data lines.
		if (this.control.isPrintPUDDFirst()){
			// With delay type "N", the prefix " cDP" becomes " cDN".
			out += printUserDefined ("P", this.updatePrefix(" cDP"));
			out += this.printCommentData("P", this.updatePrefix(" cDP"));
		} else {
			out += printCommentData ("P", this.updatePrefix(" cDP"));
			out += printUserDefined ("P", this.updatePrefix(" cDP"));
		}
		out += this.printTexts(this.updatePrefix(" cDP"), this.commentBuffer);
		out += this.printTexts(this.updatePrefix(" cDP"), this.commentsV);
		out += this.printTexts(this.updatePrefix(" dDP"), this.documentsV);
		return out;
	}
	
	public String printRecordLine() {
		String out = "";
		String continuation = "";
		String val = "";
		String temp = "";
		String prefix = "  DP";
		// With delayType "N", the prefix "  DP" becomes "  DN" after the NUCID prefix.
		prefix = this.NUCIDPrefix + updatePrefix(prefix);
		String line = prefix;
		
		// Fields are written in list order; the second group is also passed a one-space indent.
		ArrayList<String> delayRecordNames1 = new ArrayList<String> (
				Arrays.asList("EP", "EDP", "EDN", "EDA", "PCOIN", "PQUE"));
		ArrayList<String> delayRecordNames2 = new ArrayList<String> (
				Arrays.asList("IP", "EI", "WIDTH", "LP"));
		
		// Cleared first so that only entries from this call are written below or by printENSDF.
		this.commentBuffer.clear();
		this.continuationBuffer.clear();
		for (int i = 0; i < delayRecordNames1.size(); i ++){
			line = this.printRecordInENSDFLine(delayRecordNames1.get(i), line);
		}
		for (int i = 0; i < delayRecordNames2.size(); i ++){
			line = this.printRecordInENSDFLine(delayRecordNames2.get(i), line, " ");
		}
		
		// Only the first flag character fits the record field, and the rest goes on an "F DP"
		// line, e.g. "AB" gives field "A" and "FLAG=B". PFLAG is set to that one character just
		// to print it, then restored.
		val = this.get("PFLAG");
		if (val.length() > 0){
			temp = val.charAt(0) + "";
			this.put("PFLAG", temp);
			line = this.printRecordInENSDFLine("PFLAG", line);
			this.put("PFLAG", val);
			val = val.substring(1).trim();
			if (val.length() > 0){
				prefix = this.NUCIDPrefix + updatePrefix("F DP");
				if (continuation.length() > 0){
					continuation += "\n";
				}
				continuation += prefix + "FLAG=" + val;
			}
		}
		
		out = line;
		if (continuation.length() > 0){
			out += "\n" + continuation;
		}
		
		// Each buffered continuation goes on its own line after the record and any flag line,
		// headed by the NUCID prefix and "2 DP", or "2 DN" and so on for other types.
		if (this.continuationBuffer.size() > 0){
			prefix = this.NUCIDPrefix + updatePrefix("2 DP");
			for (String s: this.continuationBuffer){
				s = prefix + s;
				out += "\n" + s;
			}
		}
		
		return out + "\n";
	}
	
	public String printRecordInENSDFLine(String colName, String ENSDFLine){
		return this.printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.delayFieldMap);
	}
	
	public String printRecordInENSDFLine(String colName, String ENSDFLine, String indent){
		return this.printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.delayFieldMap, indent);
	}
	
	@Override public String ES (){
		String es = "";
		try{
			es = this.dataMap.get("EP");
			// The generic EP key wins; only when it is absent or empty is the type-specific key
			// used, e.g. "EDA" for type "A". If both are missing, trimming null lands in the catch
			// and gives an empty string.
			if (es == null || es.isEmpty()) es = this.dataMap.get("ED" + this.delayType);
			es = es.trim();
		} catch (Exception e){
			es = "";
		}
		return es;
	}
	
	@Override public String DES (){
		String des = "";
		try{
			des = this.dataMap.get("DEP");
			// Same fallback as ES, with DEP tried before DED plus the type, e.g. "DEDN".
			if (des == null || des.isEmpty()) des = this.dataMap.get("DED" + this.delayType);
			des = des.trim();
		} catch (Exception e){
			des = "";
		}
		return des;
	}
	
	public String IS (){
		return this.dataMap.get("IP");
	}
	
	public String DIS (){
		return this.dataMap.get("DIP");
	}
	
	public float i() {
		return i;
	}


	public float di() {
		return di;
	}
	
	/**
	 * A record counts as empty when energy, IP and EI are all blank together; no other field is
	 * checked.
	 */
	@Override public boolean isEmpty (){
		String EP = this.ES();
		String IP = this.get("IP");
		String EI = this.get("EI");
		String s = EP + IP + EI;
		if (s.trim().length() > 0) return false;
		return true;
	}
	
	/**
	 * Replaces the fourth character with the first letter of delayType, e.g. "F DP" with type "N"
	 * gives "F DN"; defaultPrefix needs at least three characters and is returned unchanged while
	 * delayType is empty.
	 */
	public String updatePrefix (String defaultPrefix){
		String s = defaultPrefix;
		if (!this.delayType.isEmpty()){
			s = s.substring(0, 3) + this.delayType.charAt(0);
		}
		return s;
	}
	
	public void updateRecords (DParticle delay){
		// delayType is set first because the comment and document type names and the energy keys
		// below depend on it.
		this.delayType = delay.particle();
		this.e = delay.EF();
		this.de = delay.DEF();
		this.i = (float) delay.ID();
		this.di = (float) delay.DID();
		this.commentTypeName = "CD" + this.delayType;
		this.documentTypeName = "DD" + this.delayType;
		
		// Only types P, N and A get a type-specific energy copy; any other type keeps just EP and
		// DEP.
		if (this.delayType.equals("P")){
			this.dataMap.put("EDP", delay.ES());
			this.dataMap.put("DEDP", delay.DES());
		} else if (this.delayType.equals("N")){
			this.dataMap.put("EDN", delay.ES());
			this.dataMap.put("DEDN", delay.DES());
		} else if (this.delayType.equals("A")){
			this.dataMap.put("EDA", delay.ES());
			this.dataMap.put("DEDA", delay.DES());
		}
		
		this.dataMap.put("EP", delay.ES());
		this.dataMap.put("DEP", delay.DES());
		this.dataMap.put("IP", delay.RIS());
		this.dataMap.put("DIP", delay.DRIS());
		this.dataMap.put("EI", delay.EIS());
		this.dataMap.put("LP", delay.LS());
		this.dataMap.put("WIDTH", delay.TS());
		this.dataMap.put("DWIDTH", delay.DTS());
		this.dataMap.put("PCOIN", delay.coinS());
		this.dataMap.put("PQUE", delay.q());
		
		// The "?" and "^" markers are removed before the flags are stored.
		String flags = delay.flag().replace("?", "").replace("^", "");
		this.dataMap.put("PFLAG", flags);
		
		// comments
		this.commentsV.clear();
		for (int i = 0; i < delay.commentV().size(); i ++){
			Comment c = delay.commentAt(i);
			if (c.body().length() > 0){
				this.commentsV.add(
						c.head() + "$" + c.body());
			}
		}
		
		// documents
		this.documentsV.clear();
		for (int i = 0; i < delay.documentV().size(); i ++){
			Comment c = delay.documentAt(i);
			if (c.body().length() > 0){
				this.documentsV.add(
						c.head() + "$" + c.body());
			}
		}
		
		// continuation records
		String name = "", s = "", ds = "", unit = "", ref = "";
		for (int i = 0; i < delay.contRecsV().size(); i ++){
			ContRecord cont = delay.contRecsV().get(i);
			name = cont.name().toUpperCase();
			s = cont.s();
			ds = cont.ds();
			unit = cont.units();
			ref = cont.ref();
			
			// Continuation names are mapped to this class's field keys, e.g. "RI" to "IP", and
			// both "WIDTH" and "T" to "WIDTH_DP", before the field-map lookup.
			if (name.equals("E")) {
				name = "EP";
			} else if (name.equals("RI")){
				name = "IP";
			} else if (name.equals("ED")){
				name = "EI";
			} else if (name.equals("WIDTH") || name.equals("T")){
				name = "WIDTH_DP";
			}
			
			// A value is stored with its uncertainty when the map knows both name and "D" plus
			// name, and alone when it knows only name. Otherwise, unless suppressed, it is
			// appended to commentsV after the particle's own comments. A formatting failure prints
			// the stack trace and skips the entry.
			if (EnsdfConfig.delayFieldMap.containsKey(name) &&
				EnsdfConfig.delayFieldMap.containsKey ("D" + name)){
				this.dataMap.put(name, s);
				this.dataMap.put("D" + name, ds);
			} else if (EnsdfConfig.delayFieldMap.containsKey(name)){
				this.dataMap.put(name, s);
			} else {
				if (!cont.isSuppressed()){
					try {
						this.commentsV.add(
								Util.printValueInComment("$" + name, s, ds, unit, true));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			// The reference is kept only for fields that have a matching _REF key in
			// delayFieldMap.
			if (EnsdfConfig.delayFieldMap.containsKey(name + "_REF")){
				this.dataMap.put(name + "_REF", ref);
			}
		}
	}
	
	public void setDelayType (String type){
		delayType = type;
	}
	
	public String delayType (){
		return delayType;
	}
}

/*
 * Holds one PN record as a map of field name to string and writes it out as ENSDF text.
 * updateRecords fills the map from a parsed Normal object and replaces the comment list, so a
 * second call overwrites the first instead of merging. printENSDF calls printRecordLine first,
 * because that call refills commentBuffer, and then appends those buffered lines, the stored
 * comments and the documents.
 */
package privavik.ensdf;

import ensdfparser.ensdf.ContRecord;
import ensdfparser.ensdf.Normal;
import ensdfparser.nds.ensdf.EnsdfConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class PNRecordWrap extends ENSDFRecord {
	/**
	 * Every key of the PN field map starts as an empty string, so get returns text even before any
	 * data is loaded.
	 */
	public PNRecordWrap(String NUCID) {
		recordTypeName = "PN";
		recordTypeTag = "PN";
		commentTypeName = "CPN";
		documentTypeName = "PNDOC";
		
		setNUCID(NUCID);
		for(String key: EnsdfConfig.PNRecordFieldMap.keySet()) dataMap.put(key, "");
	}
	/**
	 * The delegating constructor runs first, so updateRecords overwrites the empty defaults; the
	 * DataControl variants set the control only after the fields are filled.
	 */
	public PNRecordWrap(Normal norm, String NUCID) {
		this(NUCID);
		updateRecords(norm);
	}
	public PNRecordWrap(String NUCID, DataControl control) {
		this(NUCID);
		setControl(control);
	}
	public PNRecordWrap(Normal norm, String NUCID, DataControl control) {
		this(norm, NUCID);
		setControl(control);
	}
	public String printENSDF() {
		String out = "";
		out += printRecordLine();
		out += printTexts("2PN ", commentBuffer);//comments made by printRecordLine
		out += printTexts("2PN ", commentsV);
		out += printTexts("dPN ", documentsV);
		return out;
	}
	public String printRecordLine() {
		String out = "";
		String prefix = " PN ";
		prefix = NUCIDPrefix + prefix;
		String s = prefix;
		ArrayList<String> PNRecordNames = new ArrayList<String>(Arrays.asList("NRBR", "NTBR",
				"NBBR", "PNP", "PNCOM", "PNOPT"));
		// The buffer is cleared on every print so comments from an earlier call are not printed
		// again.
		commentBuffer.clear();
		// Each call receives the line built so far and returns it extended, so fields are added in
		// the order of the list.
		for(int i = 0; i < PNRecordNames.size(); i++) s = printRecordInENSDFLine(PNRecordNames.get(i), s);
		out = s;
		return out + "\n";
	}
	public String printRecordInENSDFLine(String colName, String ENSDFLine) {
		return printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.PNRecordFieldMap);
	}
	public String printRecordInENSDFLine(String colName, String ENSDFLine, String indent) {
		return printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.PNRecordFieldMap, indent);
	}
	@Override
	public boolean isEmpty() {
		String NRBR = get("NRBR");
		String NBBR = get("NBBR");
		String NTBR = get("NTBR");
		String PNOPT = get("PNOPT");
		String PNCOM = get("PNCOM");
		String PNP = get("PNP");
		// Only value fields are joined, not uncertainties; values that are all blank or
		// whitespace, such as five empty strings and one space, count as empty.
		String s = NRBR + NBBR + NTBR + PNOPT +PNCOM + PNP;
		if(s.trim().length() > 0) return false;
		return true;
	}
	public void updateRecords(Normal norm) {
		dataMap.put("NRBR", norm.NRBRS());
		dataMap.put("DNRBR", norm.DNRBRS());
		dataMap.put("NTBR", norm.NTBRS());
		dataMap.put("DNTBR", norm.DNTBRS());
		dataMap.put("NBBR", norm.NBBRS());
		dataMap.put("DNBBR", norm.DNBBRS());
		dataMap.put("PNCOM", norm.CS());
		dataMap.put("PNOPT", norm.OS());
		// The comment list is rebuilt from scratch, and lines that are empty after trimming are
		// dropped.
		commentsV.clear();
		for(int i = 0; i < norm.commentPNTextV().size(); i++) {
			String s = norm.commentPNTextAt(i).trim();
			if(s.length() > 0) commentsV.add(s);
		}
		String name = "", s = "", ds = "", unit = "", ref = "";
		ContRecord cont;
		for(int i = 0; i < norm.contRecsV().size(); i++) {
			cont = norm.contRecsV().get(i);
			name = cont.name().toUpperCase();
			s = cont.s();
			ds = cont.ds();
			unit = cont.units();
			ref = cont.ref();
			// A continuation record sets both a value and its D-prefixed uncertainty when both
			// keys exist in the norm field map. It sets only the value when just the name exists.
			// Otherwise, unless it is suppressed, it becomes a comment line; an IOException is
			// printed and that record adds nothing.
			if(EnsdfConfig.normFieldMap.containsKey(name) && EnsdfConfig.normFieldMap.containsKey("D" + name)) {
				dataMap.put(name, s);
				dataMap.put("D" + name, ds);				
			}else if(EnsdfConfig.normFieldMap.containsKey(name)) {
				dataMap.put(name, s);
			}else{
				if(!cont.isSuppressed()) {
					try {
						commentsV.add(Util.printValueInComment("$"+ name, s, ds, unit, true));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The reference is stored whichever branch ran, as long as a NAME_REF key exists.
			if(EnsdfConfig.normFieldMap.containsKey(name + "_REF")) dataMap.put(name + "_REF", ref);
		}
	}
}

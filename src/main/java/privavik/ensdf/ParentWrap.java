/*
 * Wraps a parsed Parent record as a map of field name to string and prints it as an ENSDF parent
 * line, followed by continuation, comment and document lines. updateParent sets the NUCID from the
 * nucleus and copies the level energy, spin-parity, half-life and Q-value strings into the map. It
 * then rebuilds the comment and document lists and folds in continuation records. printRecordLine
 * empties both buffers before writing fields, and printENSDF then prints the comments that call
 * buffered.
 */
package privavik.ensdf;

import ensdfparser.ensdf.Comment;
import ensdfparser.ensdf.ContRecord;
import ensdfparser.ensdf.Parent;
import ensdfparser.nds.ensdf.EnsdfConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class ParentWrap extends ENSDFRecord {
	/**
	 * Returned by offset(); it starts at 0.1 and changes only through setOffset.
	 */
	private float offset  = (float) 0.1;
	public ParentWrap() {
		recordTypeName = "PARENT";
		recordTypeTag = "P";
		commentTypeName = "CP";
		documentTypeName = "PDOC";
		for(String key: EnsdfConfig.parentFieldMap.keySet()) dataMap.put(key, "");
	}
	public ParentWrap(String NUCID) {
		this();
		setNUCID(NUCID);
	}
	/**
	 * No NUCID is set here, because updateParent derives it from the parent nucleus.
	 */
	public ParentWrap(Parent parent) {
		this();
		updateParent(parent);
	}
	public ParentWrap(String NUCID, DataControl control) {
		this(NUCID);
		setControl(control);
	}
	public ParentWrap(Parent parent, DataControl control) {
		this(parent);
		setControl(control);
	}
	public String printENSDF() {
		String out = "";
		out += printRecordLine();
		out += printTexts(" cP ", commentBuffer);//comments made by printRecordLine
		out += printTexts(" cP ", commentsV);
		out += printTexts( " dP ", documentsV);
		return out;
	}
	public String printRecordLine() {
		String out = "";
		String prefix = "  P ";
		prefix = NUCIDPrefix + prefix;
		String s = prefix;
		ArrayList<String> parentRecordNames = new ArrayList<String>(Arrays.asList("EPA", "TP", "QP"));
		commentBuffer.clear();
		continuationBuffer.clear();
		for(int i = 0; i < parentRecordNames.size(); i++) s = printRecordInENSDFLine(parentRecordNames.get(i), s);
		// JPA is added last, through the overload that also takes a one-space indent string.
		s = printRecordInENSDFLine("JPA", s, " ");
		out = s;
		// Each line that the field calls left in continuationBuffer goes on its own line after the
		// main line, prefixed with the NUCID prefix and "2 P ".
		if(continuationBuffer.size() > 0) {
			prefix = NUCIDPrefix + "2 P ";
			for(String line : continuationBuffer) {
				line = prefix + line;
				out += "\n" +line;
			}
		}
		return out + "\n";
	}
	public String printRecordInENSDFLine(String colName, String ENSDFLine) {
		return printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.parentFieldMap);
	}
	public String printRecordInENSDFLine(String colName, String ENSDFLine, String indent) {
		return printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.parentFieldMap, indent);
	}
	@Override
	public boolean isEmpty() {
		String EPA = get("EPA");
		String JPA = get("JPA");
		String TP = get("TP");
		String QP = get("QP");
		// Uncertainties and the unit are not checked, and whitespace-only values count as empty.
		String s = EPA + JPA + TP + QP;
		if(s.trim().length() > 0) return false;
		return true;
	}
	public void updateParent(Parent parent) {
		int A = parent.nucleus().A();
		String EN = parent.nucleus().EN();
		// The NUCID string is the mass number followed by the element, e.g. A 60 and EN "CO" give
		// "60CO". PID then copies the NUCID field as setNUCID left it.
		setNUCID(A + EN);
		// e and de hold the level's numeric energy and its uncertainty, next to the string entries
		// EPA and DEPA.
		e = parent.level().EF();
		de = parent.level().DEF();
		
		dataMap.put("PID", NUCID);
		dataMap.put("EPA", parent.level().ES());
		dataMap.put("DEPA", parent.level().DES());
		dataMap.put("JPA", parent.level().JPiS());
		dataMap.put("TP", parent.level().T12S());
		dataMap.put("DTP", parent.level().DT12S());
		dataMap.put("TPU", parent.level().T12Unit());
		dataMap.put("QP", parent.QS());
		dataMap.put("DQP", parent.DQS());
		commentsV.clear();
		for(int i = 0; i < parent.commentV().size(); i++) {
			Comment c = parent.commentAt(i);
			// Comments headed BR and comments with empty bodies are skipped; each kept comment is
			// stored as head, "$", then body.
			if(!c.head().equals("BR") && c.body().length() > 0) commentsV.add(c.head() + "$" + c.body());
		}
		documentsV.clear();
		for(int i = 0; i < parent.documentV().size(); i++) {
			Comment c = parent.documentAt(i);
			if(c.body().length() > 0) documentsV.add(c.head() + "$" + c.body());
		}
		String name = "", s = "", ds = "", unit = "", ref = "";
		ContRecord cont;
		for(int i = 0; i < parent.contRecsV().size(); i++) {
			cont = parent.contRecsV().get(i);
			name = cont.name().toUpperCase();
			s = cont.s();
			ds = cont.ds();
			unit = cont.units();
			ref = cont.ref();
			// Both value and D-uncertainty are stored when both keys exist in the parent map, only
			// the value when just the name exists; otherwise an unsuppressed record becomes a
			// comment line.
			if(EnsdfConfig.parentFieldMap.containsKey(name) && EnsdfConfig.parentFieldMap.containsKey("D" + name)) {
				dataMap.put(name, s);
				dataMap.put("D" + name, ds);				
			}else if(EnsdfConfig.parentFieldMap.containsKey(name)) {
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
			if(EnsdfConfig.parentFieldMap.containsKey(name + "_REF")) dataMap.put(name + "_REF", ref);
		}
	}
	
	/**
	 * These read the map, so they return a value that a continuation record overwrote.
	 */
	@Override
	public String ES() {
		return dataMap.get("EPA");
	}
	
	@Override
	public String DES() {
		return dataMap.get("DEPA");
	}
	public void setOffset(float x) {offset = x;}
	@Override
	public float offset() {return offset;}
}

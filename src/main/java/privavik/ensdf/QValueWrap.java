/*
 * Wraps a parsed QValue record as a map of field name to string and prints it as an ENSDF Q line,
 * followed by continuation, comment and document lines. updateRecords copies the Q, neutron and
 * proton separation, alpha and reference strings. It then rebuilds the comment and document lists
 * and folds in continuation records. printENSDF prints the record line first, because that call
 * refills commentBuffer, whose lines come out next.
 */
package privavik.ensdf;

import ensdfparser.ensdf.Comment;
import ensdfparser.ensdf.ContRecord;
import ensdfparser.ensdf.QValue;
import ensdfparser.nds.ensdf.EnsdfConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class QValueWrap extends ENSDFRecord {
	public QValueWrap(String NUCID) {
		recordTypeName = "QVALUE";
		recordTypeTag = "Q";
		commentTypeName = "CQ";
		documentTypeName = "QDOC";
		
		setNUCID(NUCID);
		// All field keys start empty, so get returns text before any data is loaded.
		for(String key: EnsdfConfig.QRecordFieldMap.keySet()) dataMap.put(key, "");
	}
	public QValueWrap(QValue QV, String NUCID) {
		this(NUCID);
		updateRecords(QV);
	}
	public QValueWrap(String NUCID, DataControl control) {
		this(NUCID);
		setControl(control);
	}
	public QValueWrap(QValue QV, String NUCID, DataControl control) {
		this(QV, NUCID);
		setControl(control);
	}
	public String printENSDF() {
		String out = "";
		out += printRecordLine();
		out += printTexts(" cQ ", commentBuffer);//comments made by printRecordLine
		out += printTexts(" cQ ", commentsV);
		out += printTexts(" dQ ", documentsV);
		return out;
	}
	public String printRecordLine() {
		String out = "";
		String prefix = "  Q ";
		prefix = NUCIDPrefix + prefix;
		String s = prefix;
		// Q, SN, SP, QA and QREF are written in this order.
		ArrayList<String> QRecordNames = new ArrayList<String>(Arrays.asList("Q", "SN",
				"SP", "QA", "QREF"));
		commentBuffer.clear();
		// Both buffers are emptied so that lines buffered by an earlier print are not written
		// again.
		continuationBuffer.clear();
		for(int i = 0; i < QRecordNames.size(); i++) s = printRecordInENSDFLine(QRecordNames.get(i), s);
		out = s;
		// Continuation lines follow the main line, each prefixed with the NUCID prefix and "2 Q ".
		if(continuationBuffer.size() > 0) {
			prefix = NUCIDPrefix + "2 Q ";
			for(String line : continuationBuffer) {
				line = prefix + line;
				out += "\n" +line;
			}
		}
		return out + "\n";
	}
	public String printRecordInENSDFLine(String colName, String ENSDFLine) {
		return printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.QRecordFieldMap);
	}
	public String printRecordInENSDFLine(String colName, String ENSDFLine, String indent) {
		return printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.QRecordFieldMap, indent);
	}
	@Override
	public boolean isEmpty() {
		String Q = get("Q");
		String SN = get("SN");
		String SP = get("SP");
		String QA = get("QA");
		// QREF and the uncertainties are left out of the check, so a record with only a reference
		// counts as empty.
		String s = Q + SN + SP + QA;
		if(s.trim().length() > 0) return false;
		return true;
	}
	public void updateRecords(QValue QV) {
		dataMap.put("Q", QV.QBMS());
		dataMap.put("DQ", QV.DQBMS());
		dataMap.put("SN", QV.SNS());
		dataMap.put("DSN", QV.DSNS());
		dataMap.put("SP", QV.SPS());
		dataMap.put("DSP", QV.DSPS());
		dataMap.put("QA", QV.QAS());
		dataMap.put("DQA", QV.DQAS());
		dataMap.put("QREF", QV.QRef());
		commentsV.clear();
		for(int i = 0; i < QV.commentLinesV().size(); i++) {
			// Each stored line is cast to String and trimmed; lines that end up empty are dropped.
			String s = ((String) QV.commentLinesV().get(i)).trim();
			if(s.length() > 0) commentsV.add(s);
		}
		documentsV.clear();
		for(int i = 0; i < QV.documentV().size(); i++) {
			Comment c = QV.documentAt(i);
			// Document lines with empty bodies are skipped; kept ones are stored as head, "$",
			// then body.
			if(c.body().length() > 0) documentsV.add(c.head() + "$" + c.body());
		}
		String name = "", s = "", ds = "", unit = "", ref = "";
		ContRecord cont;
		for(int i = 0; i < QV.contRecsV().size(); i++) {
			cont = QV.contRecsV().get(i);
			name = cont.name().toUpperCase();
			s = cont.s();
			ds = cont.ds();
			unit = cont.units();
			ref = cont.ref();
			// A continuation record sets both value and D-uncertainty when both keys exist in the
			// Q map, only the value when just the name exists. Otherwise, unless suppressed, it is
			// formatted into a comment line, and a formatting IOException is printed and skipped.
			if(EnsdfConfig.QRecordFieldMap.containsKey(name) && EnsdfConfig.QRecordFieldMap.containsKey("D" + name)) {
				dataMap.put(name, s);
				dataMap.put("D" + name, ds);				
			}else if(EnsdfConfig.QRecordFieldMap.containsKey(name)) {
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
			// The reference is stored regardless of the branch above, whenever a NAME_REF key
			// exists.
			if(EnsdfConfig.QRecordFieldMap.containsKey(name + "_REF")) dataMap.put(name + "_REF", ref);
		}
	}
}

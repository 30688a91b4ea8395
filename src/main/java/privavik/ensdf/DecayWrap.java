/*
 * Wraps one beta, EC or alpha decay record so it can be filled from a parsed Decay and written
 * back as ENSDF text. Field strings live in dataMap under the keys of EnsdfConfig.decayFieldMap.
 * updateRecords loads values, comments, documents and continuation records from the parsed decay.
 * printENSDF assembles the record line, flag and continuation lines, then the comment and document
 * lines. Every written prefix passes through updatePrefix, which puts the first character of
 * decayType in its third column.
 */
package privavik.ensdf;

import ensdfparser.ensdf.Comment;
import ensdfparser.ensdf.ContRecord;
import ensdfparser.ensdf.Decay;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.ensdf.EnsdfConfig;
import ensdfparser.nds.util.Str;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class DecayWrap extends ENSDFRecord {

	private String decayType = "";
	/**
	 * Intensity and its uncertainty taken from the decay, left at -1 until updateRecords sets
	 * them.
	 */
	private float i = -1;
	private float di = -1;

	/**
	 * Seeds every configured decay field with an empty string, so each column starts blank rather
	 * than absent.
	 */
	public DecayWrap(String NUCID, String decayType) {
		super();
		recordTypeName = "DECAY";
		recordTypeTag = decayType;
		commentTypeName = "C" + decayType;
		documentTypeName = "D" + decayType;
		this.decayType = decayType;
		setNUCID(NUCID);
		for (String key : EnsdfConfig.decayFieldMap.keySet()) {
			dataMap.put(key, "");
		}
	}

	public <T extends Decay> DecayWrap(T decay, String NUCID) {
		this(NUCID, "");
		updateRecords(decay);
	}

	public DecayWrap(String NUCID, DataControl control) {
		this(NUCID, control.decayType());
		setControl(control);
	}

	/**
	 * updateRecords inside this(decay, NUCID) sets decayType from the decay, and the control's
	 * type then replaces it. recordTypeTag and the comment and document type names keep the
	 * decay's type.
	 */
	public <T extends Decay> DecayWrap(T decay, String NUCID, DataControl control) {
		this(decay, NUCID);
		decayType = control.decayType();
		setControl(control);
	}

	@Override
	public void convertEnergy() {
		// Parentheses are stripped before parsing, so "(1234.5)" parses to 1234.5; an unparsable
		// energy becomes -1.
		String es = ES().replace("(", "").replace(")", "").trim();
		try {
			setE(Float.parseFloat(es));
		} catch (NumberFormatException e) {
			setE(-1);
		}
		String des = DES();
		// The uncertainty is computed by SDS2XDX only when both strings are numeric; otherwise it
		// is set to -1.
		if (!Str.isNumeric(des) || !Str.isNumeric(es)) {
			setDE(-1.0f);
			return;
		}
		setDE(new SDS2XDX(es, des).dxf());
	}

	public String printENSDF() {
		String out = "";
		out += printRecordLine();

		// The control's DUDD flag decides whether user-defined lines precede or follow the comment
		// data.
		if (control.isPrintDUDDFirst()) {
			out += printUserDefined("D", updatePrefix(" cB "));
			out += printCommentData("D", updatePrefix(" cB "));
		} else {
			out += printCommentData("D", updatePrefix(" cB "));
			out += printUserDefined("D", updatePrefix(" cB "));
		}
		// This must follow printRecordLine, which clears and refills commentBuffer.
		out += printTexts(updatePrefix(" cB "), commentBuffer);// comments made by printRecordLine
		out += printTexts(updatePrefix(" cB "), commentsV);
		out += printTexts(updatePrefix(" dB "), documentsV);
		return out;
	}

	public String printRecordLine() {

		String out = "";
		String prefix;
		String continuation = "";
		String val = "";
		String temp = "";
		prefix = "  B ";
		prefix = NUCIDPrefix + updatePrefix(prefix);
		String line = prefix;
		// The first group is printed without an indent argument and the intensity group with a
		// one-space indent, in this order.
		ArrayList<String> decayRecordNames1 = new ArrayList<String>(
				Arrays.asList(new String[] { "EB", "EA", "UN", "TIE", "DCOIN", "DQUE" }));
		ArrayList<String> decayRecordNames2 = new ArrayList<String>(
				Arrays.asList(new String[] { "IB", "IA", "IBE", "IE", "LOGFT", "HF" }));
		// Cleared per call so that repeated printing does not accumulate earlier comments or
		// continuation text.
		commentBuffer.clear();
		continuationBuffer.clear();
		for (int i = 0; i < decayRecordNames1.size(); i++) {
			line = printRecordInENSDFLine(decayRecordNames1.get(i), line);
		}
		for (int i = 0; i < decayRecordNames2.size(); i++) {
			line = printRecordInENSDFLine(decayRecordNames2.get(i), line, " ");
		}
		// Without a coincidence value, only the first flag goes on the record line, DFLAG being
		// set to that character just to print it and then restored. For "AB", the record line
		// gets "A" and an "F B" line gets "FLAG=B". With DCOIN set, all flags go on the FLAG= line.
		val = get("DFLAG");
		if (val.length() > 0) {
			String coin = get("DCOIN");
			if (coin.isEmpty()) {
				temp = val.charAt(0) + "";
				put("DFLAG", temp);
				line = printRecordInENSDFLine("DFLAG", line);// print the first character of DFLAG in the record line
				put("DFLAG", val);
				val = val.substring(1).trim();
			}
			if (val.length() > 0) {
				prefix = NUCIDPrefix + updatePrefix("F B ");
				if (continuation.length() > 0)
					continuation += "\n";
				continuation += prefix + "FLAG=" + val;
			}
		}
		out = line;
		if (continuation.length() > 0) {
			out += "\n" + continuation;
		}
		// Text the field printers pushed into continuationBuffer is written as one "2 B" line per
		// entry, with B replaced by the decay type.
		if (continuationBuffer.size() > 0) {
			prefix = NUCIDPrefix + updatePrefix("2 B ");
			for (String s : continuationBuffer) {
				s = prefix + s;
				out += "\n" + s;
			}
		}
		return out + "\n";
	}

	public String printRecordInENSDFLine(String colName, String ENSDFLine) {
		return printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.decayFieldMap);
	}

	public String printRecordInENSDFLine(String colName, String ENSDFLine, String indent) {
		return printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.decayFieldMap, indent);
	}

	@Override
	public String ES() {
		return dataMap.get("EB") + dataMap.get("EA");
	}

	@Override
	public String DES() {
		return dataMap.get("DEB") + dataMap.get("DEA");
	}

	/**
	 * As with ES and DES, beta and alpha columns are concatenated, and normally only the one
	 * matching the decay type is filled.
	 */
	public String IS() {
		return dataMap.get("IB") + dataMap.get("IA");
	}

	public String DIS() {
		return dataMap.get("DIB") + dataMap.get("DIA");
	}

	public float i() {
		return i;
	}

	public float di() {
		return di;
	}

	@Override
	public boolean isEmpty() {
		// A record counts as empty when all energy and intensity columns are blank; flags,
		// coincidence or uniqueness text alone do not make it non-empty.
		String EB = get("EB");
		String EA = get("EA");
		String IB = get("IB");
		String IA = get("IA");
		String IE = get("IE");
		String IBE = get("IBE");
		String TIE = get("TIE");
		String s = EB + EA + IB + IA + IE + IBE + TIE;
		if (s.trim().length() > 0) {
			return false;
		}
		return true;
	}

	/**
	 * Replaces the third character with the first letter of decayType: " cB " becomes " cE " for
	 * type "E", and "2 B " becomes "2 A " for type "A". The default prefix needs at least three
	 * characters; an empty type leaves it unchanged.
	 */
	public String updatePrefix(String defaultPrefix) {
		String s = defaultPrefix;
		if (!decayType.isEmpty()) {
			s = s.substring(0, 2) + decayType.charAt(0) + s.substring(3);
		}
		return s;
	}

	public <T extends Decay> void updateRecords(T decay) {
		Comment c;
		// The decay's own type drives which columns are filled below and the comment and document
		// type names.
		decayType = decay.decayType();
		recordTypeTag = decayType;
		e = decay.EF();
		de = decay.DEF();
		i = (float) decay.ID();
		di = (float) decay.DID();

		commentTypeName = "C" + decayType;
		documentTypeName = "D" + decayType;

		// Type "B" fills the EB and IB columns, "E" puts its energy in EB and fills IBE, IE and
		// TIE, and "A" fills EA, IA and HF. Any other type fills only the common fields set after
		// this chain.
		if (decayType.equals("B")) {
			dataMap.put("EB", decay.ES());
			dataMap.put("DEB", decay.DES());
			dataMap.put("IB", decay.RIS());
			dataMap.put("DIB", decay.DRIS());
			dataMap.put("LOGFT", decay.LOGFTS());
			dataMap.put("DLOGFT", decay.DLOGFTS());
		} else if (decayType.equals("E")) {
			dataMap.put("EB", decay.ES());// EC and E
			dataMap.put("DEB", decay.DES());
			dataMap.put("IBE", decay.RIS());
			dataMap.put("DIBE", decay.DRIS());
			dataMap.put("IE", decay.IES());
			dataMap.put("DIE", decay.DIES());
			dataMap.put("TIE", decay.ITS());
			dataMap.put("DTIE", decay.DITS());
			dataMap.put("LOGFT", decay.LOGFTS());
			dataMap.put("DLOGFT", decay.DLOGFTS());
		} else if (decayType.equals("A")) {
			dataMap.put("EA", decay.ES());
			dataMap.put("DEA", decay.DES());
			dataMap.put("IA", decay.RIS());
			dataMap.put("DIA", decay.DRIS());
			dataMap.put("HF", decay.HFS());
			dataMap.put("DHF", decay.DHFS());
		}
		dataMap.put("DCOIN", decay.coinS());
		dataMap.put("UN", decay.unique());
		dataMap.put("DQUE", decay.q());
		// The characters ?, ^ and _ are removed from the flags, so "A?B" is stored as "AB".
		String flags = decay.flag().replace("?", "").replace("^", "").replace("_", "");
		dataMap.put("DFLAG", flags);

		// get comments and documents
		commentsV.clear();
		// Entries with an empty body are skipped; the others are kept as head + "$" + body.
		for (int i = 0; i < decay.commentV().size(); i++) {
			c = decay.commentAt(i);
			if (c.body().length() > 0) {
				commentsV.add(c.head() + "$" + c.body());
			}
		}
		documentsV.clear();
		for (int i = 0; i < decay.documentV().size(); i++) {
			c = decay.documentAt(i);
			if (c.body().length() > 0) {
				documentsV.add(c.head() + "$" + c.body());
			}
		}
		// get values from continuation records
		String name = "", s = "", ds = "", unit = "", ref = "";
		for (int i = 0; i < decay.contRecsV().size(); i++) {
			ContRecord cont = decay.contRecsV().get(i);
			name = cont.name().toUpperCase();
			s = cont.s();
			ds = cont.ds();
			unit = cont.units();
			ref = cont.ref();
			// Continuation names are mapped to columns: "E" becomes "EB" for B and for E (instead
			// of "EE") and "EA" for A; "TI" or "IT" becomes "TIE"; and "IB" becomes "IBE" for EC
			// decays.
			if (name.equals("E")) {
				name += decayType;
				if (decayType.equals("E"))
					name = "EB";
			} else if (name.equals("TI") || name.equals("IT")) {
				name = "TIE";
			} else if (name.equals("IB")) {
				if (decayType.equals("E"))
					name = "IBE";
			}

			// A name with both a value column and a "D" column stores both; one with only a value
			// column drops the uncertainty. Unknown names become a formatted comment unless the
			// record is suppressed.
			if (EnsdfConfig.decayFieldMap.containsKey(name)
					&& EnsdfConfig.decayFieldMap.containsKey("D" + name)) { // put values
				dataMap.put(name, s);
				dataMap.put("D" + name, ds);
			} else if (EnsdfConfig.decayFieldMap.containsKey(name)) {
				dataMap.put(name, s);
			} else {// put data into comment
				if (!cont.isSuppressed()) {
					try {
						commentsV.add(Util.printValueInComment("$" + name, s, ds, unit, true));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// A reference is stored only when the configuration has a matching "_REF" column for
			// the name.
			if (EnsdfConfig.decayFieldMap.containsKey(name + "_REF"))
				dataMap.put(name + "_REF", ref);
		}
	}

	public void setDecayType(String type) {
		decayType = type;
	}

	public String decayType() {
		return decayType;
	}

}

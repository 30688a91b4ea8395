/*
 * Holds the settings for one Excel/ENSDF conversion: record type strings, formatting and
 * uncertainty flags, error limits, per-column name, unit, key-number and error maps, and a list of
 * column operations. Each setter for the first nine scalar settings records its field by
 * reflection in updatedFields. copyUpdatedFieldsFrom reads that record to lay only a source's
 * explicitly set values over another instance. copyFrom and clone copy every setting but not that
 * record. The static isNewOutpath is shared by all instances, and reset on any instance sets it
 * back to true.
 */
package privavik.ensdf;

import privavik.xls2ens.ColumnOperation;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class DataControl {

	/**
	 * Static, so one value is shared by every DataControl, and reset() on any instance restores it
	 * to true.
	 */
	public static boolean isNewOutpath = true;

	public static final String version = "09/27/2024";
	public static final String title = "*** Excel and ENSDF converter " + version + "**";
	public static final String name = "PrivaVik";

	private String decayType = "";
	private String delayType = "";
	private boolean isAllNewCommentLine = false;
	private boolean isLowerCase = true;
	private boolean isENSDFUncForAll = true;
	private boolean isRealUncForAll = false;
	private boolean isMixedUncFormat = false;
	/**
	 * Global fallback limit, returned by errorLimit(String) for any column without its own entry
	 * in columnErrorLimitMap.
	 */
	private int errorLimit = 35;
	private float deltaEGForMatching = 1;

	private boolean isA2InComment = false;
	private boolean isDCOInComment = false;
	private boolean isPOLInComment = false;

	private boolean isPrintLUDDFirst = false;
	private boolean isPrintGUDDFirst = false;
	private boolean isPrintDUDDFirst = false;
	private boolean isPrintPUDDFirst = false;

	private HashMap<String, Boolean> newLineMap = new HashMap<String, Boolean>();
	private HashMap<String, String> nameDict = new HashMap<String, String>();
	private HashMap<String, String> unitDict = new HashMap<String, String>();
	private HashMap<String, String> keynumberDict = new HashMap<String, String>();
	private HashMap<String, String> columnErrorFormatMap = new HashMap<String, String>();
	private HashMap<String, Integer> columnErrorLimitMap = new HashMap<String, Integer>();

	private Vector<ColumnOperation> columnOperationsV = new Vector<ColumnOperation>();

	/**
	 * Reflected fields whose marking setters ran since the last reset; copyUpdatedFieldsFrom walks
	 * the source's list to decide which settings to transfer.
	 */
	private Vector<Field> updatedFields = new Vector<Field>();

	public DataControl() {
		reset();
	}

	/**
	 * The defaults here repeat the field initializers, so a changed default must be changed in
	 * both places; the constructor calls this too.
	 */
	public void reset() {
		decayType = "";
		delayType = "";
		isAllNewCommentLine = false;
		isLowerCase = true;
		isENSDFUncForAll = true;
		isRealUncForAll = false;
		isMixedUncFormat = false;
		errorLimit = 35;
		deltaEGForMatching = 1;

		isA2InComment = false;
		isDCOInComment = false;
		isPOLInComment = false;

		isPrintLUDDFirst = false;
		isPrintGUDDFirst = false;
		isPrintDUDDFirst = false;
		isPrintPUDDFirst = false;

		newLineMap.clear();
		nameDict.clear();
		unitDict.clear();
		keynumberDict.clear();
		columnErrorFormatMap.clear();
		columnErrorLimitMap.clear();
		columnOperationsV.clear();
		isNewOutpath = true;

		updatedFields.clear();
	}

	private void mark(String fieldName) {
		addToUpdatedFields(fieldName);
	}

	/**
	 * The name must match a field declared on the runtime class exactly, or a stack trace is
	 * printed and nothing is recorded; the contains check keeps each Field in the list at most
	 * once.
	 */
	private void addToUpdatedFields(String fieldName) {
		try {
			Field f = getClass().getDeclaredField(fieldName);
			if (!updatedFields.contains(f)) {
				updatedFields.add(f);
			}
		} catch (NoSuchFieldException | SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches by field name, so only settings whose setters call mark can ever report true.
	 */
	public boolean isFieldUpdated(String fieldName) {
		for (Field f : updatedFields) {
			if (f.getName().equals(fieldName)) {
				return true;
			}
		}
		return false;
	}

	public String decayType() {
		return decayType;
	}

	public String delayType() {
		return delayType;
	}

	public boolean isAllNewCommentLine() {
		return isAllNewCommentLine;
	}

	public boolean isLowerCase() {
		return isLowerCase;
	}

	public boolean isENSDFUncForAll() {
		return isENSDFUncForAll;
	}

	public boolean isRealUncForAll() {
		return isRealUncForAll;
	}

	public boolean isMixedUncFormat() {
		return isMixedUncFormat;
	}

	public int errorLimit() {
		return errorLimit;
	}

	public float deltaEGForMatching() {
		return deltaEGForMatching;
	}

	/**
	 * Setters from here through setDeltaEGForMatching call mark. The comment and print-order
	 * setters further down do not, so copyUpdatedFieldsFrom never transfers those flags.
	 */
	public void setDecayType(String type) {
		decayType = type;
		mark("decayType");
	}

	public void setDelayType(String type) {
		delayType = type;
		mark("delayType");
	}

	public void setAllNewCommentLine(boolean value) {
		isAllNewCommentLine = value;
		mark("isAllNewCommentLine");
	}

	public void setLowerCase(boolean value) {
		isLowerCase = value;
		mark("isLowerCase");
	}

	public void setENSDFUncForAll(boolean value) {
		isENSDFUncForAll = value;
		mark("isENSDFUncForAll");
	}

	public void setRealUncForAll(boolean value) {
		isRealUncForAll = value;
		mark("isRealUncForAll");
	}

	public void setIsMixedUncFormat(boolean value) {
		isMixedUncFormat = value;
		mark("isMixedUncFormat");
	}

	public void setErrorLimit(int limit) {
		errorLimit = limit;
		mark("errorLimit");
	}

	public void setDeltaEGForMatching(float deltaEG) {
		deltaEGForMatching = deltaEG;
		mark("deltaEGForMatching");
	}

	public boolean isA2InComment() {
		return isA2InComment;
	}

	public boolean isDCOInComment() {
		return isDCOInComment;
	}

	public boolean isPOLInComment() {
		return isPOLInComment;
	}

	public void setIsA2InComment(boolean value) {
		isA2InComment = value;
	}

	public void setIsDCOInComment(boolean value) {
		isDCOInComment = value;
	}

	public void setIsPOLInComment(boolean value) {
		isPOLInComment = value;
	}

	public void setIsPrintLUDDFirst(boolean value) {
		isPrintLUDDFirst = value;
	}

	public void setIsPrintGUDDFirst(boolean value) {
		isPrintGUDDFirst = value;
	}

	public void setIsPrintDUDDFirst(boolean value) {
		isPrintDUDDFirst = value;
	}

	public void setIsPrintPUDDFirst(boolean value) {
		isPrintPUDDFirst = value;
	}

	public boolean isPrintLUDDFirst() {
		return isPrintLUDDFirst;
	}

	public boolean isPrintGUDDFirst() {
		return isPrintGUDDFirst;
	}

	public boolean isPrintDUDDFirst() {
		return isPrintDUDDFirst;
	}

	public boolean isPrintPUDDFirst() {
		return isPrintPUDDFirst;
	}

	/**
	 * The map and list accessors return the live containers, so callers edit this object's state
	 * directly, and those edits are not recorded in updatedFields.
	 */
	public HashMap<String, Boolean> newLineMap() {
		return newLineMap;
	}

	public HashMap<String, String> nameDict() {
		return nameDict;
	}

	public HashMap<String, String> unitDict() {
		return unitDict;
	}

	public HashMap<String, String> keynumberDict() {
		return keynumberDict;
	}

	public HashMap<String, String> columnErrorFormatMap() {
		return columnErrorFormatMap;
	}

	public HashMap<String, Integer> columnErrorLimitMap() {
		return columnErrorLimitMap;
	}

	public Vector<ColumnOperation> columnOperationsV() {
		return columnOperationsV;
	}

	/**
	 * Builds a default instance and fills it through copyFrom, so the copy starts with an empty
	 * updatedFields list even if this one has entries.
	 */
	public DataControl clone() {
		DataControl copy;
		try {
			copy = new DataControl();
			copy.copyFrom(this);
			return copy;
		} catch (Exception e) {
		}
		System.out.println("Cloning not allowed.");
		return this;
	}

	/**
	 * Overwrites the scalars and refills this object's own maps and list rather than replacing
	 * them, so containers already handed out by the accessors stay in use. ColumnOperation
	 * elements are shared by reference, not duplicated. updatedFields and isNewOutpath are left as
	 * they are.
	 */
	public void copyFrom(DataControl source) {
		try {
			decayType = source.decayType;
			delayType = source.delayType;
			isAllNewCommentLine = source.isAllNewCommentLine;
			isLowerCase = source.isLowerCase;
			isENSDFUncForAll = source.isENSDFUncForAll;
			isRealUncForAll = source.isRealUncForAll;
			isMixedUncFormat = source.isMixedUncFormat;
			errorLimit = source.errorLimit;
			deltaEGForMatching = source.deltaEGForMatching;
			isA2InComment = source.isA2InComment;
			isDCOInComment = source.isDCOInComment;
			isPOLInComment = source.isPOLInComment;
			isPrintLUDDFirst = source.isPrintLUDDFirst;
			isPrintGUDDFirst = source.isPrintGUDDFirst;
			isPrintDUDDFirst = source.isPrintDUDDFirst;
			isPrintPUDDFirst = source.isPrintPUDDFirst;

			newLineMap.clear();
			nameDict.clear();
			unitDict.clear();
			keynumberDict.clear();
			newLineMap.putAll(source.newLineMap);
			nameDict.putAll(source.nameDict);
			unitDict.putAll(source.unitDict);
			keynumberDict.putAll(source.keynumberDict);
			columnErrorFormatMap.clear();
			columnErrorLimitMap.clear();
			columnOperationsV.clear();
			columnErrorFormatMap.putAll(source.columnErrorFormatMap);
			columnErrorLimitMap.putAll(source.columnErrorLimitMap);
			columnOperationsV.addAll(source.columnOperationsV);
		} catch (Exception e) {
		}
	}

	/**
	 * Copies each field the source marked when its value differs from this one's, then marks it
	 * here as well so the change can be passed on again. Example: after source.setErrorLimit(10),
	 * a target holding 35 gets 10 and records errorLimit, while an unmarked isLowerCase keeps its
	 * value. Any exception silently ends the loop, leaving later fields uncopied.
	 */
	public void copyUpdatedFieldsFrom(DataControl source) {
		try {
			for (Field f : source.updatedFields) {
				if (!f.get(this).equals(f.get(source))) {
					f.set(this, f.get(source));
					addToUpdatedFields(f.getName());
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * These lookups return an empty string for a column with no entry, so callers get no null.
	 */
	public String getAltName(String colName) {
		String name = nameDict.get(colName);
		if (name == null) {
			return "";
		}
		return name;
	}

	public String getKeynumber(String colName) {
		String keynumber = keynumberDict.get(colName);
		if (keynumber == null) {
			return "";
		}
		return keynumber;
	}

	public String getUnit(String colName) {
		String unit = unitDict.get(colName);
		if (unit == null) {
			return "";
		}
		return unit;
	}

	/**
	 * A missing key makes get return null, and unboxing it throws, which falls through to the
	 * global limit. Example: with {"EB"=3}, errorLimit("EB") gives 3 and errorLimit("IB") gives
	 * the default 35.
	 */
	public int errorLimit(String colName) {
		try {
			return columnErrorLimitMap.get(colName);
		} catch (Exception e) {
		}
		return errorLimit;
	}

}

/*
 * Holds a column name, an operation string and a constant built as SDS2XDX, plus the column to
 * write into and a skipEmpty flag that no constructor sets. The target column defaults to the
 * source column.
 */
package privavik.xls2ens;

import ensdfparser.ensdf.SDS2XDX;

/**
 * Defines header basic information for arithmetic operations on a column
 * 
 */
public class ColumnOperation {

	public String columnName = "";
	public String moveToColumnName = "";
	public String operation = "";
	public SDS2XDX constant = null;
	public boolean skipEmpty = false;
	
	public ColumnOperation(String name, String op, SDS2XDX s2x) {
		this.columnName = name;
		this.operation = op;
		this.constant = s2x;
		this.moveToColumnName = name;
	}

	public ColumnOperation(String name, String op, String[] values) {
		this.columnName = name;
		this.operation = op;
		this.moveToColumnName = name;
		// A short array leaves the rest as "": {"5"} gives value "5" and uncertainty "".
		String val = "", unc = "";
		try {
			val = values[0];
			unc = values[1];
		} catch (IndexOutOfBoundsException e) {
			;
		}
		this.constant = new SDS2XDX(val, unc);
	}
	
	public ColumnOperation(String name, String op, String[] values, String moveToColumnName) {
		this.columnName = name;
		this.operation = op;
		String newName = moveToColumnName;
		// A null, blank or same-name target (ignoring case) falls back to name; only this
		// constructor trims and upper-cases it.
		if(newName == null || newName.trim().isEmpty() || newName.equalsIgnoreCase(name)) {
			newName = name;
		}
		this.moveToColumnName = newName.trim().toUpperCase();
		String val = "", unc = "";
		try {
			val = values[0];
			unc = values[1];
		} catch (IndexOutOfBoundsException e) {
			;
		}
		this.constant = new SDS2XDX(val, unc);
	}

}

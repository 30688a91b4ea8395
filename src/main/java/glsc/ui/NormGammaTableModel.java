/*
 * Shows the gamma wraps of one dataset as table rows and reports back the rows whose check box is
 * ticked. The select flags sit in a vector parallel to the gamma list and are all reset to false
 * whenever setTableValues loads a dataset.
 */
package glsc.ui;

import glsc.base.EnsdfWrapGTOL;
import glsc.base.GammaWrapGTOL;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The gammas of one dataset for NormOptionsFrame: EI, JI, EF, JF, EG, RI, CC, TI and an editable
 * "Select" box.
 */
public class NormGammaTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private static final String[] columnNames={"EI", "JI", "EF", "JF", "EG", "RI", "CC", "TI", "Select"};
	private Vector<GammaWrapGTOL> gammaWrapsV=new Vector<>();
	private Vector<Boolean> selectV=new Vector<>();

	NormGammaTableModel(EnsdfWrapGTOL ensWrap) {
		setTableValues(ensWrap);
	}

	void setTableValues(EnsdfWrapGTOL ensWrap) {
		// The list is copied into a new Vector, so the rows stay fixed until setTableValues is
		// called again; the gamma objects themselves are shared with the dataset.
		gammaWrapsV=new Vector<>(ensWrap.gammaWrapsV());
		selectV=new Vector<>();
		for (int i=0; i<gammaWrapsV.size(); i++) selectV.add(false);
	}

	Vector<GammaWrapGTOL> selectedGammas() {
		Vector<GammaWrapGTOL> v=new Vector<>();
		// Flag i belongs to gamma i, which holds because both vectors are rebuilt together with
		// the same length.
		for (int i=0; i<gammaWrapsV.size(); i++) if (selectV.get(i)) v.add(gammaWrapsV.get(i));
		return v;
	}

	public int getRowCount() { return gammaWrapsV.size(); }
	public int getColumnCount() { return columnNames.length; }
	public String getColumnName(int col) { return columnNames[col]; }
	/**
	 * A Boolean column class lets JTable draw and edit the cell as a check box.
	 */
	public Class<?> getColumnClass(int col) { return col==8 ? Boolean.class : String.class; }
	public boolean isCellEditable(int row, int col) { return col==8; }

	public Object getValueAt(int row, int col) {
		GammaWrapGTOL g=gammaWrapsV.get(row);
		switch (col) {
		case 0: return g.EI();
		case 1: return g.JI();
		case 2: return g.EF();
		case 3: return g.JF();
		case 4: return g.EG();
		case 5: return g.RI();
		case 6: return g.CC();
		case 7: return g.TI();
		// Column 8 falls to the default branch, which returns the select flag of the row.
		default: return selectV.get(row);
		}
	}

	public void setValueAt(Object value, int row, int col) {
		if (col!=8) return;
		// The value comes from the check-box editor of column 8, the only editable column, so it
		// is a Boolean.
		selectV.set(row, (Boolean)value);
		fireTableCellUpdated(row, col);
	}
}

package excelapi.excel;

public class Table {

	private String[][] table = new String[0][0];
	private int ncol = 0, nrow = 0;
	
	public Table() {
		;
	}
	
	public Table(String[][] data) {
		this.setTable(data);
	}

	public int nColumns() {
		return this.ncol;
	}

	public int nRows() {
		return this.nrow;
	}
		
	public String[][] getTable() {
		return this.table;
	}

	public String valueAt(int i, int j) {
		return this.table[i][j];
	}

	public String[] row(int i) {
		return this.table[i];
	}
	
	public void setTable(String[][] data) {

		try {
			this.nrow = data.length;
			// The width comes from the first row. Empty input throws here, leaving nrow 0 and ncol
			// and the table unchanged.
			this.ncol = data[0].length;
			
			// Copies the cells, so later changes to the caller's array do not reach this table.
			// A row shorter than the first is padded with "".
			this.table = new String[this.nrow][this.ncol];
			for(int i = 0; i < this.nrow; ++i) {
				for(int j = 0; j < this.ncol; ++j) this.table[i][j] = (j < data[i].length) ? data[i][j] : "";
			}
		} catch(Exception e) {
			;
		}
		
	}
	
}

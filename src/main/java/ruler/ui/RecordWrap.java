package ruler.ui;

import ensdfparser.ensdf.ENSDF;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;
import ensdfparser.ensdf.Record;

/**
 * A level or gamma in the tree of MCEPDisplayFrame, with the level it belongs to and its dataset.
 */
public class RecordWrap {
	public Record record;
	/**
	 * Null for a level; for a gamma it is the level the gamma belongs to.
	 */
	public Record parentRecord;
	public ENSDF ens;

	public RecordWrap(Level level, ENSDF ens) {
		this.record = level;
		this.ens = ens;
	}

	public RecordWrap(Gamma gamma, Level level, ENSDF ens) {
		this.record = gamma;
		this.parentRecord = level;
		this.ens = ens;
	}

	/** the tree label; a gamma with a multipolarity shows "MULT=" */
	@Override
	public String toString() {
		// Padded fields keep the labels of levels and gammas in columns.
		if (record instanceof Level) {
			Level lev = (Level) record;
			return String.format("L %-10s %-8s T1/2=%s", lev.ES(), lev.JPiS(), lev.halflife());
		}
		// Any record that is not a Level is cast to Gamma, so another type would throw
		// ClassCastException.
		Gamma gam = (Gamma) record;
		String s = String.format("G %-10s RI=%-8s", gam.ES(), gam.RIS());
		if (!gam.MS().trim().isEmpty()) s += " MULT=" + gam.MS().trim();
		return s;
	}
}

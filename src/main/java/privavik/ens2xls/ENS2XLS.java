/*
 * Loads one dataset into the ENSDFWrap held in ens, then writes it to a workbook through the Excel
 * helper. A load goes either through MassChain from a file or through an ENSDF from lines, and
 * update passes it to the wrap. convertToExcel first builds each sheet as a list of string arrays
 * and then writes them cell by cell. Load errors are appended to message instead of being thrown,
 * so convert always goes on to convertToExcel, which throws only when the wrap has no header.
 */
package privavik.ens2xls;

import ensdfparser.ensdf.ENSDF;
import ensdfparser.nds.ensdf.MassChain;

import privavik.ensdf.DecayWrap;
import privavik.ensdf.DelayWrap;
import privavik.ensdf.ENSDFRecord;
import privavik.ensdf.ENSDFWrap;
import privavik.ensdf.GammaWrap;
import privavik.ensdf.Header;
import privavik.ensdf.LevelWrap;

import excelapi.excel.Excel;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Converts an ENSDF dataset into the workbook that XLS2ENS reads: a "Header" sheet of names and
 * values (identification, history, comments, P, N, PN and Q records, decay and delay types) and a
 * "Data" sheet with one row per record, unplaced records first, then each level followed by its
 * decays, delayed particles and gammas. The columns are the fields that hold a value in the
 * dataset, with the comments and documents of each record type.
 */
public class ENS2XLS {

	/**
	 * The same wrap is updated by every load; only readENSDF replaces it with a new one.
	 */
	private ENSDFWrap ens = new ENSDFWrap();
	private Excel xls = new Excel();
	/**
	 * Messages build up across calls until clearMessage empties them.
	 */
	private String message = "";

	public ENS2XLS() {
	}

	/**
	 * Only the first dataset of the file is read.
	 */
	public void loadENSDF(String ensPath) {
		// Any exception while loading or parsing is caught and logged, so callers of loadENSDF
		// never see it.
		try {
			MassChain chain = new MassChain();
			chain.load(new File(ensPath));
			int n = chain.nENSDF();
			if (n == 0) {
				writeMessage("Error: no ENSDF dataset in " + ensPath + "\n");
				return;
			}
			if (n > 1) writeMessage("Warning: only the first of " + n + " datasets is read from " + ensPath + "\n");
			update(chain.getENSDF(0));
			writeMessage("ENSDF file has been loaded: " + ensPath + "\n");
		} catch (Exception e) {
			writeMessage("Error when reading ENSDF file " + ensPath + ": " + e.getMessage() + "\n");
		}
	}

	public void loadENSDFLines(Vector<String> linesV) {
		try {
			ENSDF e = new ENSDF();
			e.setValues(linesV);
			update(e);
		} catch (Exception e) {
			writeMessage("Error when reading ENSDF lines: " + e.getMessage() + "\n");
		}
	}

	/**
	 * Reads the file again into a new dataset.
	 */
	public void readENSDF(String ensPath) throws Exception {
		ens = new ENSDFWrap();
		loadENSDF(ensPath);
	}

	/**
	 * The wrap's own messages are moved into this log and then cleared there, so the next update
	 * does not repeat them.
	 */
	private void update(ENSDF e) {
		ens.updateENSDF(e);
		writeMessage(ens.getMessage());
		ens.clearMessage();
	}

	public void convert(String ensPath, String xlsPath) throws Exception {
		loadENSDF(ensPath);
		convertToExcel(xlsPath);
	}

	public void convertToExcel(String xlsPath) throws Exception {
		Header h = ens.header();
		if (h == null) throw new IOException("no ENSDF dataset has been loaded");
		while (xls.getWorkbook().getNumberOfSheets() > 0) xls.getWorkbook().removeSheetAt(0);
		CellStyle style = xls.createStyle("alignment: horizontal left,vert center");
		CellStyle title = xls.createStyle("alignment: horizontal left,vert center; font: bold on");

		// The rows vector first holds the name and value pairs of the Header sheet and is cleared
		// later for the Data sheet.
		Vector<String[]> rows = new Vector<String[]>();
		add(rows, "NUCID", ens.NUCID());
		add(rows, "DSID", h.DSID());
		add(rows, "KEYNO", h.keynumber());
		add(rows, "PUB", h.pub());
		add(rows, "DATE", h.date());
		add(rows, "REFERENCE", h.reference());
		add(rows, "COMPILER", h.compiler());
		add(rows, "DECAYTYPE", ens.decayType());
		add(rows, "DELAYTYPE", ens.delayType());
		for (String s : h.histories()) add(rows, "HISTORY", s);
		for (String s : h.generalComments()) add(rows, "COMMENT", s);
		for (String s : h.otherComments()) add(rows, "OTHERCOMMENT", s);
		for (String s : h.levelComments()) add(rows, "LCOMMENT", s);
		for (String s : h.gammaComments()) add(rows, "GCOMMENT", s);
		for (String s : h.decayComments()) add(rows, "DECAYCOMMENT", s);
		for (String s : h.delayComments()) add(rows, "DELAYCOMMENT", s);
		// Any of these records may be null and is then skipped.
		ENSDFRecord[] records = { h.parent(), h.norm(), h.pn(), h.QValue() };
		for (ENSDFRecord r : records) {
			if (r == null) continue;
			for (String key : r.dataMap().keySet()) add(rows, key, r.get(key));
			for (String s : r.commentsV()) add(rows, r.commentTypeName(), s);
			for (String s : r.documentsV()) add(rows, r.documentTypeName(), s);
		}
		// The same style is passed for the first row, so the Header sheet has no bold title row.
		writeSheet(xls.createSheet("Header"), rows, style, style);

		Vector<ENSDFRecord> levels = new Vector<ENSDFRecord>(), gammas = new Vector<ENSDFRecord>();
		Vector<ENSDFRecord> decays = new Vector<ENSDFRecord>(), delays = new Vector<ENSDFRecord>();
		Vector<ENSDFRecord> order = new Vector<ENSDFRecord>();
		// Unplaced records come first in the row order: decays, then delayed particles, then
		// gammas.
		decays.addAll(ens.unpDecayWrapsV());
		delays.addAll(ens.unpDelayWrapsV());
		gammas.addAll(ens.unpGammaWrapsV());
		order.addAll(decays);
		order.addAll(delays);
		order.addAll(gammas);
		// Each level is followed by its decays, delays and gammas. The lists by type are used only
		// to find the columns.
		for (LevelWrap level : ens.levelWrapsV()) {
			levels.add(level);
			order.add(level);
			for (DecayWrap r : level.decayWrapsV()) {
				decays.add(r);
				order.add(r);
			}
			for (DelayWrap r : level.delayWrapsV()) {
				delays.add(r);
				order.add(r);
			}
			for (GammaWrap r : level.gammaWrapsV()) {
				gammas.add(r);
				order.add(r);
			}
		}

		// Columns follow the group order levels, gammas, decays, delays, and within a group the
		// key order of the data maps. A comment or document name comes after the fields of its
		// group. The LinkedHashSet keeps a name only at its first place, so a key shared by two
		// groups gets one column.
		LinkedHashSet<String> columns = new LinkedHashSet<String>();
		for (Vector<ENSDFRecord> group : List.of(levels, gammas, decays, delays)) {
			LinkedHashSet<String> texts = new LinkedHashSet<String>();
			for (ENSDFRecord r : group) {
				for (String key : r.dataMap().keySet()) {
					// A field becomes a column only if at least one record of the group holds a
					// non-empty value in it, so columns that are empty in every record are left
					// out.
					if (!r.get(key).isEmpty()) columns.add(key);
				}
				if (!r.commentsV().isEmpty()) texts.add(r.commentTypeName());
				if (!r.documentsV().isEmpty()) texts.add(r.documentTypeName());
			}
			columns.addAll(texts);
		}
		rows.clear();
		// The titles form row 0, which writeSheet writes in the bold style.
		rows.add(columns.toArray(new String[0]));
		for (ENSDFRecord r : order) {
			String[] row = new String[columns.size()];
			int j = 0;
			for (String col : columns) {
				// Several comment or document lines of one record go into one cell, joined by
				// newlines. A record whose type uses other text names gets its own field there, or
				// "" when it has none.
				if (col.equals(r.commentTypeName())) row[j] = String.join("\n", r.commentsV());
				else if (col.equals(r.documentTypeName())) row[j] = String.join("\n", r.documentsV());
				else row[j] = r.dataMap().containsKey(col) ? r.get(col) : "";
				j++;
			}
			rows.add(row);
		}
		Sheet data = xls.createSheet("Data");
		writeSheet(data, rows, title, style);
		// The freeze pane keeps the title row visible while the sheet scrolls.
		data.createFreezePane(0, 1);

		xls.writeExcel(xlsPath);
		writeMessage("Excel file has been written: " + xlsPath + "\n");
	}

	private static void add(Vector<String[]> rows, String name, String value) {
		// Null or blank values make no row, so the Header sheet lists only names that have a
		// value.
		if (value != null && !value.trim().isEmpty()) rows.add(new String[] { name, value });
	}

	private void writeSheet(Sheet sheet, Vector<String[]> rows, CellStyle first, CellStyle style) {
		for (int i = 0; i < rows.size(); i++) {
			for (int j = 0; j < rows.get(i).length; j++) {
				xls.writeCell(sheet, i, j, rows.get(i)[j], i == 0 ? first : style);
			}
		}
	}

	public ENSDFWrap getENSDF() {
		return ens;
	}

	public Excel getExcel() {
		return xls;
	}

	public String getMessage() {
		return message;
	}

	public void clearMessage() {
		message = "";
	}

	/**
	 * No newline is added here, so each caller ends its text with "\n".
	 */
	private void writeMessage(String msg) {
		message += msg;
	}
}

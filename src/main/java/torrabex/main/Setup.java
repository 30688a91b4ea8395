/*
 * Keeps the input and output directory settings as statics and saves them as an XML-encoded
 * HashMap in a dot-prefixed file in the user's home directory. load reads the map and overwrites
 * both fields, and save writes them back. Both methods swallow every exception, so a missing or
 * unreadable config file leaves the current values in place.
 */
package torrabex.main;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

public class Setup {

	private static String dirSeparator = File.separator;
	public static String filedir = null;
	/**
	 * This default holds until load succeeds.
	 */
	public static String outdir = System.getProperty("user.dir") + dirSeparator + "out";
	public static String configFileName = "GTOL_conf.xml";

	public static void load() {		
		// load
		String fn = System.getProperty("user.home") + dirSeparator + "." + configFileName;
		try (XMLDecoder d = new XMLDecoder(new BufferedInputStream(new FileInputStream(fn)))) {
			HashMap<?, ?> hm = (HashMap<?, ?>) d.readObject();
			
			filedir = (String) hm.get("filedir");
			// Both keys are read unchecked; a missing key yields null.
			outdir = (String) hm.get("outdir");
			
			// The fallback is the working directory itself, not its "out" subfolder as in the
			// default.
			if (outdir == null || outdir.isEmpty()) outdir = System.getProperty("user.dir");
		} catch (Exception e) {
		}
	}

	public static void save() {
		HashMap<String, String> hm = new HashMap<>();
		// Null values are stored as they are.
		hm.put("filedir", filedir);
		hm.put("outdir", outdir);
		
		String fn = System.getProperty("user.home") + dirSeparator + "." + configFileName;
		
		try {
			XMLEncoder e = new XMLEncoder(
					new BufferedOutputStream(new FileOutputStream(new File(fn))));

			e.writeObject(hm);
			// Closing flushes the buffered XML to the file.
			e.close();
		} catch (Exception e) {
		}
	}
	
}

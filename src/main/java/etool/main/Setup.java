/*
 * Keeps the input folder filedir and the output folder outdir in static fields, and stores them
 * between runs as a HashMap in XML, in a dot-prefixed file in the user's home folder. load must
 * run before the fields are read; a missing file leaves them as they were.
 */
package etool.main;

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
	public static String outdir = System.getProperty("user.dir") + dirSeparator + "out";
	public static String configFileName = "EvaluationTool_conf.xml";

	public static void load() {
		String fn = System.getProperty("user.home") + dirSeparator + "." + configFileName;
		try {
			XMLDecoder d = new XMLDecoder(new BufferedInputStream(new FileInputStream(fn)));
			HashMap<?, ?> hm = (HashMap<?, ?>) d.readObject();
			d.close();

			filedir = (String) hm.get("filedir");
			outdir = (String) hm.get("outdir");
			// A missing or empty saved outdir becomes the working folder itself, not its out
			// subfolder.
			if (outdir == null || outdir.isEmpty()) outdir = System.getProperty("user.dir");
		} catch (Exception e) {
		}
	}

	public static void save() {
		HashMap<String, String> hm = new HashMap<>();
		hm.put("filedir", filedir);
		hm.put("outdir", outdir);

		String fn = System.getProperty("user.home") + dirSeparator + "." + configFileName;
		try {
			XMLEncoder e = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(new File(fn))));
			e.writeObject(hm);
			e.close();
		} catch (Exception e) {
		}
	}
}

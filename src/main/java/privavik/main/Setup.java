/*
 * Holds the input and output directories as static settings and persists them as a map in a hidden
 * XML file in the user's home directory; load reads it, save writes it, and any read or write
 * error is ignored so the current values stay in use.
 */
package privavik.main;

import ensdfparser.nds.ensdf.EnsdfUtil;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

public class Setup 
{
    private static String dirSeparator = EnsdfUtil.dirSeparator();
    public static String filedir = null;
    public static String outdir = System.getProperty("user.dir")+dirSeparator+"out";
    public static String configFileName = "PrivaVik_conf.xml";
        
    public static void load() 
    {
        String fn = System.getProperty("user.home")+dirSeparator+"."+configFileName;
        try(XMLDecoder d = new XMLDecoder(new BufferedInputStream(new FileInputStream(fn))))
        {
            HashMap<?, ?> hm = (HashMap<?, ?>) d.readObject();
            filedir = (String) hm.get("filedir");
            outdir = (String) hm.get("outdir");
            // A missing or empty outdir falls back to the working directory itself, not the out
            // subfolder used as the initial default.
            if(outdir == null || outdir.isEmpty()) outdir = System.getProperty("user.dir");
        }
        catch(Exception e) 
        {
        }
    }
	
    public static void save() 
    {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("filedir", filedir);
        hm.put("outdir", outdir);

	String fn = System.getProperty("user.home")+dirSeparator+"."+configFileName;
	try {
            XMLEncoder e = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(new File(fn))));
            e.writeObject(hm);
            e.close();
	}
	catch(Exception e) 
	{
	}
    }
}

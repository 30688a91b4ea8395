package etool.main;

import java.util.LinkedHashMap;
import java.util.Vector;

public class EToolConfig {
	public static final String GLSCName = "GLSC";
	public static final String AMEName = "AME_viewer";
	public static final String TorraBexName = "TorraBex";
	public static final String ConsistencyCheckName = "ConsistencyCheck";
	public static final String PrivaVikName = "PrivaVik";
	public static final String FormatCheckName = "FormatCheck";
	public static final String KeynumberCheckName = "KeynumberCheck";
	public static final String JavaRulerName = "Java_RULER";
	public static final String JavaNDSName = "Java_NDS";
	public static final String RadiationReportName = "RadiationReport";
	public static final LinkedHashMap<String, Vector<String>> codeOutputMap = new LinkedHashMap<>();
	
	//the first String in each String[] is the code name; the following Strings are the default output file names of the code
	public static final String[][] defaultCodeInfo = {
			{FormatCheckName, "formatcheck.fmt", "", "", "", ""},
			{ConsistencyCheckName, "CC.err", "CC.mrg", "CC.avg", "CC.fed", ""},
			{KeynumberCheckName, "keynumber.err", "", "", "", ""},
			{GLSCName, "Java_GTOL.rpt", "Java_GTOL.out", "Java_GABS.rpt", "Java_GABS.out", "GLSC_combined.out"},
			{JavaRulerName, "Java_RULER.rpt", "Java_RULER.out", "", "", ""},
			{TorraBexName, "TorraBex.rpt", "TorraBex.out", "", "", ""},
			{JavaNDSName, "Java_NDS.pdf", "Java_NDS.tex", "", "", ""},
			{PrivaVikName, "output.ens", "output.xls", "", "", ""},
			{AMEName, "", "", "", "", ""},
			{RadiationReportName, "radreport.rpt", "logft.rpt", "logft.out", "", ""},
			{"RUN_message", "log.txt", "", "", "", ""},
	};
	
	/**
	 * Same shape as defaultCodeInfo, with every row sized by the first, so all rows there must
	 * keep six entries; only this copy is changed by updateCodeOutputNames.
	 */
	public static String[][] updatedCodeInfo = new String[defaultCodeInfo.length][defaultCodeInfo[0].length];
	
	static {
		for(int i=0; i<defaultCodeInfo.length; i++) {
			String[] temp = defaultCodeInfo[i];
			String name = temp[0];
			Vector<String> outputNamesV = new Vector<>();
			updatedCodeInfo[i][0] = name;
			for(int j=1; j<temp.length; j++) { 
				updatedCodeInfo[i][j] = temp[j];
				//put the name of the outputs into the codeOutputMap
				if(temp[j].trim().isEmpty()==false) outputNamesV.add(temp[j]);
			}
			// Codes whose names are all blank, such as AME_viewer, get no map entry, so renaming
			// them does nothing.
			if(outputNamesV.size()>0) codeOutputMap.put(name, outputNamesV);
		}
	}
	
	/**
	 * Keeps each name from its first dot on and puts the prefix in front: prefix "run1" turns
	 * "CC.err" into "run1.err". An output whose extension another output of the code shares gets
	 * the prefix and "_" before its default name instead ("run1_Java_GTOL.rpt"), so none
	 * overwrites another. A name with no dot, or an unknown code, throws before anything
	 * changes and is silently ignored.
	 */
	public static void updateCodeOutputNames(String codeName, String filenamePrefix) {
		try {
			Vector<String> outputNamesV = codeOutputMap.get(codeName);
			Vector<String> tempV = new Vector<>();
			String[] defaults = null;
			for(String[] info : defaultCodeInfo) if(info[0].equals(codeName)) defaults = info;
			for(int i=0; i<outputNamesV.size(); i++) {
				String s = outputNamesV.get(i);
				int n = s.indexOf(".");
				String name = filenamePrefix+s.substring(n);
				for(String t : outputNamesV)
					if(t!=s && t.substring(t.indexOf(".")).equals(s.substring(n))) name = filenamePrefix+"_"+defaults[i+1];
				tempV.add(name);
			}
			// Refilled in place so the Vector held in codeOutputMap sees the new names, and later
			// calls rename these names rather than the defaults.
			outputNamesV.clear(); outputNamesV.addAll(tempV);
			
			//update updatedCodeInfo
			tempV.clear();
			for(String[] info : updatedCodeInfo) tempV.add(info[0]);
			int index = tempV.indexOf(codeName);
			if(index >= 0) {
				for(int j=1; j<updatedCodeInfo[index].length; j++) {
					// Slots past the number of outputs are blanked; output names fill from slot 1
					// in their original order.
					if(j <= outputNamesV.size()) updatedCodeInfo[index][j] = outputNamesV.get(j-1);
					else updatedCodeInfo[index][j] = "";
				}
			}
		} catch(Exception e) {}
	}
}

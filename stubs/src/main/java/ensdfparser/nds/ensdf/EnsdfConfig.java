package ensdfparser.nds.ensdf;

import java.io.*;
import java.util.*;
import ensdfparser.ensdf.Alpha;
import ensdfparser.calc.Average;
import ensdfparser.base.BaseRun;
import ensdfparser.ensdf.Beta;
import ensdfparser.ensdf.Comment;
import ensdfparser.ensdf.ContRecord;
import ensdfparser.ensdf.DParticle;
import ensdfparser.calc.DataPoint;
import ensdfparser.ensdf.DatasetID;
import ensdfparser.ensdf.Decay;
import ensdfparser.ensdf.DecayMode;
import ensdfparser.ensdf.ECBP;
import ensdfparser.ensdf.ENSDF;
import ensdfparser.ensdf.FindValue;
import ensdfparser.ensdf.Gamma;
import ensdfparser.calc.GammaBranch;
import ensdfparser.calc.GammaBranchingCalculator;
import ensdfparser.calc.Histogram1D;
import ensdfparser.ensdf.History;
import ensdfparser.ensdf.Level;
import ensdfparser.calc.MCErrorPropagation;
import ensdfparser.nds.config.NDSConfig;
import ensdfparser.ensdf.Normal;
import ensdfparser.ensdf.Nucleus;
import ensdfparser.ensdf.Parent;
import ensdfparser.ensdf.QValue;
import ensdfparser.ensdf.Record;
import ensdfparser.calc.ResultOfUncertainties;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.util.Str;
import ensdfparser.nds.latex.Translator;
import ensdfparser.calc.UncertaintyParser;
import ensdfparser.calc.XDX;
import ensdfparser.ensdf.XDX2SDS;

// SKELETON (signatures only, generated from shared/gaps.md); to be replaced by the stand-in.
public class EnsdfConfig {
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> levelFieldMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> levelMOMMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> levelWidthMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> levelEMMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> gammaFieldMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> gammaEMMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> iccFieldMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> angularFieldMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> decayFieldMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> delayFieldMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> parentFieldMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> normFieldMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> NRecordFieldMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> PNRecordFieldMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> QRecordFieldMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> dsidFieldMap;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> allFieldsMap;
	public static ArrayList<String> relation_OPs;
	public static ArrayList<String> ENSDF_relation_OPs;
	public static ArrayList<String> ENSDF_relation_OPs_lower;
	public static ArrayList<String> pm_OPs;
	public static ArrayList<String> letters;
	public static ArrayList<String> digits;
	public static ArrayList<String> levelLineFieldNames;
	public static ArrayList<String> gammaLineFieldNames;
	public static ArrayList<String> betaLineFieldNames;
	public static ArrayList<String> ecbpLineFieldNames;
	public static ArrayList<String> alphaLineFieldNames;
	public static ArrayList<String> delayLineFieldNames;
	public static ArrayList<String> QRecordFieldNames;
	public static ArrayList<String> parentLineFieldNames;
	public static ArrayList<String> NRecordFieldNames;
	public static ArrayList<String> PNRecordFieldNames;
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> getAllRecordFieldMap(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static ArrayList<String> getRecordLineFieldNames(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static boolean isValueColumn(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static boolean isUncertaintyColumn(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static boolean isLevelColumn(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static boolean isGammaColumn(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static boolean isDecayColumn(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static boolean isDelayColumn(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static class EntryInfo {
		public int pos;
		public int len;
	}
}

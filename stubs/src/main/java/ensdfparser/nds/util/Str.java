package ensdfparser.nds.util;

import java.io.*;
import java.util.*;
import ensdfparser.ensdf.Alpha;
import ensdfparser.calc.Average;
import ensdfparser.nds.ensdf.BaseNSR;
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
import ensdfparser.nds.ensdf.EnsdfConfig;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.ensdf.FindValue;
import ensdfparser.ensdf.Gamma;
import ensdfparser.calc.GammaBranch;
import ensdfparser.calc.GammaBranchingCalculator;
import ensdfparser.calc.Histogram1D;
import ensdfparser.ensdf.History;
import ensdfparser.ensdf.Level;
import ensdfparser.calc.MCErrorPropagation;
import ensdfparser.nds.ensdf.MassChain;
import ensdfparser.nds.config.NDSConfig;
import ensdfparser.ensdf.Normal;
import ensdfparser.ensdf.Nucleus;
import ensdfparser.ensdf.Parent;
import ensdfparser.ensdf.QValue;
import ensdfparser.ensdf.Record;
import ensdfparser.calc.ResultOfUncertainties;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.latex.Translator;
import ensdfparser.calc.UncertaintyParser;
import ensdfparser.calc.XDX;
import ensdfparser.ensdf.XDX2SDS;

// SKELETON (signatures only, generated from shared/gaps.md); to be replaced by the stand-in.
public class Str {
	public static boolean isNumeric(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static boolean isInteger(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static boolean isLetters(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static boolean isDigit(char a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static String rtrim(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static String[] trimArray(String[] a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static int countPattern(String a0, String a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static String repeat(String a0, int a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static String firstSentance(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static String dirSeparator() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static String wrapString(String a0, String a1, int a2, int a3) throws Exception { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static Vector<String> wrapDSID(String a0, int a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static Vector<String> readFile(File a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static void write(PrintWriter a0, Vector<String> a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
}

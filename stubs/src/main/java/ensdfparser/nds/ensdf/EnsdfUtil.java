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
public class EnsdfUtil {
	public static String dirSeparator() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static boolean isHalflifeUnit(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static String[] nextHalflifeUnit(String a0, String a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static float s2f(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static boolean isUnity(String a0, String a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static String printValueAsContinuation(String a0, String a1, String a2, String a3) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static Vector<FindValue> findDataEntriesInLine(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static Vector<Record> findMatchesByEnergyEntry(Record a0, Vector<? extends Record> a1, float a2, boolean a3) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public static Record findClosestByEnergyValue(float a0, Vector<? extends Record> a1, float a2) { throw new UnsupportedOperationException("stand-in member not written yet"); }
}

package ensdfparser.base;

import java.io.*;
import java.util.*;
import ensdfparser.ensdf.Alpha;
import ensdfparser.calc.Average;
import ensdfparser.nds.ensdf.BaseNSR;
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
import ensdfparser.nds.util.Str;
import ensdfparser.nds.latex.Translator;
import ensdfparser.calc.UncertaintyParser;
import ensdfparser.calc.XDX;
import ensdfparser.ensdf.XDX2SDS;

// SKELETON (signatures only, generated from shared/gaps.md); to be replaced by the stand-in.
public abstract class BaseRun<T> {
	public static int errorLimit;
	public boolean redirectToFile;
	public boolean redirectToMessenger;
	public String dirSeparator;
	public BaseRun() {}
	public void init() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public void clear() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public void printMessage(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String dirSeparator() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public void setNFiles(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public abstract void load(Vector<String> a0);
	public abstract String title();
	public abstract String version();
	public abstract String name();
	public abstract String outdir();
	public abstract String printDeclaration(String a0);
	public abstract String getLogFilePath();
}

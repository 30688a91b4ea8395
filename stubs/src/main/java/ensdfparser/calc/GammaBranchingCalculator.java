package ensdfparser.calc;

import java.io.*;
import java.util.*;
import ensdfparser.ensdf.Alpha;
import ensdfparser.nds.ensdf.BaseNSR;
import ensdfparser.base.BaseRun;
import ensdfparser.ensdf.Beta;
import ensdfparser.ensdf.Comment;
import ensdfparser.ensdf.ContRecord;
import ensdfparser.ensdf.DParticle;
import ensdfparser.ensdf.DatasetID;
import ensdfparser.ensdf.Decay;
import ensdfparser.ensdf.DecayMode;
import ensdfparser.ensdf.ECBP;
import ensdfparser.ensdf.ENSDF;
import ensdfparser.nds.ensdf.EnsdfConfig;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.ensdf.FindValue;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.History;
import ensdfparser.ensdf.Level;
import ensdfparser.nds.ensdf.MassChain;
import ensdfparser.nds.config.NDSConfig;
import ensdfparser.ensdf.Normal;
import ensdfparser.ensdf.Nucleus;
import ensdfparser.ensdf.Parent;
import ensdfparser.ensdf.QValue;
import ensdfparser.ensdf.Record;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.util.Str;
import ensdfparser.nds.latex.Translator;
import ensdfparser.ensdf.XDX2SDS;

// SKELETON (signatures only, generated from shared/gaps.md); to be replaced by the stand-in.
public class GammaBranchingCalculator {
	public GammaBranchingCalculator() {}
	public static SDS2XDX[] calculateBranchingRatios(SDS2XDX[] a0, SDS2XDX[] a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public void addBranch(Gamma a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public void calculateBranchingsFromRI(boolean a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double sumTI() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double dsumTIU_ep() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double dsumTIL_ep() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public GammaBranch branchAt(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
}

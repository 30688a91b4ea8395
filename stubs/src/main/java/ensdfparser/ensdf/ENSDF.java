package ensdfparser.ensdf;

import java.io.*;
import java.util.*;
import ensdfparser.calc.Average;
import ensdfparser.nds.ensdf.BaseNSR;
import ensdfparser.base.BaseRun;
import ensdfparser.calc.DataPoint;
import ensdfparser.nds.ensdf.EnsdfConfig;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.calc.GammaBranch;
import ensdfparser.calc.GammaBranchingCalculator;
import ensdfparser.calc.Histogram1D;
import ensdfparser.calc.MCErrorPropagation;
import ensdfparser.nds.ensdf.MassChain;
import ensdfparser.nds.config.NDSConfig;
import ensdfparser.calc.ResultOfUncertainties;
import ensdfparser.nds.util.Str;
import ensdfparser.nds.latex.Translator;
import ensdfparser.calc.UncertaintyParser;
import ensdfparser.calc.XDX;

// SKELETON (signatures only, generated from shared/gaps.md); to be replaced by the stand-in.
public class ENSDF {
	public ENSDF() {}
	public void setValues(Vector<String> a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Nucleus nucleus() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DSId0() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DSRefS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DSPubS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DSDateS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String decayRecordType() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String decayTypeInDSID() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DPType() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nBands() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nTotGam() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nUnpBetas() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<Beta> unpBetas() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nUnpECBPs() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<ECBP> unpECBPs() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nUnpAlphas() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<Alpha> unpAlphas() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nUnpDParticles() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<DParticle> unpDParticles() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nUnpGammas() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<Gamma> unpGammas() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<Level> levelsV() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nLevels() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Level levelAt(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int firstLevelLineNo() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nHis() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public History historyAt(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nComments() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Comment commentAt(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<Comment> comV() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nParents() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Parent parentAt(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nNorms() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Normal normAt(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Normal norm() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public QValue qv() { throw new UnsupportedOperationException("stand-in member not written yet"); }
}

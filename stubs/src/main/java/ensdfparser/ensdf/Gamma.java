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
public class Gamma extends Record {
	public Gamma() {}
	public void setValues(Vector<String> a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double RID() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double DRID() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String RIS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DRIS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String MS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String MRS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DMRS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String CCS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DCCS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String TIS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DTIS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String coinS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String FLRecord() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int ILI() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int FLI() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String ILS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String FLS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
}

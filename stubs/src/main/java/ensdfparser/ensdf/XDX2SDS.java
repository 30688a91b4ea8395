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
public class XDX2SDS {
	public XDX2SDS() {}
	public XDX2SDS(double a0, double a1, int a2) {}
	public XDX2SDS(double a0, double a1, double a2) {}
	public XDX2SDS(double a0, double a1, double a2, int a3) {}
	public void setErrorLimit(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public void setValues(float a0, float a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public void setValues(float a0, float a1, float a2) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public boolean isLimits() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public boolean hasSymmetrized() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String s() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String ds() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String dsu() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String dsl() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String S() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public float xf() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public float dxf() { throw new UnsupportedOperationException("stand-in member not written yet"); }
}

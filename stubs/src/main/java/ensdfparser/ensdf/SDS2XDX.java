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
public class SDS2XDX implements Cloneable {
	public SDS2XDX() {}
	public SDS2XDX(String a0, String a1) {}
	public SDS2XDX(String a0, String a1, int a2) {}
	public static SDS2XDX checkUncertainty(String a0, String a1, int a2, int a3) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String s() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String ds() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String dsu() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String dsl() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String S() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double x() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double dx() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double dxu() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double dxl() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public float xf() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public float dxf() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public float xUVf() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public float xLVf() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public void setErrorLimit(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public void setValues(String a0, String a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public void setValues(double a0, double a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public void setValues(double a0, double a1, double a2, int a3) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public void setValues(SDS2XDX a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public void setValues(XDX2SDS a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public void setDS(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX add(SDS2XDX a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX add(SDS2XDX a0, boolean a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX add(double a0, double a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX add(String a0, String a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX subtract(SDS2XDX a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX subtract(SDS2XDX a0, boolean a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX multiply(SDS2XDX a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX multiply(String a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX multiply(String a0, String a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX multiply(float a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX multiply(float a0, float a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX divided(SDS2XDX a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX divided(SDS2XDX a0, boolean a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX divided(double a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX divided(float a0, float a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public SDS2XDX clone() { throw new UnsupportedOperationException("stand-in member not written yet"); }
}

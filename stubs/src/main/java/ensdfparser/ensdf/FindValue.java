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
public class FindValue {
	public FindValue() {}
	public void findValueInLine(String a0, String a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public void findValueInEntry(String a0, String a1) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public boolean canGetV() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public boolean canGetX() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String name() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String v() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String s() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String ds() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String ref() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String symbol() { throw new UnsupportedOperationException("stand-in member not written yet"); }
}

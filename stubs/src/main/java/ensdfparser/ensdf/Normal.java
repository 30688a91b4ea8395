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
public class Normal extends Record {
	public String NRS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DNRS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String NTS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DNTS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String BRS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DBRS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double BRD() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double DBRD() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String NBS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DNBS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String NPS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DNPS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String NRBRS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DNRBRS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String NTBRS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DNTBRS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String NBBRS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DNBBRS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String CS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String OS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<String> commentNTextV() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String commentNTextAt(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<String> commentPNTextV() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String commentPNTextAt(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
}

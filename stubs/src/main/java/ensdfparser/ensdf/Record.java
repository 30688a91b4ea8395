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
public class Record {
	public String ES() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DES() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public float EF() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public float DEF() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String flag() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String q() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String recordLine() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<Comment> commentV() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Comment commentAt(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<Comment> documentV() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Comment documentAt(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<ContRecord> contRecsV() { throw new UnsupportedOperationException("stand-in member not written yet"); }
}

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
public class DParticle extends Record {
	public String particle() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double ID() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double DID() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String RIS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DRIS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String EIS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String LS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String TS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DTS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String coinS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
}

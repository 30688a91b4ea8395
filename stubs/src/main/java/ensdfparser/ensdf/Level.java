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
public class Level extends Record {
	public String JPiS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String T12S() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String DT12S() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String T12Unit() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double T12D() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double T12UpperD() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public double T12LowerD() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String halflife() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String sS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String dsS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String lS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String msS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String XREFS() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public boolean belongs2Band() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String bandType() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public String bandFlag() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int bandNum() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nDecayModes() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public DecayMode decayModeAt(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nBetas() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<Beta> BetasV() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nECBPs() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<ECBP> ECBPsV() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nAlphas() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<Alpha> AlphasV() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Alpha alphaAt(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nDParticles() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<DParticle> DParticlesV() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public int nGammas() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Vector<Gamma> GammasV() { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Gamma gammaAt(int a0) { throw new UnsupportedOperationException("stand-in member not written yet"); }
	public Nucleus nucleus() { throw new UnsupportedOperationException("stand-in member not written yet"); }
}

package glsc.base;

import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.ensdf.XDX2SDS;
import ensdfparser.nds.util.Str;

/**
 * One gamma of a dataset with its initial and final levels: EI, JI, EF, JF, EG, RI, CC and TI,
 * where TI=RI*(1+CC) when the record gives no TI. GABS stores the absolute intensity here.
 */
public class GammaWrapGTOL {
	private Gamma gamma;
	private int ILI, FLI;//indexes of the initial and final levels in the dataset; FLI=-1 when no final level is found
	private String EI="", JI="", EF="", JF="", TIS="";
	private double eg, deg, ri, dri, ti, dti;
	double absIG=Double.NaN, dabsIG=0;//%IG per 100 parent decays, set by GABS

	GammaWrapGTOL(Gamma gamma, int ILI, Level ilev, int FLI, Level flev) {
		this.gamma=gamma;
		this.ILI=ILI;
		this.FLI=FLI;
		EI=ilev.ES();
		JI=ilev.JPiS();
		if (flev!=null) {
			EF=flev.ES();
			JF=flev.JPiS();
		}
		double[] x=parse(gamma.ES(), gamma.DES());
		eg=x[0]; deg=x[1];
		x=parse(gamma.RIS(), gamma.DRIS());
		ri=x[0]; dri=x[1];
		x=parse(gamma.TIS(), gamma.DTIS());
		ti=x[0]; dti=x[1];
		TIS=(gamma.TIS()+" "+gamma.DTIS()).trim();
		// TI is derived only when the record gives none. A missing CC counts as 0. Example:
		// RI=10(1) and CC=0.5(1) give TI=15 and dTI=sqrt(1.5^2+1^2)=1.8.
		if (Double.isNaN(ti) && !Double.isNaN(ri)) {
			double[] cc=parse(gamma.CCS(), gamma.DCCS());
			if (Double.isNaN(cc[0])) cc=new double[] {0, 0};
			ti=ri*(1+cc[0]);
			dti=Math.sqrt(Math.pow(dri*(1+cc[0]), 2)+Math.pow(ri*cc[1], 2));
			TIS=format(ti, dti);
		}
	}

	/**
	 * Value and uncertainty of an ENSDF entry; the value is NaN when it is not a number, and the
	 * uncertainty is 0 when it is empty or not a number (LT, AP, ...).
	 */
	static double[] parse(String s, String ds) {
		if (s==null || !Str.isNumeric(s.trim())) return new double[] {Double.NaN, 0};
		// A non-integer uncertainty, such as LT or AP, is dropped and counts as 0.
		if (ds==null || !Str.isInteger(ds.trim())) ds="";
		SDS2XDX x=new SDS2XDX(s.trim(), ds.trim());
		return new double[] {x.x(), ds.isEmpty() ? 0 : x.dx()};
	}

	/** a value and its uncertainty in ENSDF form, {s, ds}; ds is empty when dx=0 */
	static String[] sds(double x, double dx) {
		// With dx=0 the value gets 6 significant digits, then loses trailing zeros and a bare
		// point: 1.50000 gives "1.5" and 100.000 gives "100".
		if (dx>0) {
			XDX2SDS s=new XDX2SDS(x, dx, GLSCControl.errorLimit);
			return new String[] {s.s(), s.ds()};
		}
		return new String[] {String.format("%.6g", x).replaceAll("(\\.\\d*?)0+$", "$1").replaceAll("\\.$", ""), ""};
	}

	static String format(double x, double dx) {
		String[] s=sds(x, dx);
		return (s[0]+" "+s[1]).trim();
	}

	public Gamma gamma() { return gamma; }
	public int ILI() { return ILI; }
	public int FLI() { return FLI; }
	public String EI() { return EI; }
	public String JI() { return JI; }
	public String EF() { return EF; }
	public String JF() { return JF; }
	public String EG() { return (gamma.ES()+" "+gamma.DES()).trim(); }
	public String RI() { return (gamma.RIS()+" "+gamma.DRIS()).trim(); }
	public String CC() { return (gamma.CCS()+" "+gamma.DCCS()).trim(); }
	public String TI() { return TIS; }
	public double eg() { return eg; }
	public double deg() { return deg; }
	public double ri() { return ri; }
	public double dri() { return dri; }
	public double ti() { return ti; }
	public double dti() { return dti; }
	public double absIG() { return absIG; }
}

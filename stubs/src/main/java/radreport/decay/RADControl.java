package radreport.decay;

/** Stand-in for RadiationReport's settings: that program is not part of this source. */
public class RADControl {
	public static String title = "** RadiationReport: not part of this source (stand-in) **";
}

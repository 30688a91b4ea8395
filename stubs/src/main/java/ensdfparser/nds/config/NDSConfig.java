package ensdfparser.nds.config;

// Stand-in for the outside library ensdfparser (class ensdfparser.nds.config.NDSConfig); it is not that library.
// Page settings of printed output.
public class NDSConfig {
	/** Portrait pages; false for landscape. */
	public static boolean portrait=true;
}

package ensdfparser.ensdf;

/**
 * STAND-IN for ensdfparser.ensdf.DatasetID of the ensdfparser library, which no registry serves:
 * the identification of one dataset, with only the fields that prirefen reads. A field that does
 * not apply stays "".
 */
public class DatasetID {
	public String decayParent = "";
	public String decayType = "";
	public String nucid = "";
	public String target = "";
	public String beam = "";
	public String ejectile = "";
}

package prirefen.nsr;

import ensdfparser.ensdf.DatasetID;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * One NSR entry: its keynumber, its fields as read from the exchange output (NSRInfoMap, tag name
 * to text) and, after parseAll(), those fields taken apart.
 */
public class NSRAbstract
{
  public String keyno = "";

  public LinkedHashMap<String, String> NSRInfoMap = new LinkedHashMap<String, String>();

  public String reference = "";

  public String authors = "";

  public String title = "";

  public String keywords = "";

  public String doi = "";

  public Vector<Selector> selectorsV = new Vector<Selector>();

  /**
   * The selectors of one keyword sentence: the datasets it is about and what was measured,
   * deduced, analyzed and calculated.
   */
  public static class Selector
  {
    private Vector<DatasetID> datasetIDsV = new Vector<DatasetID>();

    private Vector<String> measuredV = new Vector<String>();

    private Vector<String> deducedV = new Vector<String>();

    private Vector<String> analyzedV = new Vector<String>();

    private Vector<String> calculatedV = new Vector<String>();

    private String parent = "", decayType = "", target = "", beam = "", ejectile = "";

    public Vector<DatasetID> datasetIDsV() { return datasetIDsV; }

    public Vector<String> measured() { return measuredV; }

    public Vector<String> deduced() { return deducedV; }

    public Vector<String> analyzed() { return analyzedV; }

    public Vector<String> calculated() { return calculatedV; }

    /**
     * P: decay parent, S:...DECAY decay mode, G: daughter (one decay dataset with the parent and
     * mode before it), T: target, R:(beam,ejectile), N: nuclide (one dataset with the target, beam
     * and ejectile before it), M/D/A/C: measured, deduced, analyzed, calculated.
     */
    private void add(String type, String value)
    {
      // Only the G and N cases reach the end of the switch, so only they use this id and add a
      // dataset.
      DatasetID id = new DatasetID();
      switch (type)
      {
        case "P": parent = value; return;
        // Other S values are ignored, so decayType keeps the last value that ends in DECAY.
        case "S": if (value.endsWith("DECAY")) decayType = value; return;
        case "T": target = value; return;
        case "M": measuredV.add(value); return;
        case "D": deducedV.add(value); return;
        case "A": analyzedV.add(value); return;
        case "C": calculatedV.add(value); return;
        case "R":
          // The value needs a "(" and a "," after it. For example, "9BE(P,N)" gives target 9BE,
          // beam P and ejectile N. "(P,N)" keeps the target from an earlier T.
          int n1 = value.indexOf('('), n2 = value.indexOf(',', n1);
          if (n1 < 0 || n2 < 0) return;
          if (n1 > 0) target = value.substring(0, n1);
          beam = value.substring(n1 + 1, n2);
          ejectile = value.substring(n2 + 1).replace(")", "");
          return;
        case "G":
          // G and N take the parent, mode, target, beam and ejectile read so far in this group, so
          // those tokens must come first.
          id.decayParent = parent;
          id.decayType = decayType;
          break;
        case "N":
          id.target = target;
          id.beam = beam;
          id.ejectile = ejectile;
          break;
        default: return;
      }
      id.nucid = value;
      datasetIDsV.add(id);
    }
  }

  public void parseAll()
  {
    reference = field("REFRENCE");
    authors = field("AUTHORS");
    title = field("TITLE");
    keywords = field("KEYWORDS");
    doi = field("DOI");
    // The selectors are built anew on each call, and the old ones are dropped.
    selectorsV = parseSelectors(field("SELECTRS"));
  }

  // A field's text with the breaks of its wrapped lines taken out ("" when the entry lacks it),
  // because a wrap may fall in the middle of a word.
  private String field(String tag)
  {
    String s = NSRInfoMap.get(tag);
    return (s == null) ? "" : s.replace("\n", "");
  }

  /**
   * Tokens "TYPE:VALUE;GROUP." are separated by blanks; the tokens of one group (the letter after
   * ";") make one Selector, in the order the groups first appear.
   */
  public Vector<Selector> parseSelectors(String s)
  {
    LinkedHashMap<String, Selector> groups = new LinkedHashMap<String, Selector>();
    // An empty field splits into one empty token, which the check below skips, so the result is
    // empty.
    for (String token : s.trim().split("\\s+"))
    {
      int n1 = token.indexOf(':');
      int n2 = token.lastIndexOf(';');
      // A token needs a type before ":" and a ";" after it, as in "N:9BE;A.", which has type N,
      // value 9BE and group A. Other tokens are skipped.
      if (n1 <= 0 || n2 < n1) continue;
      // Dots are dropped from the group letter, and a token with nothing after ";" falls into
      // group "".
      String group = token.substring(n2 + 1).replace(".", "");
      groups.computeIfAbsent(group, g -> new Selector()).add(token.substring(0, n1).toUpperCase(), token.substring(n1 + 1, n2));
    }
    return new Vector<Selector>(groups.values());
  }
}

package ensdfparser.nds.ensdf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * STAND-IN for ensdfparser.nds.ensdf.BaseNSR of the ensdfparser library, which no registry serves.
 * It holds only the static members that prirefen.nsr.NSR calls. It reads and splits NSR entries in
 * the exchange format (tagged lines such as "<KEYNO   >2019AB01", one entry ending with
 * "<ENDENTRY>"), and fetches entries from the NSR service at the base address of the system
 * property nsr.url (default https://www.nndc.bnl.gov/nsr/), for example the stand-in service
 * nsrservice.NSRService.
 */
public class BaseNSR
{
  public static boolean verbose = false;

  private static String baseURL()
  {
    return System.getProperty("nsr.url", "https://www.nndc.bnl.gov/nsr/");
  }

  /**
   * Puts the entry page "nsrlink.jsp?KEYNO,MODE" of an old-style address on the current base
   * address.
   */
  public static String convertToNewURL2024(String url)
  {
    int n = url.indexOf("nsrlink.jsp?");
    if (n < 0) return url;
    return baseURL() + url.substring(n);
  }

  /**
   * The exchange lines, from "<KEYNO" to "<ENDENTRY>", of a page's text or XML (where the tags
   * arrive as &lt;KEYNO   &gt;).
   */
  public static Vector<String> parseNSRExchangeOutput(String out)
  {
    Vector<String> lines = new Vector<String>();
    out = out.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    boolean inEntry = false;
    for (String line : out.split("\n"))
    {
      line = line.trim();
      if (line.startsWith("<KEYNO")) inEntry = true;
      if (inEntry && line.length() > 0) lines.add(line);
      if (line.startsWith("<ENDENTRY>")) inEntry = false;
    }
    return lines;
  }

  /**
   * One vector of exchange lines a keynumber, each read from the entry page nsrlink.jsp?KEYNO,X;
   * an unknown keynumber gives an empty vector.
   */
  public static Vector<Vector<String>> downloadNSRsByKeynumbersV(Vector<String> keynumbersV) throws Exception
  {
    Vector<Vector<String>> out = new Vector<Vector<String>>();
    for (String keyno : keynumbersV)
    {
      URL url = new URL(convertToNewURL2024("nsrlink.jsp?" + keyno.trim() + ",X"));
      StringBuilder page = new StringBuilder();
      try (BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8")))
      {
        for (String line = br.readLine(); line != null; line = br.readLine())
          page.append(line).append("\n");
      }
      out.add(page.indexOf("No entry found") >= 0 ? new Vector<String>() : parseNSRExchangeOutput(page.toString()));
    }
    return out;
  }

  /**
   * The keynumber of an entry's lines, or "" when they hold no "<KEYNO   >" line.
   */
  public static String findKeynumberFromNSROutput(Vector<String> NSROutput)
  {
    for (String line : NSROutput)
    {
      line = line.trim();
      if (line.startsWith("<KEYNO") && line.indexOf('>') > 0) return line.substring(line.indexOf('>') + 1).trim();
    }
    return "";
  }

  /**
   * An entry's fields: tag name (KEYNO, AUTHORS, TITLE, SELECTRS...) to text. A line without a tag
   * continues the field before it and is joined to it with "\n".
   */
  public static LinkedHashMap<String, String> parseNSR(Vector<String> NSROutput)
  {
    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    String tag = "";
    for (String line : NSROutput)
    {
      int n = line.indexOf('>');
      if (line.startsWith("<") && n > 0)
      {
        tag = line.substring(1, n).trim();
        if (tag.equals("ENDENTRY")) break;
        map.put(tag, line.substring(n + 1).trim());
      }
      else if (!tag.isEmpty() && line.trim().length() > 0)
      {
        map.put(tag, map.get(tag) + "\n" + line.trim());
      }
    }
    return map;
  }

  /**
   * Splits an exchange search result into the lines of each entry, by keynumber.
   */
  public static HashMap<String, Vector<String>> makeNSROutputsMap(String exchangeText)
  {
    HashMap<String, Vector<String>> map = new HashMap<String, Vector<String>>();
    Vector<String> entry = new Vector<String>();
    for (String line : parseNSRExchangeOutput(exchangeText))
    {
      entry.add(line);
      if (line.startsWith("<ENDENTRY>"))
      {
        String keyno = findKeynumberFromNSROutput(entry);
        if (!keyno.isEmpty()) map.put(keyno, entry);
        entry = new Vector<String>();
      }
    }
    return map;
  }
}

/*
 * Queries the NSR bibliographic service and turns its replies into keynumber lists, raw text lines
 * or parsed NSRAbstract objects. Search conditions are gathered in a SearchParameter and
 * normalized by addSearchCondition. downloadNSRSearchResultsByParam then encodes them into a GET
 * request to IndexedSearchServlet, and the keynumber and Exchange-format wrappers call it and
 * post-process the text. Single entries are fetched by keynumber from nsrlink.jsp through one
 * static HtmlUnit WebClient, which the first method needing it creates with its own options and
 * closeWebClient releases. The base address comes from nsrURL, and most failures are printed and
 * returned as empty results rather than thrown.
 */
package prirefen.nsr;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.TextPage;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlButton;
import com.gargoylesoftware.htmlunit.html.HtmlCheckBoxInput;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlNumberInput;
import com.gargoylesoftware.htmlunit.html.HtmlOption;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlRadioButtonInput;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.gargoylesoftware.htmlunit.html.HtmlSubmitInput;
import com.gargoylesoftware.htmlunit.html.HtmlTextInput;

import ensdfparser.nds.ensdf.BaseNSR;
import ensdfparser.nds.util.Str;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class NSR extends BaseNSR
{
  /**
   * Field names of the indx_form.jsp form, filled in by downloadNSRSearchResultsByParam_old: the
   * two year-range number inputs here, then the primary, view-all and measured-only check boxes.
   */
  public static final String FROM_YEAR_NAME = "yrlo";

  public static final String TO_YEAR_NAME = "yrhi";

  public static final String PRIMARY_NAME = "prim";

  public static final String VIEWALL_NAME = "nsrev";

  public static final String MEASUREDONLY_NAME = "expr";

  /**
   * Output formats. The old form path matches the capitalized values against its radio-button
   * values, while downloadNSRSearchResultsByParam lowercases them into the output-format query
   * value, so KEYNUMBER_FORMAT is sent as keynum and EXCHANGE_FORMAT as exchange.
   */
  public static final String HTML_FORMAT = "Normal";

  public static final String BIBTEX_FORMAT = "bibTex";

  public static final String TEXT_FORMAT = "Text";

  public static final String KEYNUMBER_FORMAT = "Keynum";

  public static final String EXCHANGE_FORMAT = "Exchange";

  public static final String CSV_FORMAT = "csv";

  public static final String JSON_FORMAT = "json";
  
  public static final String YEARORDER_ASCENDING = "Ascending";

  public static final String YEARORDER_DESCENDING = "Descending";

  /**
   * Select and text field names for the three parameter slots of the old form;
   * downloadNSRSearchResultsByParam_old fills only the first pair.
   */
  public static final String PARAM1_SELECTOR_NAME = "qwhat1";
  
  public static final String PARAM1_NAME = "param1";
  
  public static final String PARAM2_SELECTOR_NAME = "qwhat2";
  
  public static final String PARAM2_NAME = "param2";
  
  public static final String PARAM3_SELECTOR_NAME = "qwhat3";
  
  public static final String PARAM3_NAME = "param3";

  /**
   * One HtmlUnit client shared by every page-based download. The first method that finds it null
   * builds it with that method's options, and later callers reuse those options unchanged.
   * closeWebClient sets it back to null, so the next call builds a fresh client.
   */
  public static WebClient webClient = null;

  protected static Connection con;

  /**
   * Query-parameter names for the indexed search, each sent as name=value in the request URL. They
   * are spelled in lowercase because addSearchCondition lowercases every option before checking it
   * against ParamNameList.
   */
  private static final String AUTHOR_LABEL = "author";
  
  private static final String FIRST_AUTHOR_LABEL = "first-author";

  private static final String NUCLIDE_LABEL = "nuclide";

  private static final String NUCLIDE_TARGET_LABEL = "nuclide-target";

  private static final String NUCLIDE_PARENT_LABEL = "nuclide-parent";

  private static final String NUCLIDE_DAUGHTER_LABEL = "nuclide-daughter";

  private static final String SUBJECT_LABEL = "subject";

  private static final String SUBJECT_TYPE_LABEL = "subject-type";

  private static final String REACTION_LABEL = "reaction";

  private static final String INCIDENT_BEAM_LABEL = "incident-beam";

  private static final String OUTGOING_BEAM_LABEL = "outgoing-beam";

  private static final String JOURNAL_LABEL = "journal";

  private static final String TOPIC_LABEL = "topic";

  private static final String Z_VALUE_LABEL = "z-value";

  private static final String Z_RANGE_LABEL = "z-range";

  private static final String A_VALUE_LABEL = "a-value";

  private static final String A_RANGE_LABEL = "a-range";

  private static final String YEAR_MIN_LABEL = "year-min";

  private static final String YEAR_MAX_LABEL = "year-max";

  private static final String ENTRY_DATE_LABEL = "entry-date";

  private static final String PRIMARY_ONLY_LABEL = "primary-only";
  
  /**
   * Not in ParamNameList, so addSearchCondition rejects it; only downloadNSRSearchResultsByParam
   * appends the format itself.
   */
  private static final String OUTPUT_FORMAT_LABEL = "output-format";


  /**
   * Whitelist read by isGoodParamName; addSearchCondition drops any option not listed here, apart
   * from the first-author spellings it maps. a-value, a-range, z-value and z-range are listed so
   * that the nuclide a=/z= rewrite produces accepted keys.
   */
  static public ArrayList<String> ParamNameList = new ArrayList<String>(Arrays.asList(AUTHOR_LABEL, FIRST_AUTHOR_LABEL,NUCLIDE_LABEL, NUCLIDE_TARGET_LABEL, NUCLIDE_PARENT_LABEL, NUCLIDE_DAUGHTER_LABEL, SUBJECT_LABEL, SUBJECT_TYPE_LABEL, 
  REACTION_LABEL, INCIDENT_BEAM_LABEL,
  OUTGOING_BEAM_LABEL, JOURNAL_LABEL, TOPIC_LABEL, Z_VALUE_LABEL, Z_RANGE_LABEL, A_VALUE_LABEL, A_RANGE_LABEL,
  YEAR_MIN_LABEL, YEAR_MAX_LABEL, ENTRY_DATE_LABEL, PRIMARY_ONLY_LABEL));

  /**
   * Name of the submit input on the old form, clicked to run the search.
   */
  public static final String SUBMIT_BUTTON_NAME = "rsin";

  /**
   * Mutable holder for one search: the fixed fields describe a form-style query, and
   * paramOptionValueMap collects free conditions. The download methods write into it (output
   * format, slot, year and measured conditions), so a reused instance carries those changes into
   * the next search.
   */
  public static class SearchParameter
  {
    /**
     * Default lower year bound; a value of 0 or less makes the request builders skip the year-min
     * condition.
     */
    public int yearRangeL = 1857;

    /**
     * The upper bound defaults to the current year, read when the instance is created.
     */
    public int yearRangeR = LocalDate.now().getYear();

    public boolean primaryOnly = false;

    /**
     * Only the old form path reads this, setting the view-all check box from it.
     */
    public boolean viewAll = true;

    public boolean measuredOnly = false;

    public String outputFormat = EXCHANGE_FORMAT;

    public String yearOrder = YEARORDER_DESCENDING;

    /**
     * Default slot-1 option. addSearchCondition lowercases its mixed case to nuclide, but the old
     * form path uses it verbatim as the select option value.
     */
    public String param1Option = "Nuclide";

    public String param1Value = "";

    public String param2Option = "";
    
    public String param2Value = "";
    
    public String param3Option = "";
    
    public String param3Value = "";
    
    /**
     * Maps a lowercased option to a lowercased value; a second condition with the same option
     * replaces the first, so only one value per option is ever sent.
     */
    HashMap<String, String> paramOptionValueMap = new HashMap<>();

    /**
     * Normalizes one condition and stores it if its option is acceptable. Both strings are trimmed
     * and lowercased before any check, so First-Author and FIRST-AUTHOR give the same key, and
     * every stored value is lowercase.
     */
    public void addSearchCondition(String option, String value)
    {
      option = option.trim().toLowerCase();
      value = value.trim().toLowerCase();
      boolean toAdd = false;
      if (NSR.isGoodParamName(option)) 
      {
        toAdd = true;
      }
      else if (option.contains("first") && option.contains("author"))
      {
        // Any option naming both words, such as "first author" or "author first", is mapped to the
        // first-author label.
        toAdd = true;
        option = NSR.FIRST_AUTHOR_LABEL;
      }
      else
      {
        // Unknown options are dropped without any message.
        toAdd = false;
      }
      if (toAdd) 
      {
        // "a=..." or "z=..." in a nuclide condition becomes an a/z value or range condition
        if (option.equals(NSR.NUCLIDE_LABEL) && value.contains("="))
        {
          int n = value.indexOf("=");
          String s1 = value.substring(0, n).trim();
          String s2 = value.substring(n+1).trim();
          // Only the single letters a and z qualify. Example: nuclide "A=100" is lowercased to
          // "a=100"; if Str.isInteger accepts "100", it is stored as a-value=100. "z=20-28" has
          // its dash past position 0, so it becomes z-range=20-28.
          if (s1.length() == 1 && "az".contains(s1))
          {
            String label = "";
            n = s2.indexOf("-");
            if (Str.isInteger(s2))
            {
              label = "value";
            }
            else if (n > 0)
            {
              label = "range";
            }
            // If s2 fits neither case, as in "a=abc", the label stays empty and the condition is
            // kept as a plain nuclide value.
            if (label.length() > 0)
            {
              option = s1 + "-" + label;
              value = s2;
            }
          }
        }
        paramOptionValueMap.put(option, value);       
      }
    }
  }

  /**
   * Releases the shared web client; later page-based downloads build a new one.
   */
  public static void closeAll()
  {
    closeWebClient();
  }

  public static void closeWebClient()
  {
    if (webClient != null) webClient.close();
    // Clearing the field is what makes the next WebClient user recreate the client after close.
    webClient = null;
  }

  /**
   * The NSR service's base address, from the system property nsr.url (for example
   * -Dnsr.url=http://127.0.0.1:8765/nsr/).
   */
  public static String nsrURL()
  {
    // The default ends with a slash because callers append paths such as IndexedSearchServlet?
    // directly; a property value without one would run the two together.
    return System.getProperty("nsr.url", "https://www.nndc.bnl.gov/nsr/");
  }

  /**
   * Searches with default parameters: years from 1857 to the current year, with no primary or
   * measured filter.
   */
  public static Vector<String> downloadKeynumbersByNuclide(String nuclide) throws Exception
  {
    return downloadKeynumbersByNuclide(nuclide, new SearchParameter());
  }

  /**
   * Sets both slot 1 and a nuclide condition. downloadNSRSearchResultsByParam later re-adds slot 1
   * with option Nuclide, which lowercases to the same key and value, so the map keeps a single
   * nuclide entry.
   */
  public static Vector<String> downloadKeynumbersByNuclide(String nuclide, SearchParameter param) throws Exception
  {
    param.param1Value = nuclide;
    param.addSearchCondition(NUCLIDE_LABEL, nuclide);
    return (downloadKeynumbersByParam(param));
  }

  /**
   * Forces the keynumber output format on the caller's parameter, downloads the plain text and
   * keeps each line that trims to exactly 8 characters, uppercased. For example " 2019ab01 "
   * becomes "2019AB01", while longer or shorter lines are skipped.
   */
  public static Vector<String> downloadKeynumbersByParam(SearchParameter param) throws Exception
  {
    Vector<String> keynumbersV = new Vector<String>();
    try
    {
      param.outputFormat = NSR.KEYNUMBER_FORMAT;
      String resultS = downloadNSRSearchResultsByParam(param) ;
      String temp[] = resultS.split("\n");
      for (int i = 0; i < temp.length; i++)
      {
        String keyno = temp[i].trim();
        if (keyno.length() == 8)
        {
          keynumbersV.add(keyno.toUpperCase());
        }
      }
      // An empty list is explained on stdout. An empty response means no match or a failed
      // request; any other response is printed in full, together with every stored search
      // condition.
      if (keynumbersV.size() == 0)
      {
        if (resultS.length() == 0)
        {
          System.out.println("Warning: No keynumber is dowloaded from NSR database for input search parameter");
        }
        else
        {
          System.out.println("Error: Something is downloaded from NSR database for input search parameter but not keynumbers");
          System.out.println("   something=" + resultS);
        }
        if (param.paramOptionValueMap.size() > 0)
        {
          for (String option : param.paramOptionValueMap.keySet())
          {
            System.out.println("   Search Param: " + option + "  " + param.paramOptionValueMap.get(option));
          }
          System.out.println("");
        }
      }
    }
    catch (Exception e)
    {
      // Errors are printed, not rethrown, so callers get whatever keynumbers were collected,
      // possibly none.
      e.printStackTrace();
    }
    return (keynumbersV);
  }

  public static String downloadNSRSearchResultsByNuclide(String nuclide) throws Exception
  {
    return (downloadNSRSearchResultsByNuclide(nuclide, new SearchParameter()));
  }

  /**
   * Same merge of slot 1 and nuclide condition as downloadKeynumbersByNuclide; the format already
   * set in param decides the output.
   */
  public static String downloadNSRSearchResultsByNuclide(String nuclide, SearchParameter param) throws Exception
  {
    param.param1Value = nuclide;
    param.addSearchCondition(NUCLIDE_LABEL, nuclide);
    return (downloadNSRSearchResultsByParam(param));
  }

  /**
   * Builds an IndexedSearchServlet GET URL from the parameter and returns the reply text, one
   * trimmed line per row. An empty string means no match, a server error page or a failed
   * connection. The conditions it derives are added to searchParameter itself.
   */
  public static String downloadNSRSearchResultsByParam(SearchParameter searchParameter) throws Exception
  {
    long startTime = System.currentTimeMillis();
    String out = "";
    String charset = "UTF-8";

    try
    {
      // An empty or Normal format falls back to Exchange and is then lowercased: Keynum is sent as
      // keynum and Exchange as exchange.
      String format = searchParameter.outputFormat;
      if (format.isEmpty() || format.toLowerCase().equals("normal"))
      {
        format = EXCHANGE_FORMAT;
      }
      format = format.toLowerCase();

      String url = nsrURL() + "IndexedSearchServlet?";
      // Snapshot of the conditions stored before this call. The year checks below read it, so a
      // year bound set earlier through addSearchCondition is kept instead of yearRangeL or
      // yearRangeR.
      HashMap<String,String> parMap = new HashMap<String,String>();
      parMap.putAll(searchParameter.paramOptionValueMap);
     
       // Each slot is added only when both its option and value are non-empty; a slot whose option
       // fails isGoodParamName is dropped.
       if (searchParameter.param1Option.length()>0 && searchParameter.param1Value.length()>0) 
        searchParameter.addSearchCondition(searchParameter.param1Option, searchParameter.param1Value);
        if (searchParameter.param2Option.length()>0 && searchParameter.param2Value.length()>0) 
          searchParameter.addSearchCondition(searchParameter.param2Option, searchParameter.param2Value);
        if (searchParameter.param3Option.length()>0 && searchParameter.param3Value.length()>0) 
          searchParameter.addSearchCondition(searchParameter.param3Option, searchParameter.param3Value);
      
      if (searchParameter.yearRangeL > 0)
      {
        if (!parMap.containsKey(NSR.YEAR_MIN_LABEL) || parMap.get(NSR.YEAR_MIN_LABEL).isEmpty())
        {
          searchParameter.addSearchCondition(NSR.YEAR_MIN_LABEL, "" + searchParameter.yearRangeL);
        }
      }
      if (searchParameter.yearRangeR > 0) 
      {
        if (!parMap.containsKey(NSR.YEAR_MAX_LABEL) || parMap.get(NSR.YEAR_MAX_LABEL).isEmpty())
        {
          searchParameter.addSearchCondition(NSR.YEAR_MAX_LABEL, "" + searchParameter.yearRangeR);
        }
      }
      // Measured-only is sent as subject-type=measured, replacing any subject-type value given
      // before.
      if (searchParameter.measuredOnly) searchParameter.addSearchCondition(NSR.SUBJECT_TYPE_LABEL, "measured");
      
      // The map is rebuilt from the parameter, so it now also holds the slot, year and measured
      // conditions.
      parMap.clear();
      parMap.putAll(searchParameter.paramOptionValueMap);
      String queryS = "";
      // HashMap order is not fixed, so the order of parameters in the URL can vary between runs.
      // Values are URL-encoded in UTF-8, while option names are sent as stored.
      for (String option : parMap.keySet())
      {
        String value = parMap.get(option);
        if (option.trim().length() > 0) queryS +=  "&" + option + "=" + URLEncoder.encode(value, charset);
      }
      
      // Primary-only is sent only when true, as primary-only=true.
      if (searchParameter.primaryOnly) queryS +=  "&" + NSR.PRIMARY_ONLY_LABEL + "=" + searchParameter.primaryOnly;
      queryS +=  "&" + NSR.OUTPUT_FORMAT_LABEL + "=" + format;
      
      // Every piece starts with &, so the leading one is removed. Example with defaults and
      // nuclide 208Pb: nuclide=208pb, year-min=1857 and year-max set to the current year, in some
      // order, then output-format=exchange.
      if (queryS.startsWith("&")) queryS = queryS.substring(1);
      
      url += queryS;
      
      URLConnection connection = new URL(url).openConnection();
      connection.setRequestProperty("Accept-Charset", charset);
      // Both timeouts are 5000 ms. A read that fails part-way drops the lines read so far and
      // ends in the connection message below.
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);
      InputStream response = connection.getInputStream();
      try (BufferedReader br = new BufferedReader(new InputStreamReader(response)))
      {
        String str;
        for (str = br.readLine(); str != null; str = br.readLine())
        {
           str = str.trim();
           // Blank lines are kept as four spaces, so the result keeps its row count and no row is
           // empty.
           if (str.isEmpty()) str = "    ";
           out +=  str + "\n" ;
        }
      }
      catch (Exception e)
      {
        out = "";
        throw e;
      }
      
      // The service messages are searched for in the whole text. A No matches found page gives an
      // empty result; a Server Error page is printed and also gives an empty result.
      if (out.contains("No matches found"))
      {
        out = "";
      }
      else if (out.contains("Server Error"))
      {
        System.out.println("Connection issue: " + out + "\n");
        out = "";      
      }
      else if (out.trim().isEmpty())
      {
        // An empty reply prints the same message as a no-match page.
        System.out.println("No matches found");
      }
    }
    catch (Exception e)
    {
      // Any failure in building the URL, connecting or reading is reported here and leaves out
      // empty; nothing is rethrown.
      System.out.println("Connection issue: NSR Index Search page is not accessible!");
    }

    if (BaseNSR.verbose)
    {
      long endTime = System.currentTimeMillis();
      // Milliseconds are converted to seconds and printed with three decimals; for example, 1234
      // ms prints 1.234.
      float timeElapsed = ((float) (endTime - startTime)) / 1000f;
      System.out.println("Time elapsed for NSR retrieval of " + searchParameter.param1Value + ": " + String.format("%.3f", timeElapsed) + " seconds");
    }
    return out;
  }

  /**
   * Alternative search through the HTML indexed-search page, driven by the shared WebClient. It
   * builds the same conditions as downloadNSRSearchResultsByParam but sends no output-format. It
   * then picks the keynum download option and clicks the new-tab button, so the text returned is a
   * keynumber listing whatever outputFormat says.
   */
  public static String downloadNSRSearchResultsByParam_test(SearchParameter searchParameter) throws Exception
  {
    long startTime = System.currentTimeMillis();
    String out = "";
    try
    {
      if (webClient == null)
      {
        // JavaScript is on and redirects are off here, unlike the other client builders; these
        // settings only apply if this method is the one that creates the client.
        webClient = new WebClient(BrowserVersion.getDefault());
        webClient.getOptions().setCssEnabled(false);
        webClient.getOptions().setJavaScriptEnabled(true);
        webClient.getOptions().setRedirectEnabled(false);
        webClient.getOptions().setThrowExceptionOnFailingStatusCode(false);
        webClient.getOptions().setThrowExceptionOnScriptError(false);
      }

      String format = searchParameter.outputFormat;
      if (format.isEmpty()) format = NSR.EXCHANGE_FORMAT;

      // Query pieces are appended after search-type=indexed, so each piece keeps its leading &.
      String url = nsrURL() + "?search-type=indexed";
      
      HashMap<String,String> parMap = new HashMap<String,String>();
      parMap.putAll(searchParameter.paramOptionValueMap);
     
       if (searchParameter.param1Option.length()>0 && searchParameter.param1Value.length()>0) 
        searchParameter.addSearchCondition(searchParameter.param1Option, searchParameter.param1Value);
        if (searchParameter.param2Option.length()>0 && searchParameter.param2Value.length()>0) 
          searchParameter.addSearchCondition(searchParameter.param2Option, searchParameter.param2Value);
        if (searchParameter.param3Option.length()>0 && searchParameter.param3Value.length()>0) 
          searchParameter.addSearchCondition(searchParameter.param3Option, searchParameter.param3Value);
      
      if (searchParameter.yearRangeL > 0)
      {
        if (!parMap.containsKey(NSR.YEAR_MIN_LABEL) || parMap.get(NSR.YEAR_MIN_LABEL).isEmpty())
        {
          searchParameter.addSearchCondition(NSR.YEAR_MIN_LABEL, "" + searchParameter.yearRangeL);
        }
      }
      if (searchParameter.yearRangeR > 0) 
      {
        if (!parMap.containsKey(NSR.YEAR_MAX_LABEL) || parMap.get(NSR.YEAR_MAX_LABEL).isEmpty())
        {
          searchParameter.addSearchCondition(NSR.YEAR_MAX_LABEL, "" + searchParameter.yearRangeR);
        }
      }
      if (searchParameter.measuredOnly) searchParameter.addSearchCondition(NSR.SUBJECT_TYPE_LABEL, "measured");
      
      parMap.clear();
      parMap.putAll(searchParameter.paramOptionValueMap);
      String queryS = "";
      for (String option : parMap.keySet())
      {
        String value = parMap.get(option);
        if (option.trim().length() > 0) queryS +=  "&" + option + "=" + URLEncoder.encode(value, "UTF-8");
      }
      
      if (searchParameter.primaryOnly) queryS +=  "&" + NSR.PRIMARY_ONLY_LABEL + "=" + searchParameter.primaryOnly;
      
      url += queryS;
      System.out.println(url);
      HtmlPage page1 = (HtmlPage) webClient.getPage(url);
      // The page must contain a download-format select and a new-tab-button element. If either is
      // missing, the cast or the null access throws, and the catch below reports a connection
      // issue.
      HtmlSelect select = (HtmlSelect) page1.getElementById("download-format");
      HtmlOption option = select.getOptionByValue("keynum");
      select.setSelectedAttribute(option, true);
      HtmlButton button = (HtmlButton) page1.getElementById("new-tab-button");
      HtmlPage page2 = (HtmlPage) button.click();
      out = page2.asText();
      System.out.println(out);
      
      if (out.contains("No matches found"))
      {
        out = "";
      }
      else if (out.contains("Server Error"))
      {
        System.out.println("Connection issue: " + out + "\n");
        out = "";      
      }
      else
      {
        // The wanted text lies between the first and second occurrences of this marker. Example:
        // "head Back to query form K1 K2 Back to query form tail" gives "K1 K2". With a single
        // marker, everything after it is kept; without any, the result is empty.
        String s = " Back to query form";
        if (out.contains(s) )
        {
          int n1 = out.indexOf(s) + s.length();
          int n2 = out.indexOf(s, n1);
          if (n1 <= 0) n1 = 0;
          if (n2 < 0 || n2 > out.length()) n2 = out.length();
          out = out.substring(n1, n2).trim();
        }
        else
        {
          out = "";
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("Connection issue: NSR Index Search page is not accessible!");
    }

    if (BaseNSR.verbose)
    {
      long endTime = System.currentTimeMillis();
      float timeElapsed = ((float) (endTime - startTime)) / 1000f;
      System.out.println("Time elapsed for NSR retrieval of " + searchParameter.param1Value + ": " + String.format("%.3f", timeElapsed) + " seconds");
    }
    return out;
  }

  /**
   * Form-driven search against indx_form.jsp: it fills the first form's check boxes, output-format
   * radio, slot-1 select and value and the year fields, then submits. Only slot 1 is used;
   * paramOptionValueMap and slots 2 and 3 play no part.
   */
  public static String downloadNSRSearchResultsByParam_old(SearchParameter searchParameter) throws Exception
  {
    long startTime = System.currentTimeMillis();
    String out = "";
    try
    {
      if (webClient == null)
      {
        webClient = new WebClient(BrowserVersion.getDefault());
        webClient.getOptions().setCssEnabled(false);
        // JavaScript off and redirects on, the same settings the keynumber downloads use.
        webClient.getOptions().setJavaScriptEnabled(false);
        webClient.getOptions().setRedirectEnabled(true);
        webClient.getOptions().setThrowExceptionOnFailingStatusCode(false);
        webClient.getOptions().setThrowExceptionOnScriptError(false);
      }

      
      HtmlPage page1 = (HtmlPage) webClient.getPage(nsrURL() + "indx_form.jsp");

      
      HtmlForm form = page1.getForms().get(0); 
      HtmlCheckBoxInput primary = form.getInputByName(NSR.PRIMARY_NAME);
      primary.setChecked(searchParameter.primaryOnly);
      HtmlCheckBoxInput viewAll = form.getInputByName(NSR.VIEWALL_NAME);
      viewAll.setChecked(searchParameter.viewAll);
      HtmlCheckBoxInput measuredOnly = form.getInputByName(NSR.MEASUREDONLY_NAME);
      measuredOnly.setChecked(searchParameter.measuredOnly);
      
      // outputFormat must equal the value of a radio button on the form, such as Exchange;
      // otherwise the lookup throws and the catch reports a connection issue.
      HtmlRadioButtonInput radio = form.getInputByValue(searchParameter.outputFormat);
      radio.setChecked(true);
      
      // select parameter
      HtmlSelect select = form.getSelectByName(NSR.PARAM1_SELECTOR_NAME);
      HtmlOption option = select.getOptionByValue(searchParameter.param1Option);
      select.setSelectedAttribute(option,true);
      
      // set year range
      HtmlNumberInput textFieldFromYear = form.getInputByName(NSR.FROM_YEAR_NAME);
      textFieldFromYear.setValueAttribute(searchParameter.yearRangeL+"");
      HtmlNumberInput textFieldToYear = form.getInputByName(NSR.TO_YEAR_NAME);
      textFieldToYear.setValueAttribute(searchParameter.yearRangeR+"");
      
      // set parameter value
      HtmlTextInput textField =  form.getInputByName(NSR.PARAM1_NAME);
      textField.setValueAttribute(searchParameter.param1Value);
      
      HtmlSubmitInput button = form.getInputByName(NSR.SUBMIT_BUTTON_NAME);
      HtmlPage page2 = (HtmlPage) button.click();
      
      out = page2.asText();
      
      if (out.contains("No matches found"))
      {
        out = "";
      }
      else if (out.contains("Server Error"))
      {
        System.out.println("Connection issue: " + out + "\n");
        out = "";      
      }
      else
      {
        // Same marker extraction as the _test variant: the text between the first two occurrences,
        // or everything after a single one.
        String s = " Back to query form";
        if (out.contains(s) )
        {
          int n1 = out.indexOf(s) + s.length();
          int n2 = out.indexOf(s, n1);
          if (n1 <= 0) n1 = 0;
          if (n2 < 0 || n2 > out.length()) n2 = out.length();
          out = out.substring(n1, n2).trim();
        }
        else
        {
          out = "";
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("Connection issue: NSR Index Search page is not accessible!");
    }

    if (BaseNSR.verbose)
    {
      long endTime = System.currentTimeMillis();
      float timeElapsed = ((float) (endTime - startTime)) / 1000f;
      System.out.println("Time elapsed for NSR retrieval of " + searchParameter.param1Value + ": " + String.format("%.3f", timeElapsed) + " seconds");
    }
    return out;
  }

  /**
   * Fetches one entry in X mode from nsrlink.jsp and returns its lines wrapped in <pre> and
   * </pre>. Before convertToNewURL2024 rewrites it, the URL has the form nsrlink.jsp?keynumber,X.
   */
  public static Vector<String> downloadNSRByKeynumberAsXML_WebClient(String keynumber) throws IOException
  {
    String mode = ",X";
    String url = nsrURL() + "nsrlink.jsp?";
    Vector<String> nsrOutput = new Vector<String>();

    long startTime = System.currentTimeMillis();

    try
    {
      if (webClient == null)
      {
        webClient = new WebClient(BrowserVersion.getDefault());
        webClient.getOptions().setCssEnabled(false);
        webClient.getOptions().setJavaScriptEnabled(false);
        webClient.getOptions().setRedirectEnabled(true);
        webClient.getOptions().setThrowExceptionOnFailingStatusCode(false);
        webClient.getOptions().setThrowExceptionOnScriptError(false);
      }

      url = url + keynumber + mode;
      url = convertToNewURL2024(url);
      String out = "";
      Page page = webClient.getPage(url);

      // An HTML reply is taken as its XML markup; any other reply is treated as a text page, and a
      // different page type makes the cast throw into the catch below.
      if (page.isHtmlPage())
      {
        HtmlPage page1 = (HtmlPage) page;
        out = page1.asXml();
      }
      else
      {
        TextPage page1 = (TextPage) page;
        out = page1.getContent();
      }  
      
      // A no-entry page gives an empty list; otherwise parseNSRExchangeOutput produces the lines.
      if (out.contains("No entry found"))
      {
        out = "";
      }
      else
      {
        nsrOutput = parseNSRExchangeOutput(out);
      }
      if (nsrOutput.size() <= 0)
      {
        System.out.println("Warning: Nothing is dowloaded from NSR database for keynumber=" + keynumber);
      }
      else
      {
        // The wrapping tags are added only to a non-empty result, so an empty vector still means
        // nothing was found.
        nsrOutput.add(0, "<pre>");
        nsrOutput.add("</pre>");
      }
    }
    catch (Exception e)
    {
      // Errors are printed, and the lines gathered so far, possibly none, are returned.
      e.printStackTrace();
      System.out.println("*** Error: something wrong with keynumber=" + keynumber);
    }

    if (BaseNSR.verbose)
    {
      long endTime = System.currentTimeMillis();
      float timeElapsed = ((float) (endTime - startTime)) / 1000f;
      System.out.println("Time elapsed for download NSR=" + keynumber + ": " + String.format("%.3f", timeElapsed) + " seconds");
    }

    return nsrOutput;
  }

  /**
   * Defaults to mode X.
   */
  public static Vector<String> downloadNSRByKeynumberAsText_WebClient(String keynumber) throws IOException
  {
    return downloadNSRByKeynumberAsText_WebClient(keynumber, "X");
  }

  /**
   * Fetches one entry as page text and keeps its record lines: from the first line containing
   * KEYNO up to, but not including, a line containing BibTex output, with blank lines skipped.
   */
  public static Vector<String> downloadNSRByKeynumberAsText_WebClient(String keynumber, String mode) throws IOException
  {
    // The mode is uppercased, so x and X produce the same nsrlink.jsp request.
    mode = mode.toUpperCase();
    
    String url = nsrURL() + "nsrlink.jsp?";
    Vector<String> nsrOutput = new Vector<String>();
    boolean reachNSRKey = false;
    long startTime = System.currentTimeMillis();

    try
    {
      if (webClient == null)
      {
        webClient = new WebClient(BrowserVersion.getDefault());
        webClient.getOptions().setCssEnabled(false);
        webClient.getOptions().setJavaScriptEnabled(false);
        webClient.getOptions().setRedirectEnabled(true);
        webClient.getOptions().setThrowExceptionOnFailingStatusCode(false);
        webClient.getOptions().setThrowExceptionOnScriptError(false);
      }

      url = url + keynumber + "," + mode;
      url = convertToNewURL2024(url);

      String out = "";
      Page page = webClient.getPage(url);

      if (page.isHtmlPage())
      {
        HtmlPage page1 = (HtmlPage) page;
        out = page1.asText();
      }
      else
      {
        TextPage page1 = (TextPage) page;
        out = page1.getContent();
      }  

      if (!out.contains("No entry found"))
      {
        String temp[] = out.split("\n");
        reachNSRKey = false;
        for (int i = 0; i < temp.length; i++)
        {
          String line = temp[i];
          if (line != null)
          {
            // The KEYNO line itself is kept, because reachNSRKey turns true before the add below;
            // the BibTex marker is only checked on later lines.
            if (!reachNSRKey)
            {
              if (line.contains("KEYNO"))
              {
                reachNSRKey = true;
              }
            }
            else
            {
              if (line.contains("BibTex output")) break;
            }
            if (reachNSRKey && line.trim().length() > 0)
            {
              // Lines are stored as read, without trimming.
              nsrOutput.addElement(line);
            }
          }
        }
      }
      else
      {
        out = "";
      }
      
      if (nsrOutput.size() <= 0)
      {
        System.out.println("Warning: Nothing is dowloaded from NSR database for keynumber=" + keynumber);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.out.println("*** Error: something wrong with keynumber=" + keynumber);
    }

    if (BaseNSR.verbose)
    {
      long endTime = System.currentTimeMillis();
      float timeElapsed = ((float) (endTime - startTime)) / 1000f;
      System.out.println("Time elapsed for download NSR=" + keynumber + ": " + String.format("%.3f", timeElapsed) + " seconds");
    }

    return nsrOutput;
  }

  /**
   * Downloads all keynumbers in one call to downloadNSRsByKeynumbersV. Each non-empty output whose
   * keynumber can be found becomes a parsed NSRAbstract. Null or empty input gives an empty
   * vector.
   */
  public static Vector<NSRAbstract> downloadAndParseNSRsByKeynumbersV(Vector<String> keynumbersV)
  {
    Vector<NSRAbstract> out = new Vector<NSRAbstract>();
    Vector<Vector<String>> NSROutputsV = new Vector<Vector<String>>();
    String keyno = "";
    NSRAbstract nsrAbstract = null;
    if (keynumbersV != null && !keynumbersV.isEmpty())
    {
      try
      {
        NSROutputsV = downloadNSRsByKeynumbersV(keynumbersV);
        for (int i = 0; i < NSROutputsV.size(); i++)
        {
          Vector<String> NSROutput = NSROutputsV.get(i);
          if (NSROutput.size() != 0)
          {
            keyno = findKeynumberFromNSROutput(NSROutput).toUpperCase();
            if (!keyno.isEmpty())
            {
              nsrAbstract = new NSRAbstract();
              nsrAbstract.keyno = keyno;
              nsrAbstract.NSRInfoMap = parseNSR(NSROutput);
              nsrAbstract.parseAll();
              out.add(nsrAbstract);
            }
          }
        }
        return out;
      }
      catch (Exception e)
      {
        // An exception stops the loop, and the abstracts built before it are still returned.
        e.printStackTrace();
      }
      return out;
    }
    return out;
  }

  /**
   * Returns the first parsed abstract, or null when nothing usable was downloaded.
   */
  public static NSRAbstract downloadAndParseNSRByKeynumber(String keynumber)
  {
    Vector<String> inputKeynos = new Vector<String>();
    inputKeynos.add(keynumber);
    Vector<NSRAbstract> temp = downloadAndParseNSRsByKeynumbersV(inputKeynos);
    if (temp.size() > 0)
      return (temp.get(0));
    return null;
  }

  /**
   * Searches, then parses: downloadNSRsByParam forces Exchange format, and parseNSRsV builds the
   * abstracts.
   */
  public static Vector<NSRAbstract> downloadAndParseNSRsbyParam(SearchParameter param) throws IOException
  {
    Vector<NSRAbstract> out = new Vector<NSRAbstract>();
    Vector<Vector<String>> NSROutputsV = new Vector<Vector<String>>();
    try
    {
      NSROutputsV = downloadNSRsByParam(param);
      out = parseNSRsV(NSROutputsV);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return out;
  }

  /**
   * Each non-empty output with a findable keynumber becomes an NSRAbstract, whose info map comes
   * from parseNSR and is then processed by parseAll. Outputs that fail either test are skipped.
   */
  public static Vector<NSRAbstract> parseNSRsV(Vector<Vector<String>> NSROutputsV) throws IOException
  {
    Vector<NSRAbstract> out = new Vector<NSRAbstract>();
    String keyno = "";
    NSRAbstract nsrAbstract = null;
    try
    {
      for (int i = 0; i < NSROutputsV.size(); i++)
      {
        Vector<String> NSROutput = NSROutputsV.get(i);
        if (NSROutput.size() != 0)
        {
          keyno = findKeynumberFromNSROutput(NSROutput).toUpperCase();
          if (!keyno.isEmpty())
          {
            nsrAbstract = new NSRAbstract();
            nsrAbstract.keyno = keyno;
            nsrAbstract.NSRInfoMap = parseNSR(NSROutput);
            nsrAbstract.parseAll();
            out.add(nsrAbstract);
          }
        }
      }
      return out;
    }
    catch (Exception e)
    {
      // On an exception, the abstracts made so far are returned.
      e.printStackTrace();
    }
    return out;
  }

  /**
   * Forces Exchange format on the caller's parameter and splits the reply into one output per
   * entry with makeNSROutputsMap. The result follows the order of the HashMap's values, which is
   * not fixed.
   */
  public static Vector<Vector<String>> downloadNSRsByParam(SearchParameter param) throws IOException
  {
    Vector<Vector<String>> nsrV = new Vector<Vector<String>>();

    try
    {
      param.outputFormat = NSR.EXCHANGE_FORMAT;
      String resultS = downloadNSRSearchResultsByParam(param);

      HashMap<String, Vector<String>> NSROutputsMap = makeNSROutputsMap(resultS);

      if (NSROutputsMap.size() > 0)
      {
        nsrV = new Vector<Vector<String>>(NSROutputsMap.values());
        return (nsrV);
      }
      else
      {
        // An empty map is explained the same way as in downloadKeynumbersByParam, and an empty
        // vector is returned.
        if (resultS.length() == 0)
        {
          System.out.println("Warning: No NSR result is downloaded from NSR database for input search parameter");
        }
        else
        {
          System.out.println("Error: Something is downloaded from NSR database for input search parameter but not NSR result");
          System.out.println("   something=" + resultS);
        }

        if (param.paramOptionValueMap.size() > 0)
        {
          for (String option : param.paramOptionValueMap.keySet())
          {
            System.out.println("   Search Param: " + option + "  " + param.paramOptionValueMap.get(option));
          }
          System.out.println("");
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return (nsrV);
  }

  /**
   * Returns null when no keynumber is found or parsing throws; otherwise returns the abstract
   * after parseAll.
   */
  public static NSRAbstract makeNSRAbstractFromNSROutput(Vector<String> NSROutput)
  {
    String keyno = "";
    NSRAbstract nsrAbstract = null;

    try
    {
      keyno = findKeynumberFromNSROutput(NSROutput).toUpperCase();
      if (keyno.isEmpty()) return null;
      
      nsrAbstract = new NSRAbstract();
      nsrAbstract.keyno = keyno;
      nsrAbstract.NSRInfoMap = parseNSR(NSROutput);
      nsrAbstract.parseAll();
      return nsrAbstract;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Case-insensitive membership test against ParamNameList; only the name needs lowercasing
   * because the list is all lowercase.
   */
  public static boolean isGoodParamName(String name)
  {
    if (ParamNameList.contains(name.toLowerCase()))
    {
      return true;
    }
    else return false;
  }
  
}

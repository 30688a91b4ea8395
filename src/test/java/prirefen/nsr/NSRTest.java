/*
 * Checks the NSR search, download and parse methods against a local HTTP server built by
 * NSRService from stubs/nsr_entries.txt. The server is started once for the class on a port the
 * system chooses. Its URL goes into the nsr.url system property before any test runs, and the
 * property is cleared after NSR's clients are closed and the server is stopped. printedLines runs
 * a job with System.out redirected into memory and returns what the job printed, line by line; the
 * two tests of prirefen.main.Test rely on it.
 */
package prirefen.nsr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gargoylesoftware.htmlunit.WebClient;
import com.sun.net.httpserver.HttpServer;

import ensdfparser.ensdf.DatasetID;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import nsrservice.NSRService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The NSR jobs against the NSR service stand-in, serving stubs/nsr_entries.txt on a free loopback
 * port.
 */
public class NSRTest
{
  /**
   * Shared by all tests in the class; it lives from startService to stopService.
   */
  private static HttpServer server;

  @BeforeClass
  public static void startService() throws Exception
  {
    // Port 0 lets the system pick a free port, so the real port is read back from the server's
    // address.
    server = NSRService.start(new File("stubs/nsr_entries.txt"), 0);
    System.setProperty("nsr.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/nsr/");
  }

  @AfterClass
  public static void stopService()
  {
    // NSR's clients are closed before the server stops.
    NSR.closeAll();
    server.stop(0);
    // Cleared so that later test classes do not reach a server that no longer runs.
    System.clearProperty("nsr.url");
  }

  /**
   * Like Runnable, but the job may throw checked exceptions, which printedLines passes on.
   */
  private interface Job
  {
    void run() throws Exception;
  }

  private static String[] printedLines(Job job) throws Exception
  {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Autoflush makes sure every println reaches the byte buffer before it is read.
    System.setOut(new PrintStream(bytes, true));
    try
    {
      job.run();
    }
    finally
    {
      // The original stream is restored even when the job throws, so later output is not
      // swallowed.
      System.setOut(out);
    }
    // \R matches any line break, \n or \r\n, and split drops trailing empty strings, so the last
    // element is the last printed line.
    return bytes.toString().split("\\R");
  }

  @Test
  public void testMainCountsTheKeynumbersOfA80() throws Exception
  {
    String[] lines = printedLines(() -> prirefen.main.Test.main(new String[0]));
    assertTrue(Arrays.asList(lines).contains("Number of keynumbers for   80Ga: 2"));
    assertTrue(Arrays.asList(lines).contains("Number of keynumbers for   80Ni: 0"));
    assertTrue(Arrays.asList(lines).contains("Total number of keynumbers for A=80: 3"));
    // The last printed line holds the total alone, 3, the same as the "Total number" line.
    assertEquals("3", lines[lines.length - 1]);
  }

  @Test
  public void searchGivesTheChosenFormatAndNothingWithoutMatch() throws Exception
  {
    NSR.SearchParameter param = new NSR.SearchParameter();
    param.outputFormat = NSR.TEXT_FORMAT;
    // A nuclide search in text format starts with the entry's KEYNO line.
    assertTrue(NSR.downloadNSRSearchResultsByNuclide("80Zn", param).startsWith("KEYNO: 2019AB01\nCODEN: JOUR"));

    param = new NSR.SearchParameter();
    param.outputFormat = NSR.HTML_FORMAT;
    param.param1Option = "Author";
    param.param1Value = "Frost";
    // HTML format returns tagged lines, from the KEYNO tag of the first entry to the closing
    // ENDENTRY tag.
    String exchange = NSR.downloadNSRSearchResultsByParam(param);
    assertTrue(exchange.startsWith("<KEYNO   >2020EF03\n") && exchange.endsWith("<ENDENTRY>\n"));

    // The overload without parameters gives an empty string, not null, when no entry matches.
    assertEquals("", NSR.downloadNSRSearchResultsByNuclide("80Ni"));
  }

  @Test
  public void searchResultsAreParsedIntoAbstracts() throws Exception
  {
    NSR.SearchParameter param = new NSR.SearchParameter();
    // The value is given in lower case and with the default option, and two entries still match.
    param.param1Value = "80ga";
    assertEquals(2, NSR.downloadNSRsByParam(param).size());

    // primaryOnly and the author "dunn" narrow the result to one entry.
    param.primaryOnly = true;
    param.param1Option = "author";
    param.param1Value = "dunn";
    Vector<NSRAbstract> abstracts = NSR.downloadAndParseNSRsbyParam(param);
    assertEquals(1, abstracts.size());
    NSRAbstract a = abstracts.get(0);
    assertEquals("2021CD02", a.keyno);
    assertEquals("Single-neutron states of 80Ga from the 79Ga(d,p) reaction in inverse kinematics", a.title);
    assertEquals("Nucl.Phys. A1010, 122190 (2021)", a.reference);
    // The reaction selector is split into target, beam, ejectile and nucid, all in upper case.
    DatasetID id = a.selectorsV.get(0).datasetIDsV().get(0);
    assertEquals(Arrays.asList("79GA", "D", "P", "80GA"), Arrays.asList(id.target, id.beam, id.ejectile, id.nucid));
  }

  @Test
  public void abstractByKeynumberOrNullWhenUnknown() throws Exception
  {
    NSRAbstract a = NSR.downloadAndParseNSRByKeynumber("1998IJ05");
    assertNotNull(a);
    assertEquals("I.Ivers, J.Jones", a.authors);
    assertEquals("10BE", a.selectorsV.get(1).datasetIDsV().get(0).nucid);
    // An unknown keynumber gives null, not an empty abstract.
    assertNull(NSR.downloadAndParseNSRByKeynumber("1998ZZ99"));
  }

  @Test
  public void entryPageAsTextAndXMLThroughAFreshClientAfterCloseAll() throws Exception
  {
    Vector<String> text = NSR.downloadNSRByKeynumberAsText_WebClient("2020EF03");
    assertEquals("<KEYNO   >2020EF03", text.firstElement().trim());
    assertEquals("<ENDENTRY>", text.lastElement().trim());

    WebClient closed = NSR.webClient;
    // closeAll drops the current client; the next download must make a new one, which
    // assertNotSame checks.
    NSR.closeAll();
    Vector<String> xml = NSR.downloadNSRByKeynumberAsXML_WebClient("2020EF03");
    assertNotSame(closed, NSR.webClient);
    // The XML page has the text lines between two extra lines, so the KEYNO line moves to index 1
    // and the last line is the closing pre tag.
    assertEquals(text.size() + 2, xml.size());
    assertEquals("<KEYNO   >2020EF03", xml.get(1));
    assertEquals("</pre>", xml.lastElement());

    // An unknown keynumber gives an empty Vector.
    assertTrue(NSR.downloadNSRByKeynumberAsText_WebClient("2020EF09").isEmpty());
  }

  @Test
  public void abstractFromLinesAtHandAndSearchConditions() throws Exception
  {
    // Title lines are joined with no separator: "Levels of 1" and "20Sn" give "Levels of 120Sn".
    // The keynumber is upper-cased.
    Vector<String> lines = new Vector<String>(Arrays.asList("<KEYNO   >2001xy01", "<TITLE   >Levels of 1", "20Sn", "<ENDENTRY>"));
    NSRAbstract a = NSR.makeNSRAbstractFromNSROutput(lines);
    assertEquals("2001XY01", a.keyno);
    assertEquals("Levels of 120Sn", a.title);
    // Lines without a KEYNO tag give null.
    assertNull(NSR.makeNSRAbstractFromNSROutput(new Vector<String>(Collections.singletonList("<TITLE   >No key"))));

    NSR.SearchParameter param = new NSR.SearchParameter();
    param.addSearchCondition("Nuclide", "Z=50-55");
    param.addSearchCondition("Nuclide", "A=120");
    param.addSearchCondition("First Author", "Grant");
    param.addSearchCondition("keyno", "2018GH04");
    // Option names become lower-case, hyphenated keys, and "A=120" and "Z=50-55" become a-value
    // and z-range. The keyno condition does not appear in the map. The TreeMap sorts the keys so
    // that the string is stable.
    assertEquals("{a-value=120, first-author=grant, z-range=50-55}", new java.util.TreeMap<String, String>(param.paramOptionValueMap).toString());
    assertTrue(NSR.isGoodParamName("Author"));
    assertEquals(Arrays.asList("2018GH04"), NSR.downloadKeynumbersByNuclide("Z=50-55"));
    // A single Z of 50 finds the same entry as the range 50-55.
    assertEquals(Arrays.asList("2018GH04"), NSR.downloadKeynumbersByNuclide("Z=50"));
    assertEquals(Arrays.asList("2019AB01", "2021CD02", "2020EF03"), NSR.downloadKeynumbersByNuclide("A=79-81"));
    param = new NSR.SearchParameter();
    param.param1Option = "First Author";
    param.param1Value = "Abel";
    assertEquals(Arrays.asList("2019AB01"), NSR.downloadKeynumbersByParam(param));
    param = new NSR.SearchParameter();
    param.param1Option = "Author";
    param.param1Value = "D.Dunn, E.Abel";
    // A value with two authors matches only the entry with both.
    assertEquals(Arrays.asList("2021CD02"), NSR.downloadKeynumbersByParam(param));
  }

  @Test
  public void selectorsMakeOneSelectorAKeywordSentence() throws Exception
  {
    String[] lines = printedLines(() -> prirefen.main.Test.test1());
    // test1 prints, for each selector, its dataset IDs and then its keyword line.
    assertEquals(Arrays.asList(" selectors size=2", "### selector 0 datasetIDs size=2",
        "  Decay parent=14C  type=N-DECAY daughter=13C", "  Decay parent=14C  type=A-DECAY daughter=10BE",
        "  @Measured: OTHER", "### selector 1 datasetIDs size=2", "  T=  B= ejectile= NUCID=10BE",
        "  T=  B= ejectile= NUCID=13C", "  @Deduced: LEVEL-PROP"), Arrays.asList(lines));
  }
}

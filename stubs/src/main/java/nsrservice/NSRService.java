package nsrservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ensdfparser.nds.ensdf.BaseNSR;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * STAND-IN for the NSR web service (Nuclear Science References), which can't be reached here. It
 * answers, on the loopback address under /nsr/, the two requests that prirefen.nsr.NSR and
 * ensdfparser.nds.ensdf.BaseNSR make, from the entries of a data file in the NSR exchange format
 * (tagged lines from "<KEYNO   >" to "<ENDENTRY>"):
 *   IndexedSearchServlet?key=value&...  the entries that meet every condition among nuclide,
 *     a-value, a-range, z-value, z-range, author, first-author (the first name in AUTHORS),
 *     year-min, year-max (the keynumber's first four digits),
 *     subject-type (an M:, D:, A: or C: selector) and primary-only (a JOUR coden); other keys are
 *     not looked at. output-format keynum gives one keynumber a line, exchange the entries' lines,
 *     text their fields as "TAG: text"; "No matches found" when nothing matches.
 *   nsrlink.jsp?KEYNO,MODE  one entry's page: its exchange lines (mode X, other modes the text
 *     form) in a pre block, followed by a "BibTex output" link; "No entry found" for an unknown
 *     keynumber.
 * Start: java -cp target/EvaluationTool.jar nsrservice.NSRService stubs/nsr_entries.txt 8765
 * and point NSR at it with -Dnsr.url=http://127.0.0.1:8765/nsr/
 */
public class NSRService
{
  // Element symbols by Z; a nuclide selector reads like 80ZN (mass number, then symbol)
  private static final List<String> ELEMENTS = Arrays.asList(("NN H HE LI BE B C N O F NE NA MG AL SI P S CL AR K CA "
      + "SC TI V CR MN FE CO NI CU ZN GA GE AS SE BR KR RB SR Y ZR NB MO TC RU RH PD AG CD IN SN SB TE I XE CS BA LA CE "
      + "PR ND PM SM EU GD TB DY HO ER TM YB LU HF TA W RE OS IR PT AU HG TL PB BI PO AT RN FR RA AC TH PA U NP PU AM CM "
      + "BK CF ES FM MD NO LR RF DB SG BH HS MT DS RG CN NH FL MC LV TS OG").split(" "));

  public static void main(String[] args) throws IOException
  {
    HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
    System.out.println("NSR service stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/nsr/");
  }

  /**
   * Serves the entries of dataFile on the given loopback port (0: a free one).
   */
  public static HttpServer start(File dataFile, int port) throws IOException
  {
    List<Vector<String>> entries = new ArrayList<Vector<String>>();
    Vector<String> entry = new Vector<String>();
    for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8))
    {
      if (line.trim().isEmpty()) continue;
      entry.add(line);
      if (line.startsWith("<ENDENTRY>"))
      {
        entries.add(entry);
        entry = new Vector<String>();
      }
    }
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/nsr/", exchange -> answer(exchange, entries));
    server.start();
    return server;
  }

  private static void answer(HttpExchange exchange, List<Vector<String>> entries) throws IOException
  {
    String path = exchange.getRequestURI().getPath();
    String query = exchange.getRequestURI().getRawQuery();
    query = (query == null) ? "" : query;
    StringBuilder out = new StringBuilder();
    int status = 200;
    String type = "text/plain";
    if (path.endsWith("/IndexedSearchServlet"))
    {
      String format = "exchange";
      List<Vector<String>> found = new ArrayList<Vector<String>>(entries);
      for (String pair : query.split("&"))
      {
        String[] kv = pair.split("=", 2);
        if (kv.length < 2) continue;
        kv[0] = URLDecoder.decode(kv[0], "UTF-8");
        kv[1] = URLDecoder.decode(kv[1], "UTF-8");
        if (kv[0].equals("output-format")) format = kv[1];
        else found.removeIf(e -> !matches(BaseNSR.parseNSR(e), kv[0], kv[1].trim()));
      }
      for (Vector<String> e : found)
      {
        if (format.equals("keynum")) out.append(BaseNSR.findKeynumberFromNSROutput(e)).append("\n");
        else if (format.equals("exchange")) out.append(String.join("\n", e)).append("\n");
        else if (format.equals("text")) out.append(text(e)).append("\n");
        else status = 400;
      }
      if (found.isEmpty()) out.append("No matches found\n");
      if (status == 400) out = new StringBuilder("output-format " + format + " is not served by the stand-in\n");
    }
    else if (path.endsWith("/nsrlink.jsp"))
    {
      String[] keyMode = (URLDecoder.decode(query, "UTF-8") + ",X").split(",");
      type = "text/html";
      out.append("<html><body>\n");
      for (Vector<String> e : entries)
        if (BaseNSR.findKeynumberFromNSROutput(e).equalsIgnoreCase(keyMode[0].trim()))
        {
          String s = keyMode[1].trim().equalsIgnoreCase("X") ? String.join("\n", e) : text(e);
          out.append("<pre>\n").append(s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("\n</pre>\n");
          out.append("<p><a href=\"nsrlink.jsp?").append(keyMode[0]).append(",B\">BibTex output</a></p>\n");
        }
      if (out.indexOf("<pre>") < 0) out.append("<p>No entry found for keynumber ").append(keyMode[0]).append("</p>\n");
      out.append("</body></html>\n");
    }
    else status = 404;
    byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream os = exchange.getResponseBody())
    {
      os.write(body);
    }
  }

  private static String text(Vector<String> e)
  {
    StringBuilder s = new StringBuilder();
    for (Map.Entry<String, String> field : BaseNSR.parseNSR(e).entrySet())
      s.append(field.getKey()).append(": ").append(field.getValue().replace("\n", "")).append("\n");
    return s.toString();
  }

  private static boolean matches(Map<String, String> e, String key, String value)
  {
    String keyno = e.getOrDefault("KEYNO", "");
    int year = Integer.parseInt(keyno.substring(0, 4));
    switch (key)
    {
      case "author": return e.getOrDefault("AUTHORS", "").toLowerCase().contains(value.toLowerCase());
      case "first-author": return e.getOrDefault("AUTHORS", "").split(",")[0].toLowerCase().contains(value.toLowerCase());
      case "year-min": return year >= Integer.parseInt(value);
      case "year-max": return year <= Integer.parseInt(value);
      case "primary-only": return !value.equals("true") || e.getOrDefault("CODEN", "").startsWith("JOUR");
      case "nuclide": case "a-value": case "a-range": case "z-value": case "z-range": case "subject-type": break;
      default: return true;
    }
    String[] range = value.split("-");
    for (String token : e.getOrDefault("SELECTRS", "").replace("\n", "").split("\\s+"))
    {
      int n1 = token.indexOf(':'), n2 = token.lastIndexOf(';');
      if (n1 != 1 || n2 < n1) continue;
      String type = token.substring(0, 1), nuclide = token.substring(2, n2).toUpperCase();
      if (key.equals("subject-type"))
      {
        if (value.substring(0, 1).equalsIgnoreCase(type)) return true;
        continue;
      }
      if (!"NPGT".contains(type)) continue;
      String mass = nuclide.replaceAll("[A-Z]+$", "");
      int z = ELEMENTS.indexOf(nuclide.substring(mass.length()));
      if (key.equals("nuclide") && nuclide.equalsIgnoreCase(value)) return true;
      if (key.equals("a-value") && mass.equals(value)) return true;
      if (!key.matches("a-range|z-value|z-range")) continue;
      int n = key.startsWith("a-") ? (mass.isEmpty() ? -1 : Integer.parseInt(mass)) : z;
      if (n >= Integer.parseInt(range[0]) && n <= Integer.parseInt(range[range.length - 1])) return true;
    }
    return false;
  }
}

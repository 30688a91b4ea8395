package ensdfparser.nds.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Stand-in for the ensdfparser library (not that library): string and file helpers.
 */
public class Str {
	private static final Pattern NUMBER = Pattern.compile("[+-]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][+-]?\\d+)?");

	/** a decimal number, optionally signed and with an exponent; "" and "NaN" are not */
	public static boolean isNumeric(String s) { return s != null && NUMBER.matcher(s.trim()).matches(); }

	public static boolean isInteger(String s) { return s != null && s.trim().matches("[+-]?\\d+"); }

	/** one or more letters and nothing else */
	public static boolean isLetters(String s) { return s != null && !s.isEmpty() && s.chars().allMatch(Character::isLetter); }

	public static boolean isDigit(char c) { return Character.isDigit(c); }

	public static String rtrim(String s) { return s.replaceAll("\\s+$", ""); }

	/** the items trimmed, empty ones left out: "+5-7".split("[+-]+") gives {"5","7"} */
	public static String[] trimArray(String[] a) {
		Vector<String> v = new Vector<String>();
		for (String s : a) if (!s.trim().isEmpty()) v.add(s.trim());
		return v.toArray(new String[0]);
	}

	public static int countPattern(String s, String pattern) {
		if (pattern.isEmpty()) return 0;
		int n = 0;
		for (int i = s.indexOf(pattern); i >= 0; i = s.indexOf(pattern, i + pattern.length())) n++;
		return n;
	}

	public static String repeat(String s, int n) { return n > 0 ? s.repeat(n) : ""; }

	/** the text up to and with the first period that ends a sentence (followed by a space or the end) */
	public static String firstSentance(String s) {
		for (int i = s.indexOf('.'); i >= 0; i = s.indexOf('.', i + 1))
			if (i == s.length() - 1 || Character.isWhitespace(s.charAt(i + 1))) return s.substring(0, i + 1);
		return s;
	}

	public static String dirSeparator() { return File.separator; }

	/**
	 * text cut at spaces into lines of at most maxLen characters, each beginning with prefix; the
	 * lines after the first carry the continuation mark '2' at index start (ENSDF column 6). Lines
	 * are joined by "\n", with none at the end.
	 */
	public static String wrapString(String text, String prefix, int maxLen, int start) throws Exception {
		int width = maxLen - prefix.length();
		if (width <= 0) throw new Exception("prefix of " + prefix.length() + " characters leaves no room in " + maxLen);
		String next = prefix.substring(0, start) + "2" + prefix.substring(start + 1);
		StringBuilder out = new StringBuilder();
		String rest = rtrim(text);
		String p = prefix;
		do {
			int cut = rest.length();
			if (cut > width) {
				cut = rest.lastIndexOf(' ', width);
				if (cut <= 0) cut = width;
			}
			if (out.length() > 0) out.append("\n");
			out.append(rtrim(p + rest.substring(0, cut)));
			rest = rest.substring(cut).trim();
			p = next;
		} while (!rest.isEmpty());
		return out.toString();
	}

	/**
	 * a data-set ID cut after commas outside brackets (else at spaces) into pieces of at most len
	 * characters
	 */
	public static Vector<String> wrapDSID(String dsid, int len) {
		Vector<String> out = new Vector<String>();
		String rest = dsid.trim();
		while (rest.length() > len) {
			int cut = 0, depth = 0;
			for (int i = 0; i < len; i++) {
				char c = rest.charAt(i);
				if (c == '(') depth++;
				else if (c == ')') depth--;
				else if (c == ',' && depth == 0) cut = i + 1;
			}
			if (cut <= 0) cut = rest.lastIndexOf(' ', len);
			if (cut <= 0) cut = len;
			out.add(rest.substring(0, cut).trim());
			rest = rest.substring(cut).trim();
		}
		if (!rest.isEmpty()) out.add(rest);
		return out;
	}

	/** the lines of a file; a file that cannot be read throws UncheckedIOException */
	public static Vector<String> readFile(File f) {
		try {
			return new Vector<String>(Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void write(PrintWriter out, Vector<String> lines) {
		for (String line : lines) out.println(line);
		out.flush();
	}
}

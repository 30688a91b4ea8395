package ensdfparser.base;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JTextArea;

/**
 * Stand-in for the ensdfparser library (not that library): the base of a tool's controller.
 * printMessage writes to the messenger handed in through setMessenger (a JTextArea in the tools),
 * else to standard output, and also to the log file getLogFilePath() when redirectToFile was set
 * before init().
 */
public abstract class BaseRun<T> {
	public static int errorLimit = 35;
	public boolean redirectToFile;
	public boolean redirectToMessenger;
	public String dirSeparator = File.separator;
	protected T messenger;
	protected int nFiles;
	private PrintWriter log;

	public BaseRun() {}

	/** opens the log file when redirectToFile; subclasses call it after setting the options */
	public void init() {
		dirSeparator = File.separator;
		if (log != null) log.close();
		log = null;
		String path = getLogFilePath();
		if (!redirectToFile || path == null || path.isEmpty()) return;
		try {
			log = new PrintWriter(new FileWriter(path, true));
		} catch (IOException e) {
			System.out.println("Error: cannot open log file " + path + ": " + e.getMessage());
		}
	}

	public void setMessenger(T messenger) { this.messenger = messenger; }

	/** empties the messenger */
	public void clear() {
		if (messenger instanceof JTextArea) ((JTextArea) messenger).setText("");
	}

	public void printMessage(String s) {
		if (messenger instanceof JTextArea) {
			JTextArea area = (JTextArea) messenger;
			area.append(s + "\n");
			area.setCaretPosition(area.getDocument().getLength());
		} else {
			System.out.println(s);
		}
		if (log != null) {
			log.println(s);
			log.flush();
		}
	}

	public String dirSeparator() { return dirSeparator; }

	public void setNFiles(int n) { nFiles = n; }

	public abstract void load(Vector<String> lines);

	public abstract String title();

	public abstract String version();

	public abstract String name();

	public abstract String outdir();

	public abstract String printDeclaration(String indent);

	public abstract String getLogFilePath();
}

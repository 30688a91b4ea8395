/*
 * Central static registry and switchboard for the toolkit's codes, keyed by the name constants in
 * EToolConfig. The static initializer builds one CodeStarter per code and stores it in
 * codeStarterMap, where getStarter hands it out. Each starter's open launches that code's UI and
 * then changes the close behaviour of its frames by reflection, and its run forwards arguments to
 * the code's command-line entry. A matching set of static boolean flags records which codes are
 * selected to run; they are read and written by name through switch-based accessors. All state is
 * static and shared by every caller.
 */
package etool.main;

import ensdfparser.nds.util.Str;

import formatcheck.ui.FormatCheckFrame;

import glsc.ui.MasterFrame;

import java.awt.Frame;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JFrame;

import radreport.decay.RADControl;

public class EToolControl {
	/**
	 * Concatenated into title, so editing it changes the toolkit banner.
	 */
	public static final String version = "11/06/2024";
	public static final String title = "** Toolkit for ENSDF evaluation (update "+version+") **\n";
	public static final String name = "EvaluationTool";
	public static int errorLimit = 35;
	public static String dummyInputFilePath = "";
	
	/**
	 * One selection flag per code, all false at start; the accessors below reach them by
	 * EToolConfig name.
	 */
	public static boolean runGLSC = false;
	public static boolean runAME = false;
	public static boolean runTorraBex = false;
	public static boolean runConsistencyCheck = false;
	public static boolean runPrivaVik = false;
	public static boolean runFormatCheck = false;
	public static boolean runKeynumberCheck = false;
	public static boolean runJavaRuler = false;
	public static boolean runJavaNDS = false;
	public static boolean runRadiationReport = false;
	
	/**
	 * Spells the same ten names as the EToolConfig constants as literals, so renaming a constant
	 * there needs the same edit here. The order differs from defaultCodeInfo, and RUN_message is
	 * absent.
	 */
	public static final ArrayList<String> allCodeNamesV = new ArrayList<>(Arrays.asList(new String[] { "AME_viewer", "TorraBex", "GLSC", "ConsistencyCheck",
			"PrivaVik", "KeynumberCheck", "Java_RULER", "Java_NDS", "RadiationReport", "FormatCheck" }));

	
	/**
	 * Assigned in the static block. They are public and not final, so reassigning one later does
	 * not change the instance already stored in codeStarterMap.
	 */
	public static CodeStarter GLSC = null;
	public static CodeStarter AME = null;
	public static CodeStarter TorraBex = null;
	public static CodeStarter ConsistencyCheck = null;
	public static CodeStarter PrivaVik = null;
	public static CodeStarter FormatCheck = null;
	public static CodeStarter KeynumberCheck = null;
	public static CodeStarter JavaRuler = null;
	public static CodeStarter JavaNDS = null;
	public static CodeStarter RadiationReport = null;
	
	/**
	 * Filled only by the static block, one entry per starter, under the EToolConfig name.
	 */
	private static HashMap<String, CodeStarter> codeStarterMap = new HashMap<>();
	
	/**
	 * A switch on a String throws NullPointerException for a null name. Any unmatched name, such
	 * as "RUN_message", falls through to false.
	 */
	public static boolean isRunCode(String name) {
		switch(name) {
		case EToolConfig.GLSCName: return runGLSC;
		case EToolConfig.AMEName: return runAME;
		case EToolConfig.TorraBexName: return runTorraBex;
		case EToolConfig.ConsistencyCheckName: return runConsistencyCheck;
		case EToolConfig.PrivaVikName: return runPrivaVik;
		case EToolConfig.FormatCheckName: return runFormatCheck;
		case EToolConfig.KeynumberCheckName: return runKeynumberCheck;
		case EToolConfig.JavaRulerName: return runJavaRuler;
		case EToolConfig.JavaNDSName: return runJavaNDS;
		case EToolConfig.RadiationReportName: return runRadiationReport;
		}
		return false;
	}
	
	/**
	 * Same lookup as isRunCode but returns "true" or "false" as text, and "" for an unknown name,
	 * so a caller can tell an unknown name apart from an unselected one.
	 */
	public static String isRunCode_test(String name) {
		switch(name) {
		case EToolConfig.GLSCName: return runGLSC+"";
		case EToolConfig.AMEName: return runAME+"";
		case EToolConfig.TorraBexName: return runTorraBex+"";
		case EToolConfig.ConsistencyCheckName: return runConsistencyCheck+"";
		case EToolConfig.PrivaVikName: return runPrivaVik+"";
		case EToolConfig.FormatCheckName: return runFormatCheck+"";
		case EToolConfig.KeynumberCheckName: return runKeynumberCheck+"";
		case EToolConfig.JavaRulerName: return runJavaRuler+"";
		case EToolConfig.JavaNDSName: return runJavaNDS+"";
		case EToolConfig.RadiationReportName: return runRadiationReport+"";
		}
		return "";
	}
	
	/**
	 * An unknown name changes nothing and reports nothing; a null name throws
	 * NullPointerException.
	 */
	public static void setIsRunCode(String name, boolean b) {
		switch(name) {
		case EToolConfig.GLSCName: runGLSC = b; break;
		case EToolConfig.AMEName: runAME = b; break;
		case EToolConfig.TorraBexName: runTorraBex = b; break;
		case EToolConfig.ConsistencyCheckName: runConsistencyCheck = b; break;
		case EToolConfig.PrivaVikName: runPrivaVik = b; break;
		case EToolConfig.FormatCheckName: runFormatCheck = b; break;
		case EToolConfig.KeynumberCheckName: runKeynumberCheck = b; break;
		case EToolConfig.JavaRulerName: runJavaRuler = b; break;
		case EToolConfig.JavaNDSName: runJavaNDS = b; break;
		case EToolConfig.RadiationReportName: runRadiationReport = b; break;
		}
	}
	
	static {
		// Every starter but AME follows this shape: open calls startUI and then fixes the close
		// operation for that code's frame class; run forwards args; any exception is printed and
		// swallowed, so callers never see a failure. The frame fix only reaches frames that
		// already exist when startUI returns.
		GLSC = new CodeStarter() {
			public void open() {
				try {
					glsc.main.Main.startUI();
					setDefaultCloseOperation(MasterFrame.class.getName());
				} catch (Exception e) { e.printStackTrace(); }
			}
			public void run(String[] args) {
				try {
					glsc.main.Main.runByCommand(args);
				} catch (Exception e) { e.printStackTrace(); }
			}
			public String title() {
				return "** Java program for fitting gammas&calculating feedings (update 11/01/2024) **";
			}
		};
		// Registered under the constant rather than a literal, so getStarter(EToolConfig.GLSCName)
		// finds it.
		codeStarterMap.put(EToolConfig.GLSCName, GLSC);
		
		AME = new CodeStarter() {
			@Override
			public void open() {
				try {
					// AME's UI is started through its Main.run, not startUI.
					ame.base.Main.run();
					setDefaultCloseOperation(ame.ui.MasterFrame.class.getName());
				} catch (Exception e) { e.printStackTrace(); }
			}

			@Override
			public void run(String[] args) {
			}

			@Override
			public String title() {
				return "** AME-NuBase viewer 10/16/2024**";
			}
		};
		codeStarterMap.put(EToolConfig.AMEName, AME);

		TorraBex = new CodeStarter() {
			public void open() {
				try {
					torrabex.main.Main.startUI();
					setDefaultCloseOperation(torrabex.ui.MasterFrame.class.getName());
				} catch (Exception e) { e.printStackTrace(); }
			}
			public void run(String[] args) {
				try {
					torrabex.main.Main.runByCommand(args);
				} catch (Exception e) { e.printStackTrace(); }
			}
			public String title() {
				return "** Java program for calculating r0 and HF of alpha decay (update 10/15/2024) **";
			}
		};
		codeStarterMap.put(EToolConfig.TorraBexName, TorraBex);
		
		ConsistencyCheck = new CodeStarter() {
			public void open() {
				try {
					consistency.main.Main.startUI();
					setDefaultCloseOperation(consistency.ui.MasterFrame.class.getName());
				} catch (Exception e) { e.printStackTrace(); }
			}
			public void run(String[] args) {
				try {
					consistency.main.Main.runByCommand(args);
				} catch (Exception e) { e.printStackTrace(); }
			}
			public String title() {
				return "** Program for checking ENSDF format and data consistency (update 10/11/2024) **";
			}
		};
		codeStarterMap.put(EToolConfig.ConsistencyCheckName, ConsistencyCheck);
		
		PrivaVik = new CodeStarter() {
			@Override
			public void open() {
				try {
					privavik.main.Main.startUI();
					setDefaultCloseOperation(privavik.ui.MasterFrame.class.getName());
				} catch (Exception e) { e.printStackTrace(); }
			}
			@Override
			public void run(String[] args) {
				try {
					// This code's command-line entry is convert rather than runByCommand.
					privavik.main.Main.convert(args);
				} catch (Exception e) { e.printStackTrace(); }
			}
			@Override
			public String title() {
				return "*** Excel and ENSDF converter 09/27/2024**";
			}
		};
		codeStarterMap.put(EToolConfig.PrivaVikName, PrivaVik);
		
		FormatCheck = new CodeStarter() {
			@Override
			public void open() {
				try {
					formatcheck.main.Main.startUI();
					setDefaultCloseOperation(FormatCheckFrame.class.getName());
				} catch (Exception e) { e.printStackTrace(); }
			}
			@Override
			public void run(String[] args) {
				try {
					formatcheck.main.Main.runByCommand(args);
				} catch (Exception e) { e.printStackTrace(); }
			}
			@Override
			public String title() {
				return "** Program for checking ENSDF format (update 10/31/2024) **";
			}
		};
		codeStarterMap.put(EToolConfig.FormatCheckName, FormatCheck);
		
		KeynumberCheck = new CodeStarter() {
			@Override
			public void open() {
				try {
					keynocheck.main.Main.startUI();
					setDefaultCloseOperation(keynocheck.ui.MasterFrame.class.getName());
				} catch (Exception e) { e.printStackTrace(); }
			}
			@Override
			public void run(String[] args) {
				try {
					keynocheck.main.Main.runByCommand(args);
				} catch (Exception e) { e.printStackTrace(); }
			}
			@Override
			public String title() {
				return "Java program for checking keynumbers (update 11/02/2024)";
			}
		};
		codeStarterMap.put(EToolConfig.KeynumberCheckName, KeynumberCheck);
		
		JavaRuler = new CodeStarter() {
			@Override
			public void open() {
				try {
					ruler.main.Main.startUI();
					setDefaultCloseOperation(ruler.ui.MasterFrame.class.getName());
				} catch (Exception e) { e.printStackTrace(); }
			}
			@Override
			public void run(String[] args) {
				try {
					ruler.main.Main.runByCommand(args);
				} catch (Exception e) { e.printStackTrace(); }
			}
			@Override
			public String title() {
				return "**Calculation of BXLW in ENSDF datasets 10/29/2024**";
			}
		};
		codeStarterMap.put(EToolConfig.JavaRulerName, JavaRuler);
		
		JavaNDS = new CodeStarter() {
			@Override
			public void open() {
				try {
					javands.main.Main.startUI();
					setDefaultCloseOperation(javands.ui.MasterFrame.class.getName());
				} catch (Exception e) { e.printStackTrace(); }
			}
			@Override
			public void run(String[] args) {
				try {
					// This code's command-line entry is convertENSDF.
					javands.main.Main.convertENSDF(args);
				} catch (Exception e) { e.printStackTrace(); }
			}
			@Override
			public String title() {
				return "McMaster-MSU JAVA-NDS v3.0 (update 10/31/2024) for generating pdf output for ENSDF dataset";
			}
		};
		codeStarterMap.put(EToolConfig.JavaNDSName, JavaNDS);
		
		RadiationReport = new CodeStarter() {
			@Override
			public void open() {
				try {
					radreport.main.Main.startUI();
					setDefaultCloseOperation(radreport.ui.MasterFrame.class.getName());
				} catch (Exception e) { e.printStackTrace(); }
			}
			@Override
			public void run(String[] args) {
				try {
					radreport.main.Main.runByCommand(args);
				} catch (Exception e) { e.printStackTrace(); }
			}
			@Override
			public String title() {
				// Taken from RADControl.title, so it follows whatever that class declares.
				return RADControl.title;
			}
		};
		codeStarterMap.put(EToolConfig.RadiationReportName, RadiationReport);
	}
	
	//make open frames of the given class dispose on close instead of exiting the whole toolkit
	private static void setDefaultCloseOperation(String classPath) {
		try {
			// A wrong class name throws ClassNotFoundException here, which is caught below, and no
			// frame is changed.
			final Class<?> frameClass = Class.forName(classPath);
			// Throws NoSuchMethodException when the class has no public no-argument constructor,
			// which skips the frame scan entirely.
			frameClass.getConstructor();
			
			JFrame frame = null;
			// Frame.getFrames returns every Frame this application created, so frames from earlier
			// opens of the same code are switched too.
			Frame[] frames = Frame.getFrames();
			for(int i=0; i < frames.length; i++) {
				if( frameClass.isInstance(frames[i]) ) {
					// If the class is a Frame but not a JFrame, this cast throws, and the frames
					// after it stay unchanged.
					frame = (JFrame)frames[i];
					frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				}
			}
		} catch(Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Returns null for an unknown name, and also for null, since HashMap accepts a null key.
	 */
	public static CodeStarter getStarter(String name) {
		try {
			return codeStarterMap.get(name);
		} catch(Exception e) {
			return null; 
		}
	}
	
	/**
	 * Joins the lines of all given files into dummy.ens under Setup.filedir and returns that path,
	 * or "" on any failure. The file is truncated on each call. For example, files of 3 and 0
	 * lines produce 4 lines: the 3 lines plus one separator. An empty vector still creates an
	 * empty file and returns its path.
	 */
	public static String makeDummyInputFile(Vector<File> filesV) {
		PrintWriter out = null;
		try {
			String outfilepath = Setup.filedir+Str.dirSeparator()+"dummy.ens";
			out = new PrintWriter(new File(outfilepath));
			Vector<String> tempV, linesV = new Vector<>();
			for(int i=0; i<filesV.size(); i++) {
				tempV = Str.readFile(filesV.get(i));
				if(tempV.size()>0) {
					linesV.addAll(tempV);
					// A line of twelve spaces goes after each non-empty file, so the contents of
					// consecutive files stay apart. Empty files add nothing.
					linesV.add("            ");
				}
			}
			Str.write(out, linesV);
			out.close();
			return outfilepath;
		} catch(Exception e) {
			// Closes the writer on failure so the half-written file is not left open; callers must
			// check for the "" result.
			if(out!=null) out.close();
			return "";
		}
	}
}

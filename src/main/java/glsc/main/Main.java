/*
 * Starts GLSC as a window, or, when arguments are given, as a single batch run over one ENSDF
 * file: a Run loads the file, then fits, normalizes and writes all outputs.
 */
package glsc.main;

import glsc.ui.MasterFrame;

import java.io.File;

import javax.swing.UIManager;

public class Main {
	public static void main(String[] args) throws Exception {
		// With no arguments the GUI starts; otherwise the arguments name the input and output.
		if (args.length==0) startUI();
		else runByCommand(args);
	}

	//Run user interface
	public static void startUI() throws Exception {
		// Nimbus is used only when it is installed; otherwise Swing's default look stays.
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			if ("Nimbus".equals(info.getName())) {
				UIManager.setLookAndFeel(info.getClassName());
				break;
			}
		}
		MasterFrame frame=new MasterFrame();
		frame.setTitle(" GLSC: gamma-level fitting, feedings and absolute intensities ");
		frame.setVisible(true);
	}

	/**
	 * args[0]: an ENSDF file; args[1], optional: the output folder (default: the input's folder).
	 */
	public static void runByCommand(String[] args) throws Exception {
		Run run=new Run();
		System.out.println("---------------------------------------------------------------------------");
		System.out.println(run.title());
		System.out.println("Start runByCommand(args): first argument must be the path to an ENSDF file.");
		System.out.println("                          Second argument=output folder; if not given,");
		System.out.println("                          the outputs are written in the input's folder.");
		// Stops with a message when no file exists at the path, so a folder path is refused too.
		if (args.length==0 || !new File(args[0]).isFile()) {
			System.out.println("Error: input file does not exist or wrong file path: "+(args.length==0 ? "" : args[0]));
			return;
		}
		// The absolute path makes getParent give the input's folder even for a bare file name,
		// where a relative File would give null.
		File in=new File(args[0]).getAbsoluteFile();
		run.setOutdir(args.length>1 ? args[1] : in.getParent());
		run.loadENSDFFile(in.getPath());
		run.runGLSC();
	}
}

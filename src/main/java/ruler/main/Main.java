package ruler.main;

import ensdfparser.nds.latex.Translator;

import ruler.ui.MasterFrame;

import java.io.File;
import java.io.IOException;

import javax.swing.UIManager;

public class Main
{
	public static void main(String[] args) throws Exception
	{
		// With no arguments the GUI starts; any argument runs the calculation from the command line.
		if(args.length == 0) startUI();
		else runByCommand(args);
	}

	//Run user interface
	public static void startUI() throws IOException
	{
		Setup.load();
		Translator.init();

		// Nimbus is used when installed; any failure leaves the default look and feel, and the
		// start goes on.
		try {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		}
		catch (Exception e) { }

		MasterFrame frame = new MasterFrame();
		frame.setTitle(" Java_RULER: B(XL) in Weisskopf units ");
		frame.setVisible(true);
	}

	/**
	 * args[0] is the path of the ENSDF file; an optional args[1] is the output folder, by default
	 * the folder of the input file
	 */
	public static void runByCommand(String[] args) throws Exception
	{
		Setup.load();
		Translator.init();

		Run run = new Run();
		System.out.println("---------------------------------------------------------------------------");
		System.out.println(run.title());
		System.out.println("Start runByCommand(args): first argument must be the path to an ENSDF file.");
		System.out.println("                          Second argument=folder for Java_RULER.rpt and Java_RULER.out;");
		System.out.println("                          if not given, the folder of the input file.");

		// main never calls this with no arguments, but the check holds for other callers.
		if(args.length == 0 || args[0].trim().isEmpty())
		{
			System.out.println("Error: no path of input file is given!");
			return;
		}
		File f = new File(args[0]);
		// Only existence is checked before loading.
		if(!f.exists())
		{
			System.out.println("Error: input file does not exist or wrong file path:\n");
			System.out.println("  "+f.getAbsolutePath());
			return;
		}

		// getAbsoluteFile first, so that a bare file name still has a parent folder.
		Setup.filedir = f.getAbsoluteFile().getParent();
		// A relative output folder is resolved against the working directory.
		Setup.outdir = args.length > 1 ? new File(args[1]).getAbsolutePath() : Setup.filedir;

		// Loading must come before calculate, which reads the chain and the input lines.
		run.loadENSDFFile(f.getAbsolutePath());
		run.calculate();
	}
}

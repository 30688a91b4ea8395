/*
 * Starts TorraBex either as a Swing window or as a single command-line run on one ENSDF file. Both
 * paths first call Setup.load and Translator.init. The command path prints a banner, checks the
 * input path and chooses the output folder, which is the input's folder unless a second argument
 * is given. It stores both folders in Setup's static fields, then loads the file into a Run and
 * runs the alpha calculator.
 */
package torrabex.main;

import torrabex.calc.AlphaControl;
import torrabex.ui.MasterFrame;

import ensdfparser.nds.latex.Translator;

import java.io.File;
import java.io.IOException;

import javax.swing.UIManager;

public class Main
{
	public static void main(String[] args) throws Exception 
	{            
            // With no arguments the GUI starts; otherwise the calculation runs on the given file.
            if(args.length == 0) startUI();
            else runByCommand(args);
	}
	
	//Run user interface
	public static void startUI() throws IOException 
	{
		Setup.load();
		Translator.init();

	    // Nimbus is used only when it is installed; otherwise Swing's default look and feel stays,
	    // and any failure to set it is ignored so the window still opens.
	    try {
	        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
	            if ("Nimbus".equals(info.getName())) {
	                UIManager.setLookAndFeel(info.getClassName());
	                break;
	            }
	        }
	    }
	    catch (Exception e) { }

	    // The frame is built after the look and feel is set, so its components are created with
	    // it.
	    MasterFrame frame = new MasterFrame();
	    frame.setTitle(" " + AlphaControl.title + " ");
	    frame.setVisible(true);
	}
	
	//first argument: path of the ENSDF file; optional second argument: folder of the outputs
	public static void runByCommand(String[] args) throws Exception 
	{            
            Setup.load();
            Translator.init();

            // The Run is created before the arguments are checked so that its title can head the
            // banner, even when the run then stops on an error.
            Run run = new Run();

            System.out.println("---------------------------------------------------------------------------");
            System.out.println(run.title());
            System.out.println("Start runByCommand(args): first argument must be the path to an ENSDF file.");
            System.out.println("                          Second argument=folder for the output and report files;");
            System.out.println("                          if not given, they are written in the folder of the input.");

            // A blank first argument, or one that starts with '-' as an option would, does not
            // count as an input path.
            if(args.length == 0 || args[0].trim().isEmpty() || args[0].charAt(0) == '-')
            {
                System.out.println("Error: no path of input file is given!");
                return;
            }

            File f = new File(args[0]);
            if(!f.exists())
            {
                System.out.println("Error: input file does not exist or wrong file path:\n");
                System.out.println("  "+f.getAbsolutePath());
                return;
            }

            // The parent of the absolute path is taken, so a bare file name such as "in.ens" still
            // yields the current folder. A blank second argument keeps this default.
            String indir = f.getAbsoluteFile().getParent();
            String outdir = indir;
            if(args.length > 1 && !args[1].trim().isEmpty()) outdir = new File(args[1]).getAbsolutePath();

            File dir = new File(outdir);
            if(!dir.exists())
            {
                System.out.println("Warning: output path does not exist and will be created.:");
                System.out.println("  "+dir.getAbsolutePath());
                // mkdirs also creates any missing parent folders of the output path.
                dir.mkdirs();
            }

            // Both folders are stored before loading, so the load and the calculation that follow
            // run with these folders.
            Setup.filedir = indir;
            Setup.outdir = outdir;

            run.loadENSDFFile(f.getAbsolutePath());
            run.runAlphaCalculator();
	}
}

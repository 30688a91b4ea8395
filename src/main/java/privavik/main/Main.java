package privavik.main;

import ensdfparser.nds.latex.Translator;
import ensdfparser.nds.util.Str;

import privavik.ensdf.DataControl;
import privavik.ui.MasterFrame;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.UIManager;

public class Main
{
	public static void main(String[] args) throws Exception 
	{            
            // With no arguments the GUI starts; any argument switches to command-line conversion.
            if(args.length == 0) startUI();
            else convert(args);
	}
	
	//Run user interface
	public static void startUI() throws IOException 
	{
		Setup.load();
		Translator.init();

	    try {
	        // This class name fails on runtimes without it, so the catch falls back to the
	        // installed Nimbus entry.
	        javax.swing.UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
	    }
	    catch (Exception e1) {
	        try {
	            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
	                if ("Nimbus".equals(info.getName())) {
	                    UIManager.setLookAndFeel(info.getClassName());
	                    break;
	                }
	            // This runs on every pass of the loop until Nimbus is found, so entries before
	            // Nimbus set the system look and feel first.
	            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());            
	            }
	        }
	        catch (Exception e) { }
	    }

	    MasterFrame frame = new MasterFrame();
	    frame.setTitle(" Excel and ENSDF converter ");
	    frame.setVisible(true);
	    frame.setResizable(false);
	}
	
	public static void convert(String[] args) throws Exception 
	{            
            Setup.load();
            Translator.init();

            boolean isENSDF = false;
            boolean isExcel = false;
            
            //------------------------------------------------------
            //INITIALIZATION
            
            Run run = new Run();
            DataControl control = new DataControl();

            //------------------------------------------------------
            //PROCESS INPUTS: ARGUMENTS AND DEFAULT
            
            System.out.println("---------------------------------------------------------------------------");
            System.out.println(run.version());
            System.out.println("Start convert(args): first argument must be the path to an ENSDF or Excel file.");
            System.out.println("                     Second argument=file path for output Excel or ENSDF file;");
            System.out.println("                     if not given, a default output is created in the same folder.");
            
            // An empty first argument throws StringIndexOutOfBoundsException at charAt(0).
            if(args.length == 0 || args[0].charAt(0) == '-')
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
            
            String indir = "";
            String infilename = "";
            String infilepath = "";
            String outfilename = "";
            String outfilepath = "";
            
            String outdir = "";
            int count = 1;

            File parent = f.getAbsoluteFile().getParentFile();
            if(parent == null) indir = ".";
            else indir = parent.getAbsolutePath();
            infilepath = f.getAbsolutePath();
            infilename = f.getName();
            
            // Any name containing ".xls" in any case, so also ".xlsx" or ".XLS", is handled as Excel
            // input; every other file is treated as ENSDF.
            if(infilename.toLowerCase().contains(".xls")) 
            {
                isExcel = true;
                isENSDF = false;
            }
            else 
            {
                isENSDF = true;
                isExcel = false;
            }
            
            //second argument must be the path name of the output file (if exists)
            //if starts with other than char than '-'
            outdir = indir;
            // A second argument starting with '-' is an option, not an output path. An empty or
            // all-blank second argument throws at charAt(0).
            if(args.length > 1 && args[1].trim().charAt(0) != '-') 
            {
                outfilename = args[1];
                count++;
            
                File fout = new File(outfilename);

                File parentDir = fout.getAbsoluteFile().getParentFile();
                if(parentDir != null) 
                {
                    outdir = parentDir.getAbsolutePath();
                    outfilename = fout.getName();
                }
                outfilepath = fout.getAbsolutePath(); 
            }

            //no output file name is given: use default output
            if(outfilename.length() == 0) 
            {
                String dirSeparator = run.dirSeparator();
                if(isExcel) 
                {
                    // The default output is in outdir with the other format's extension.
                    outfilename = "output.ens";
                }
                else 
                {
                    outfilename = "output.xls";
                }
                outfilepath = outdir+dirSeparator+outfilename;
            }
            
            //interpreted command line input keywords
            String s = "";
            String headerSheetName = "";
            String dataSheetName = "";
            HashMap<String, String> argsMap = new HashMap<>();

            //trim extra "-" in input arguments
            //those are ignored: first argument must be name of the input file
            //second can be either an "-" argument or name of output file
            for(int i=count; i < args.length; i++) {
                    s = args[i].trim();
                    // An empty argument throws at charAt(0); only arguments starting with '-' are
                    // used.
                    if(s.charAt(0) ==  '-')
                    {
                        while(s.length() > 0 && s.charAt(0) == '-')  s = s.substring(1);
                            s = s.trim();

                        if(s.length() > 0)
                        {
                            // "-key=value" maps the upper-cased key to the value; "-key" alone
                            // maps it to "".
                            String[] a = Str.trimArray(s.split("="));
                            if(a.length > 1) 
                                argsMap.put(a[0].toUpperCase(), a[1]);
                            else
                                argsMap.put(a[0].toUpperCase(), "");
                        }
                    }
            }

            //------------------------------------------------------
            //CONVERSION
            
            //from excel to ensdf
            if(isExcel)
            {
                //find the header sheet (different from default name if given by keyword).
                //this sheet is used later to reset the control.
                try
                {
                    s = "HEADERSHEET";
                    // A missing key gives null, so isEmpty throws and the catch falls back to
                    // "Header".
                    headerSheetName = argsMap.get(s);
                    if(headerSheetName.isEmpty()) 
                        headerSheetName = "Header";
                    
                    //remove this key from the argument map
                    argsMap.remove(s);
                }
                catch(Exception e)
                {
                    headerSheetName = "Header";
                }
                
                //read excel file here and parse all arguments in the header
                run.loadExcel(infilepath);
                // Read before the option loop below so that command-line options override the
                // settings from the header sheet.
                run.initializeControlFromExcelHeader(control, headerSheetName);
            }
            
            //take care of additional options
            String v="";
            // HashMap order is unspecified, so when both LOWERCASE and UPPERCASE, or both REALUNC
            // and ENSDFUNC, are given, which one wins is not fixed.
            for(String k : argsMap.keySet()) 
            {
                v = argsMap.get(k);

                //find data sheet name as it may be different from the default one
                if(k.indexOf("DATASHEET") == 0)
                {
                    if(v.length() > 0) dataSheetName = v;
                    continue;
                }
                
                //set letter case control only if it appears on the command line
                if(k.indexOf("LOWERCASE") >= 0) {control.setLowerCase(true); continue;}
                if(k.indexOf("UPPERCASE") >= 0) {control.setLowerCase(false); continue;}

                //set uncertainty format control only if it appears on the command line
                if(k.indexOf("REALUNC") >= 0) {control.setRealUncForAll(true); control.setENSDFUncForAll(false); continue;}
                if(k.indexOf("ENSDFUNC") >= 0) {control.setRealUncForAll(false); control.setENSDFUncForAll(true); continue;}
                
                //errorlimit control
                if(k.equals("ERRORLIMIT") && v.length() > 0) {try { control.setErrorLimit(Integer.parseInt(v)); } catch(Exception e) {System.out.println("Warning: ERRORLIMIT="+v+" is not an integer and is ignored.");}}
            }
        
            File dir = new File(outdir);
            if(!dir.exists())
            {
                System.out.println("Warning: output path does not exist and will be created.:");
                System.out.println("  "+dir.getAbsolutePath());
                System.out.flush();

                // mkdirs also creates any missing parent directory.
                dir.mkdirs();
            }
        
            Setup.filedir = indir;
            // This also saves the setup file, so filedir and outdir persist to later runs.
            run.setOutputDir(outdir);
            
            ArrayList<String> list = new ArrayList<String>();
            // The whole input is read even for Excel, where the list is never used; a read error
            // throws out of convert.
            list.addAll(Str.readFile(f));
            
            //convert
            if(isExcel)
            {
                run.getXLS2ENS().resetENSDF();
                run.getXLS2ENS().setHeaderSheetName(headerSheetName);
                run.getXLS2ENS().readHeaderSheet(headerSheetName);
                // readHeaderSheet just reloaded the header control, so the command-line control
                // must be set after it.
                run.getXLS2ENS().setControl(control);//must call to overwrite default input argument control if any
                
                if(!dataSheetName.isEmpty())
                    run.getXLS2ENS().setDataSheetName(dataSheetName);
                // Called even when dataSheetName is empty, leaving the choice of default sheet to
                // XLS2ENS.
                run.getXLS2ENS().readDataSheet(dataSheetName);

                if(control.isRealUncForAll()) run.printMessage("All uncertainties will be read in format=real and\nformat settings in Header sheet will be overwritten.\n");
                else if(control.isMixedUncFormat()) run.printMessage("Uncertainties will be read in format=real if there\nis decimal point otherise format=ENSDF.\n");
                
                run.convertToENSDF(outfilepath);
            }
            else if(isENSDF)
                run.convertENSDF2Excel(infilepath, outfilepath);
	}
}

/*
 * Acts as the controller between the user interface and the two converters: loading Excel builds
 * an XLS2ENS, loading ENSDF builds an ENS2XLS, and the last loaded ENSDF wrapper and Excel
 * workbook are cached for the getters. Each converter collects messages, and every operation hands
 * them to printMessage and then clears them so they are not printed twice. convertToExcel and
 * convertToENSDF reuse the converter built by an earlier load or full conversion, so a load must
 * come first. Output directory changes are written through to Setup and saved at once.
 */
package privavik.main;

import ensdfparser.base.BaseRun;

import privavik.ens2xls.ENS2XLS;
import privavik.ensdf.DataControl;
import privavik.ensdf.ENSDFWrap;
import privavik.xls2ens.XLS2ENS;

import excelapi.excel.Excel;

import java.util.Vector;

import javax.swing.JTextArea;

//Controller class that connects UI and other functional modules
public class Run extends BaseRun<JTextArea>
{
    private String infilepath = "";
    private String outfilepath= "";
    
    /**
     * Replaced by every loadExcel and convertPrivaVik call, so nothing from an earlier Excel file
     * carries over.
     */
    private XLS2ENS x2e = null;
    private ENS2XLS e2x = null;
    private ENSDFWrap ens = null;
    private Excel xls = null;
    /**
     * Kept here so it can be given again to each new XLS2ENS that loadExcel creates.
     */
    private ENSDFWrap referenceEnsdf;
 
    public Run()
    {
        super();
        redirectToFile = false;
        redirectToMessenger = false;
        super.init();
    }
    
    public void setReferenceDataset(ENSDFWrap ens)
    {
        // Forwarded only when a converter already exists; otherwise loadExcel applies it later.
        referenceEnsdf = ens;
        if(x2e != null) x2e.setReferenceDataset(referenceEnsdf); 
    }
    
    public ENSDFWrap getReferenceDataset()
    {
        return referenceEnsdf;
    }
    
    //recover control from header sheet
    public void initializeControlFromExcelHeader(DataControl control, String headerSheetName)
    {
        // Reset first, so if x2e is null or reading the header fails, the control is left in its
        // reset state because the exception is swallowed.
        control.reset();
        try
        {
            //save message before it is cleared
            String msg = x2e.getMessage();
            // Re-reading the header sheet adds its own messages; clearing and writing back the
            // saved text keeps only the messages present before this call.
            x2e.readHeaderSheet(headerSheetName);
            control.copyFrom(x2e.getControl());
            x2e.clearMessage();
            x2e.writeMessage(msg);
        }
        catch(Exception e)
        {}
    }
    
    public void loadENSDF(String ensfilePath) 
    {
        e2x = new ENS2XLS();
            
        e2x.loadENSDF(ensfilePath);
        // The wrapper and workbook come from the new converter and replace whatever an earlier
        // load cached.
        ens = e2x.getENSDF();
        xls = e2x.getExcel();
        
        printMessage(e2x.getMessage());
        e2x.clearMessage();
	 }
    
    public void loadENSDFLines(Vector<String> linesV) 
    {
        e2x = new ENS2XLS();

        e2x.loadENSDFLines(linesV);
        ens = e2x.getENSDF();
        xls = e2x.getExcel();
        
        printMessage(e2x.getMessage());
        e2x.clearMessage();
    }
    
    public void loadExcel(String xlsfilePath) 
    {
        x2e = new XLS2ENS();
        
        x2e.loadExcel(xlsfilePath);
        ens = x2e.getENSDF();
        xls = x2e.getExcel();
        
        printMessage(x2e.getMessage());
        x2e.clearMessage();
        
        //set same reference
        x2e.setReferenceDataset(referenceEnsdf);
    }
    
    public void convertENSDF2Excel(String ensfilePath, String xlsfilePath) 
    {
        e2x = new ENS2XLS();
        // Cached before convert runs, so getENSDF and getExcel are set even when the conversion
        // throws.
        ens = e2x.getENSDF();
        xls = e2x.getExcel();
            
        try 
        {
            e2x.convert(ensfilePath, xlsfilePath);
            printMessage(e2x.getMessage());
            e2x.clearMessage();
        }
        catch(Exception e) 
        {
            // On failure the converter's collected messages are printed first, so progress
            // messages appear ahead of the error text.
            printMessage(e2x.getMessage());
            e2x.clearMessage();
            
            printMessage(e.getMessage());
            e.printStackTrace();
        }
    }

    public void convertToExcel(String xlsfilePath) 
    {
        try 
        {
            // Relies on e2x from an earlier loadENSDF, loadENSDFLines or convertENSDF2Excel;
            // without one, e2x is null and the catch block fails too.
            e2x.convertToExcel(xlsfilePath);
            printMessage(e2x.getMessage());
            e2x.clearMessage();
        }
        catch(Exception e) 
        {
            printMessage(e2x.getMessage());
            e2x.clearMessage();
            
            printMessage(e.getMessage());
            e.printStackTrace();
        }
    }

    public void convertPrivaVik(String xlsfilePath, String ensfilePath) 
    {
        x2e = new XLS2ENS();
        ens = x2e.getENSDF();
        xls = x2e.getExcel();
            
        try 
        {
            x2e.convert(xlsfilePath, ensfilePath);
            printMessage(x2e.getMessage());
            x2e.clearMessage();
        }
        catch(Exception e) 
        {
            printMessage(x2e.getMessage());
            
            printMessage(e.getMessage());
            e.printStackTrace();
        }
    }

    public void convertToENSDF(String ensfilePath) 
    {
        try 
        {
            // Needs a prior loadExcel or convertPrivaVik; otherwise x2e is null and the catch
            // throws again.
            x2e.convertToENSDF(ensfilePath);
            printMessage(x2e.getMessage());
            x2e.clearMessage();
        }
        catch(Exception e) 
        {
            e.printStackTrace();
            
            printMessage(x2e.getMessage());
            x2e.clearMessage();
            
            printMessage(e.getMessage());
        }
    }

    public ENSDFWrap getENSDF() 
    {         
            return ens;
    }

    public Excel getExcel() 
    {
            return xls;
    }
    
    public XLS2ENS getXLS2ENS() 
    {         
            return x2e;
    }
	
    public ENS2XLS getENS2XLS() 
    {         
            return e2x;
    }
	
    public String getOutfilePath() 
    {         
            return outfilepath;
    }

    public String getInfilePath() 
    {         
            return infilepath;
    }
	
    public void setOutfilePath(String s) 
    {         
        outfilepath = s;
    }
	
    public void setInfilePath(String s) 
    {         
            infilepath = s;
    }
	
    public void setOutputDir(String path)
    {
        // Stored in Setup and saved to the config file immediately, so outdir() reports it and the
        // next start reloads it.
        Setup.outdir = path;
        Setup.save();            
    }
    
	@Override
	public void load(Vector<String> lines) {
	}

	@Override
	public String title() {
		return "*** Excel and ENSDF converter 09/27/2024**";
	}

	@Override
	public String printDeclaration(String indent) {
		return "";
	}

	@Override
	public String version() {
                return "09/27/2024";
	}

	@Override
	public String name() {
		return "PrivaVik";
	}

	@Override
	public String outdir() {
		return Setup.outdir;
	}
	
	@Override
	public String getLogFilePath()
	{
            return "";
	}
}

package privavik.main;

import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.util.Str;

import privavik.ensdf.Util;

import excelapi.excel.Excel;
import excelapi.excel.Table;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Parse a matrix format decay scheme Excel sheet to produce a list of gamma branchings
 * that can be pasted to a PrivaVik sheet
 *
 */
public class BranchingMatrixParser
{
    public static void main(String[] args)
    {
        //input file name
        String xlsFilePath = "gamma_branching_matrix.xlsx";
        
        // Every failure below, including a missing input file, is only printed; no output file is
        // written in that case.
        try
        {
            //read matrix type gamma input from an Excel sheet
            Excel xls = new Excel(xlsFilePath);
            // Only the first sheet is read; the matrix must start at cell (0,0).
            Table table = xls.getTableOfSheetAt(0);
            
            //read gamma cascade (G and BR) data from the matrix and put it into lines
            Vector<String> lines = readMatrixOfGammaBranchings(table, "H");
            
            //write output in formatted text
            String outfilePath = "parsed_gamma_branchings.txt";
            PrintWriter outFile = new PrintWriter(new File(outfilePath));
            Str.write(outFile, lines);
            outFile.flush();
            outFile.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Read gamma branchings from a matrix of initial levels (EIS) and final levels (EFS)
     * and return formatted lines of EIS, EFS, gamma energy and branching.
     * type=H: initial levels in the first row, final levels in the first column;
     * otherwise initial levels in the first column, final levels in the first row.
     * 
     * @param table
     * @param type
     * 
     * @return
     */
    private static Vector<String> readMatrixOfGammaBranchings(Table table, String type)
    {
        // Returned even when parsing fails part way, so a caller may get a partial list with no
        // error sign.
        Vector<String> out = new Vector<>();
        
        try
        {
            int nrow = table.nRows();
            int ncol = table.nColumns();
            
            String line = "";
            
            // Any type not starting with "H" after trimming, including an empty one, is handled as
            // the transposed "V" layout.
            type = type.toUpperCase().trim();
            if(type.isEmpty()) type = "V";
            
            String EIS = "";
            String EFS = "";
            String BRS = "";
            
            String s = "";
            String ds = "";
            
            SDS2XDX sx1 = null;
            SDS2XDX sx2 = null;

            Vector<String> finalLevSV = new Vector<String>();
            Vector<String> topLevSV = new Vector<String>();
            String[] rowData = null;
            
            //type=H: each column corresponds to an EIS and
            // each row corresponds to an EFS
            if(type.startsWith("H"))
            {
                //(0,0)-element is irrelevant
                for(int i=1; i < nrow; i++)
                {
                    // Every data row must have at least one cell; a shorter row throws here and
                    // the outer catch ends all parsing silently.
                    rowData = table.row(i); // rowData[0] = EFS
                    finalLevSV.add(rowData[0]); 
                }
                rowData = table.row(0);// rowData[j] = EIS
                for(int j=1; j < ncol; j++)
                {
                    topLevSV.add(rowData[j]); 
                }
                
                //each EIS
                for(int iTop=0; iTop < topLevSV.size(); iTop++)
                {
                    EIS = topLevSV.get(iTop);
                    //column index corresponding to interested EIS
                    int icol = iTop+1;
                    
                    //each gamma transition from EIS
                    for(int irow=1; irow < nrow; irow++)
                    {
                        try
                        {
                            rowData = table.row(irow);// rowData[0] = EFS
                            
                            //Observe index shifts by -1
                            int iFL = irow-1;
                            // finalLevSV was filled from rows 1..nrow-1 in order, so index irow-1
                            // is the EFS of this row.
                            EFS = finalLevSV.get(iFL);//EFS corresponding to Br
                            BRS = rowData[icol];
                            
                            // An empty cell means no gamma between these two levels. A short row
                            // throws in the line above instead, which the catch below prints and
                            // skips.
                            if(BRS.trim().isEmpty()) continue;
                            
                            // parseDataStr returns null on bad input, so a non-numeric level label
                            // throws a NullPointerException here; the catch below prints it and
                            // skips the cell.
                            sx1 = parseDataStr(EIS);
                            sx2 = parseDataStr(EFS);
                            // E_gamma = EIS - EFS with the uncertainty propagated by SDS2XDX, e.g.
                            // 1500(2) - 500(1) gives about 1000 with an uncertainty near 2.2.
                            sx1 = sx1.subtract(sx2, true);
                            
                            //gamma is not allowed if E_gamma <= 0
                            if(sx1.x() <= 0.0) continue;
                            // The uncertainty, if any, is appended in ENSDF style, e.g. "1000(2)".
                            s = sx1.s();
                            ds = sx1.ds();
                            if(ds.length() > 0) s += "("+ds+")";

                            // Fixed-width columns of 20, 20, 20 and 15 characters keep the pasted
                            // lines aligned; longer values push the next column right.
                            line = String.format("%-20s"+"%-20s"+"%-20s"+"%-15s",
                                    EIS, EFS, s, BRS);
                            out.add(line);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }//irow
                }//iTop
            }
            else
            {
                //(0,0)-element is irrelevant
                //rowData[0] = EIS
                for(int i=1; i < nrow; i++)
                {
                    rowData = table.row(i);
                    topLevSV.add(rowData[0]); 
                }
                rowData = table.row(0);// rowData[i] = EFS,...
                for(int j=1; j < ncol; j++)
                {
                    finalLevSV.add(rowData[j]); 
                }
                
                //each EIS
                for(int iTop=0; iTop < topLevSV.size(); iTop++)
                {
                    //row index of corresponding to interested EIS
                    EIS = topLevSV.get(iTop);
                    // Row iTop+1 holds this EIS, because topLevSV was filled from rows 1..nrow-1.
                    int irow = iTop+1;
                    rowData = table.row(irow); // rowData[0] = EIS
                    
                    //over each EFS
                    for(int icol=1; icol < ncol; icol++)
                    {
                        try
                        {
                            //Observe index shifts by -1
                            int iFL = icol-1;
                            EFS = finalLevSV.get(iFL);//EFS corresponding to Br
                            // A row shorter than ncol throws here; the catch skips only that cell.
                            BRS = rowData[icol];
                            
                            if(BRS.trim().isEmpty()) continue;
                            
                            sx1 = parseDataStr(EIS);
                            sx2 = parseDataStr(EFS);
                            sx1 = sx1.subtract(sx2, true);
                            
                            //gamma is not allowed if E_gamma <= 0
                            if(sx1.x() <= 0.0) continue;
                            s = sx1.s();
                            ds = sx1.ds();
                            if(ds.length() > 0) s += "("+ds+")";

                            line = String.format("%-20s"+"%-20s"+"%-20s"+"%-15s",
                                    EIS, EFS, s, BRS);
                            out.add(line);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }//icol
                }//iTop
            }
        }
        catch(Exception e)
        {}
        
        return out;
    }
    
    /**
     * Returns SDS2XDX object of a data input string with
     * optional uncertainty, e.g. 500(50); null if it cannot be parsed
     *  
     * @param s
     * @return
     */
    private static SDS2XDX parseDataStr(String s)
    {
        try
        {
            // One field is a value without uncertainty, two are value and uncertainty; any other
            // count gives null.
            String[] out = Util.parseDataEntry(s);
            String valS = "";
            String uncS = "";
            
            if(out.length == 2)
            {
                valS = out[0];
                uncS = out[1];
            }
            else if(out.length == 1)
            {
                valS = out[0];
            }
            else
                return null;
        
            return new SDS2XDX(valS, uncS);
        }
        catch(Exception e)
        {}
        
        return null;
    }
}

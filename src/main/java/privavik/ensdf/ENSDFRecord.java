/*
 * Holds one record as a column-name to value map and writes those values back out as text: into
 * fixed column slots of an 80-character line, or as "$"-prefixed comment and continuation text
 * prefixed by NUCIDPrefix and wrapped by Str.wrapString. Subclasses supply the energy strings
 * through ES(), DES() and offset(), which convertEnergy parses into the e and de fields. When a
 * value cannot be placed in its column slot, printRecordInENSDFLine sends it to continuationBuffer
 * or commentBuffer instead. Warnings and errors from every step are appended to message rather
 * than thrown. The DataControl in control decides lower-case output, uncertainty limits, key
 * numbers, alternate names and units, and which items get their own comment line.
 */
package privavik.ensdf;

import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.ensdf.EnsdfConfig;
import ensdfparser.nds.ensdf.EnsdfConfig.EntryInfo;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.nds.latex.Translator;
import ensdfparser.nds.util.Str;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

@SuppressWarnings("javadoc")
public abstract class ENSDFRecord
{
    /**
     * Values keyed by column name, kept in insertion order. get() trims on read and returns "" for
     * a missing key, so an absent field and a blank field look the same to every print method.
     */
    protected LinkedHashMap<String,String> dataMap=new LinkedHashMap<String,String>();
    
    /**
     * Returned as the same Vector by commentsV(), so callers that add to the returned Vector
     * change this record.
     */
    protected Vector<String> commentsV=new Vector<String>();
    protected Vector<String> documentsV=new Vector<String>();

    /**
     * Accumulates warnings and errors from the print and parse methods; only clearMessage()
     * empties it.
     */
    protected String message="";

    /**
     * Parsed energy and its uncertainty; -1 marks a value that was never set or could not be
     * parsed.
     */
    protected float e=-1,de=-1;
    
    /**
     * setNUCID and setNUCIDPrefix each update both NUCID and NUCIDPrefix, so the two stay paired.
     */
    protected String NUCID="";
    
    protected String NUCIDPrefix="";
    
    protected String recordTypeName="";
    
    /**
     * convertEnergy uses this tag to pick which flag field receives "?" for an energy given in
     * parentheses.
     */
    protected String recordTypeTag="";
    
    protected String commentTypeName="";
    
    protected String documentTypeName="";
    
    /**
     * Receives "$COL:val unc" entries for values that printRecordInENSDFLine did not place in the
     * line.
     */
    protected Vector<String> commentBuffer=new Vector<String>();
    
    /**
     * Receives overflow text such as "T=val unc" when a value or uncertainty is wider than its
     * column slot.
     */
    protected Vector<String> continuationBuffer=new Vector<String>();
    
    protected String mark="";
    
    /**
     * Starts as a default DataControl; setControl replaces it with a clone of the caller's object.
     */
    protected DataControl control=new DataControl();
    
    /**
     * Fills e from ES() and de from DES(). Any form that cannot be parsed gives -1.
     */
    public void convertEnergy()
    {
        float offset=offset();
        String es=ES();
        // A parenthesized energy is flagged as uncertain. For tag "G" the flag field is "GQUE",
        // for "D" it is "PQUE", and for "B", "E" or "A" it is "DQUE". An empty tag also takes the
        // "DQUE" branch, because "BEA".contains("") is true.
        if (es.startsWith("(") && es.endsWith(")"))
        {
            String name="";
            if ("BEA".contains(recordTypeTag))
            {
                name="DQUE";
            }
            else if ("LG".contains(recordTypeTag))
            {
                name=recordTypeTag+"QUE";
            }
            else if (recordTypeTag.equals("D"))
            {
                name="PQUE";
            }
            if (!name.isEmpty()) put(name,"?");
        }
        String s="";
        es=es.replace("(","").replace(")","").trim();
        try
        {
            // A plain number such as "1234.5" is taken as it is, and the offset is not added.
            setE(Float.parseFloat(es));            
        }
        catch (NumberFormatException e)
        {
            int i=es.indexOf("+");
            // With no "+" at all, or with "+" as the first character, the only fallback is a lone
            // letter. For example, "X" with offset 120 gives e=120, and anything else gives -1.
            if (i<=0)
            {
                if (es.length()==1 && Character.isLetter(es.charAt(0)) && offset>0)
                {
                    setE(offset);
                }
                else
                {
                    setE(-1);
                }
            }
            else
            {
                // For "250+X" the number before "+" is used, so 250 plus the offset. For "X+250"
                // that parse fails and the part after "+" is tried, again plus the offset.
                s=es.substring(0,i).trim();
                try
                {
                    setE(Float.parseFloat(s)+offset);
                }
                catch (NumberFormatException e1)
                {
                    s=es.substring(i+1).trim();
                    try
                    {
                        setE(Float.parseFloat(s)+offset);
                    }
                    catch (NumberFormatException e2)
                    {
                        // For "X+Y" both halves fail to parse, so a letter after "+" falls back to
                        // the offset alone when the offset is positive.
                        if (s.length()>0 && Character.isLetter(s.charAt(0)) && offset>0)
                        {
                            setE(offset);
                        }
                        else
                        {
                            setE(-1);
                        }
                    }
                }
            }
        }
        // de is set only when DES() is numeric and Util.getNumberPart of the unparenthesized
        // energy is numeric as well. The two strings are combined by SDS2XDX and its dxf() is
        // stored; otherwise de is -1.
        String des=DES();
        if (Str.isNumeric(des))
        {
            es=Util.getNumberPart(es);
            if (Str.isNumeric(es))
            {
                setDE(new SDS2XDX(es,des).dxf());
                return;
            }
        }
        setDE(-1);
    }
    

    /**
     * Writes field colName, with its "D"-prefixed uncertainty and its "U"-suffixed unit, into the
     * column slots that recordFieldMap gives for them, and returns the changed line. The line
     * comes back unchanged when the value is empty or the field has no map entry. It also comes
     * back without the value when the value is too wide, in which case the text goes to
     * continuationBuffer, or when no slot could be used, in which case it goes to commentBuffer.
     */
    public String printRecordInENSDFLine(
        String colName,
        String ENSDFLine,
        LinkedHashMap<String,EntryInfo> recordFieldMap,
        String indent)
    {
        String val="",unc="",unit="",name="",dname="";
        int valLen=0,uncLen=0,valPos=-1,uncPos=-1;
        String line="",s="";
        int len=0;
        boolean isTooLong=false,isGoodUnc=true;

        try
        {
            // The substring splices below need the line to reach at least valPos+valLen and
            // uncPos+uncLen.
            line=ENSDFLine;
            line=Util.fixLength(
                Str.rtrim(line),
                80);

            name=colName.trim().toUpperCase();
            dname="D"+name;
            EntryInfo valInfo=recordFieldMap.get(name);
            valLen=valInfo.len;
            valPos=valInfo.pos;

            val=get(name);
            // An empty value leaves the line untouched, and nothing is buffered or reported.
            if (val.length()==0) return ENSDFLine;
            
            if (valPos>0 && valLen>0)
            {
                try
                {
                    EntryInfo uncInfo=recordFieldMap.get(dname);
                    uncLen=uncInfo.len;
                    uncPos=uncInfo.pos;
                    unc=get(dname);
                    
                    unit=
                        get(
                            name+
                            "U").toUpperCase();
                    // Half-lives are rescaled so the number sits in a readable range. Values below
                    // 0.1 step through nextHalflifeUnit(unit,"SMALL") and values of at least 1000
                    // step through "BIG", each step multiplying by the factor in US[1].
                    if (name.equals("T") && EnsdfUtil.isHalflifeUnit(unit)
                        && Str.isNumeric(val))
                    {
                    	float t=Float.parseFloat(val);
                    	
                       	float smallLimit=0.1f;
                    	float bigLimit=1000f;
                        // Units of two or more letters ending in S, such as "MS", lower the upper
                        // limit to 200, while a one-letter "S" keeps 1000.
                        if (unit.toUpperCase().endsWith("S") && unit.length()>1)
                       	{
                       		bigLimit=200f;
                       	}
                       	
                       	if (t<smallLimit)
                       	{
                       		while (t<smallLimit)
                       		{
                       			SDS2XDX sx=new SDS2XDX(val,unc,99);
                       			String[] US=EnsdfUtil.nextHalflifeUnit(unit,"SMALL");
                       			// Stops when no further unit exists, which also ends the loop for
                       			// a zero or negative t that would otherwise never reach the limit.
                       			if (US.length<=0 || US[0].isEmpty())
                       			{
                       				break;
                       			}
                       			sx=sx.multiply(US[1]);
                       			val=sx.s();
                       			unc=sx.ds();
                       			unit=US[0];
                                t=sx.xf();
                            }
                        }
                        else
						{
							while (t>=bigLimit)
							{
								SDS2XDX sx=new SDS2XDX(val,unc,99);
								String[] US=EnsdfUtil.nextHalflifeUnit(unit,"BIG");
								if (US.length<=0 || US[0].isEmpty())
								{
									break;
								}
								sx=sx.multiply(US[1]);
								val=sx.s();
								unc=sx.ds();
								unit=US[0];
								t=sx.xf();
							}
						}
                    }
                    
                    // No uncertainty means the value and unit are written alone through the
                    // !isGoodUnc path below.
                    if (unc.length()==0)
                    {
                        isGoodUnc=false;
                    }
                    else
                    {
                        if (uncPos>0 && uncLen>0)
                        {
                        	// Util.checkUncertainty, given the error limit for this field from
                        	// control, returns the value and uncertainty strings to write. The
                        	// unit is then appended to the value.
                        	String[] values=
                        		Util.checkUncertainty(
                        			val,
                            		unc,
                            		control.errorLimit(name));
                        	val=values[0]+" "+unit;
                        	unc=values[1];
                            val=val.trim();
                            // Both strings must fit their slot widths. If the indent would push
                            // the value past valLen it is dropped. For example, with valLen 10 and
                            // value "12.3 S", a 2-blank indent is kept (8 characters) but a
                            // 5-blank indent is dropped (11 characters).
                            if (val.length()<=valLen
                                && unc.length()<=uncLen)
                            {
                                len=val.length()+indent.length();
                                if (len>valLen) indent="";
                                s=indent+
                                    Util.fixLength(
                                        val,
                                        valLen-indent.length());
                                // Replaces exactly valLen characters at valPos, so every column to
                                // the right stays in place.
                                line=
                                    line.substring(0,valPos)+
                                    s+
                                    line.substring(valPos+valLen);
                                s=Util.fixLength(unc,uncLen);
                                line=
                                    line.substring(0,uncPos)+
                                    s+
                                    line.substring(uncPos+uncLen);
                                return line;
                            }
                            else
                            {
                                isTooLong=true;
                            }
                        }
                    }
                }
                catch (NullPointerException e)
                {
                    isGoodUnc=false;
                }
                if (!isGoodUnc)
                {
                    val=val+
                        " "+
                        unit;
                    val=val.trim();
                    if (val.length()<=valLen)
                    {
                        len=val.length()+indent.length();
                        if (len>valLen) indent="";
                        s=indent+
                            Util.fixLength(
                                val,
                                valLen-indent.length());
                        line=
                            line.substring(0,valPos)+
                            s+
                            line.substring(valPos+valLen);
                        return line;
                    }
                    else
                    {
                        isTooLong=true;
                    }
                }
                if (isTooLong)
                {
                    // Field names are shortened to base labels for the continuation text. For
                    // example, "EL" becomes "E", "TIE" becomes "TI", "IBE" becomes "IB" and
                    // "WIDTHG" becomes "WIDTH".
                    if (colName.startsWith("E") &&
                        !(colName.equals("EI") || colName.equals("ED")))
                    {
                       colName="E";
                    }
                    else if (colName.equals("TIE"))
                    {
                        colName="TI";
                    }
                    else if (colName.equals("IBE"))
                    {
                        colName="IB";
                    }
                    else if (colName.startsWith("WIDTH"))
                    {
                        colName="WIDTH";
                    }
                    else if (colName.startsWith("ED") && colName.length()>2)
                    {
                        colName="E";
                    }
                    // The label form depends on the uncertainty. Letters such as "LT" give "T LT 5
                    // S". Other non-numeric text without "+" is glued on directly. A numeric or
                    // "+"-containing uncertainty gives "T=5 S 2".
                    if (unc.length()>0 && (!Str.isNumeric(unc))
                        && (!unc.contains("+")))
                    {
                        if (Str.isLetters(unc))
                        {
                            continuationBuffer.add(
                                colName+
                                " "+
                                unc+
                                " "+
                                val);
                            return line;
                        }
                        else
                        {
                            continuationBuffer.add(
                                colName+
                                unc+
                                val);
                             return line;
                        }
                    }
                    else
                    {
                        continuationBuffer.add(
                            colName+
                            "="+
                            val+
                            " "+
                            unc);
                        return line;
                    }
                }
            }
        }
        catch (NullPointerException e)
        {
            return ENSDFLine;
        }
        catch (IOException e)
        {
        }
        // Reached when the field has no usable value slot, when an uncertainty exists but has no
        // slot of its own, or after an IOException.
        s=val+" "+unc;
        s=s.trim();
        if (isTooLong)
        {
            writeMessageln(
                colName+"="+s+
                " is too long to be put in record line and it has been put in comments.");
        }
        else
        {
            writeMessageln(colName+"="+s+" is put in comments.");
        }
        commentBuffer.add("$"+colName+":"+val+" "+unc);
        return ENSDFLine;
    }


    /**
     * Same as the four-argument form, with no indent.
     */
    public String printRecordInENSDFLine(
        String colName,
        String line,
        LinkedHashMap<String,EntryInfo> recordFieldMap)
    {
        return
            printRecordInENSDFLine(
                colName,
                line,
                recordFieldMap,
                "");
    }
    

	/**
	 * Builds the comment or document lines through Util.makeENSDFLine. Any exception is recorded
	 * in message and gives "".
	 */
	public String printTexts(String prefix,Vector<String> textV)
	{
		try
		{
			return
				Util.makeENSDFLine(
					NUCIDPrefix+prefix,
					textV,
					control.isLowerCase());
		}
		catch (Exception e)
		{
			writeMessageln(
				"Error when wrapping comment/document text at E("+
				recordTypeName()+
				")="+
				ES()+
				": "+
				e.getMessage());
		}
		return "";
	}


	/**
	 * Prints up to four user-defined items. The suffixes "", "1", "2" and "3" are added to the
	 * name, value, uncertainty and unit columns; for typeLabel "L", slot 2 reads "LUDN2", "LUDD2",
	 * "DLUDD2" and "LUDU2".
	 */
	public String printUserDefined(String typeLabel,String prefix)
	{
		String out="";
		
		String nameColumnTitle=typeLabel+"UDN";
		String valColumnTitle=typeLabel+"UDD";
		String uncColumnTitle="D"+valColumnTitle;
		String unitColumnTitle=typeLabel+"UDU";
		
		String[] indexes={"","1","2","3"};
		
		String name="";
		String val="";
		String unc="";
		String unit="";
		String s="";
		String keynumber="";	
		
		prefix=NUCIDPrefix+prefix;

		String temp="";
		
		for (int i=0;i<indexes.length;i++)
		{
			try
			{
				name=get(nameColumnTitle+indexes[i]);
				val=get(valColumnTitle+indexes[i]);
				unc=get(uncColumnTitle+indexes[i]);
				unit=get(unitColumnTitle+indexes[i]);
			}
			catch (NullPointerException e)
			{	    
			}
			s=name+val+unc+unit;
			
			// A slot without a value is skipped, with a warning only if its name, uncertainty or
			// unit is set.
			if (val.isEmpty())
			{
				if (!s.isEmpty())
				{
					writeMessageln(
						"Warning: invalid user-defined data at E("+
						recordTypeName+
						")="+
						ES());
				}
				continue;
			}
			if (name.isEmpty())
			{
				writeMessageln(
					"Warning: name is missing for user-defined data at E("+
					recordTypeName+
					")="+
					ES());
				// A missing name is replaced by the value column title, for example "LUDD1".
				name=valColumnTitle+indexes[i];
			}
			
			try
			{
				s=Util.printValueInComment(name,val,unc,unit,control.isLowerCase());
			}
			catch (IOException e)
			{
				writeMessageln(
					"Error when printing user-defined data at E("+
					recordTypeName+
					")="+
					ES()+
					": "+
					e.getMessage());
				continue;
			}
						
			// The key number from control is appended in parentheses, for example "name=val
			// (key)".
			keynumber=control.getKeynumber(valColumnTitle+indexes[i]).trim();
			if (!keynumber.isEmpty())
			{
				s+=" ("+keynumber+")";
			}
			
			if (s.isEmpty()) continue;
			
			//newLineMap has higher priority
			if (control.isAllNewCommentLine()
				|| control.newLineMap().containsKey(nameColumnTitle+indexes[i]))
			{
				try
				{
                    out+=
                    	Str.wrapString(
	    					"$"+
	    					s,
	    					prefix,
	    					80,
	    					5)+
	    				"\n";
				}
				catch (Exception e)
				{
					writeMessageln(
						"Error when wrapping user-defined data at E("+
						recordTypeName+
						")="+
						ES()+
						": "+
						e.getMessage());
				}
			}
			else
			{
				if (temp.isEmpty())
				{
					temp=s;
				}
				else
				{
					temp+=", "+s;
				}
			}
		}
		
		if (!temp.isEmpty())
		{
            try
            {
                out+=
                	Str.wrapString(
                    	"$"+
                    	temp,
                    	prefix,
                    	80,
                    	5)+
                    "\n";
            }
            catch (Exception e)
            {
                writeMessageln(
                    "Error when wrapping user-defined data at E("+
                    recordTypeName()+
                    ")="+
                    ES()+
    			    ": "+
    			    e.getMessage());
            }
			
		}
		
		return out;
	}
	
	
	/**
	 * Prints up to six comment-data items from the columns typeLabel+"CD" with the suffixes "" and
	 * "1" through "5". The display name and unit come from control, and the uncertainty comes from
	 * the "D"-prefixed column.
	 */
	public String printCommentData(String typeLabel,String prefix)
	{
		String out="";
		
		String valColumnTitle=typeLabel+"CD";
		
		String[] indexes={"","1","2","3","4","5"};
		
		String name="";
		String val="";
		String unc="";
		String unit="";
		String s="";
		String keynumber="";
		String colName="";
		
		prefix=NUCIDPrefix+prefix;

		String temp="";
		
		for (int i=0;i<indexes.length;i++)
		{
			try
			{
				colName=valColumnTitle+indexes[i];
				name=control.getAltName(colName).trim();
				val=get(colName);
				unc=get("D"+colName);
				unit=control.getUnit(colName);
			}
			catch (NullPointerException e)
			{
                e.printStackTrace();
			}
			// A slot without a value is skipped, with a warning only if its uncertainty is set.
			if (val.isEmpty())
			{
				if (!unc.isEmpty())
				{
					writeMessageln(
						"Warning: invalid comment data at E("+
						recordTypeName+
						")="+
						ES());
				}
				continue;
			}
			
			try
			{
				s=Util.printValueInComment(name,val,unc,unit,control.isLowerCase());
			}
			catch (IOException e)
			{
				writeMessageln(
					"Error when printing comment data at E("+
					recordTypeName+
					")="+
					ES()+
					", data name="+
					name+
					" val="+
					val+
					" unc="+
					unc+
					":"+
					"\n    "+
					e.getMessage());
				continue;
			}
			if (s.isEmpty()) continue;
						
			// A "_REF" value is used only when control has no key number for the column. A
			// "_LABEL" value is placed before the whole item.
			keynumber=control.getKeynumber(valColumnTitle+indexes[i]).trim();
			if (!keynumber.isEmpty())
			{
				s+=" ("+keynumber+")";
			}
			else
			{
				String ref=get(colName+"_REF");
				if (ref!=null && !ref.isEmpty()) s+=" ("+ref+")";
			}
			
			String label=
				get(colName+"_LABEL");
			if (label!=null && !label.isEmpty()) s=label+" "+s;
			
			//newLineMap has higher priority
			if (control.isAllNewCommentLine()
				|| control.newLineMap().containsKey(colName))
			{
				try
				{
					if (temp.length()>0)
					{
						out+=
	                    	Str.wrapString(
		    					"$"+
		    					temp,
		    					prefix,
		    					80,
		    					5)+
		    				"\n";
						temp="";
					}
					temp=s;
				}
				catch (Exception e)
				{
					writeMessageln(
						"Error when wrapping comment data at E("+
						recordTypeName+
						")="+
						ES()+
						": "+
						e.getMessage());
				}
			}
			else
			{
				if (temp.isEmpty())
				{
					temp=s;
				}
				else
				{
					temp+=", "+s;
				}
			}
		}
		
		if (!temp.isEmpty())
		{
            try
            {
                out+=
                	Str.wrapString(
                    	"$"+
                    	temp,
                    	prefix,
                    	80,
                    	5)+
                    "\n";
            }
            catch (Exception e)
            {
                writeMessageln(
                    "Error when wrapping comment data at E("+
                    recordTypeName+
                    ")="+
                    ES()+
    			    ": "+
    			    e.getMessage());
            }
		}
		
		return out;
	}


	/**
	 * Prints the continuation with "B(XL)" as the data name in messages. String.replace then
	 * removes every "UP" substring from the wrapped text.
	 */
	public String printEMs(String prefix,LinkedHashMap<String,EntryInfo> recordEMMap)
	{
        String out=printContinuation(prefix,recordEMMap,"B(XL)");
        //remove UP flag
        return out.replace("UP","");
	}
	

	/**
	 * Walks the map keys in their order and prints only keys whose "D"-prefixed companion is also
	 * a key in the map and whose value is non-empty. Items are joined with "$ " and wrapped once
	 * at the end.
	 */
	public String printContinuation(
        String prefix,
        LinkedHashMap<String,EntryInfo> continuationRecordMap,
        String dataName)
	{
		String out="";
		
		String name="";
		String val="";
		String unc="";
		String ref="";
		String unit="";
		
		String temp="";
		
		prefix=NUCIDPrefix+prefix;
		
		for (String s : continuationRecordMap.keySet())
		{
			if (!continuationRecordMap.containsKey("D"+s)) continue;
			val=get(s);
			if (val.isEmpty()) continue;
			unc=get("D"+s);
			name=s;
			unit=get(s+"_UNIT");
			if (unit==null) unit="";
			try
			{
				temp=Util.printValueInContinuation(name,val,unc,unit);
			}
			catch (IOException e)
			{
				writeMessageln(
					"Error when printing "+
					dataName+
					" data at E("+
					recordTypeName()+
					")="+
					ES()+
					": "+
					e.getMessage());					
				continue;
			}
			if (temp.isEmpty()) continue;
			
			ref=get(s+"_REF");
			// A non-empty "_REF" field is appended in parentheses after the item.
			if (ref!=null && !ref.isEmpty()) temp+=" ("+ref+")";

			if (out.isEmpty())
			{
				out+=temp;
			}
			else
			{
				out+="$ "+temp;
			}
		}
		
		if (!out.isEmpty())
		{
			try
			{
				out=
					Str.wrapString(
                        out,prefix,
                        80,
                        5)+
                    "\n";
			}
			catch (Exception e)
			{
				writeMessageln(
						"Error when wrapping "+
						dataName+
						" data at E("+
						recordTypeName()+
						")="+
						ES()+
						": "+
						e.getMessage());
			}
		}
		
		return out;
	}
	
	
	/**
	 * Single-column form of printContinuation. The column name is upper-cased and trimmed, and ""
	 * is returned when the value is empty or printing fails.
	 */
	public String printContinuation(String prefix,String colName)
	{
		String out="";
		
		String val="";
		String unc="";
		String unit="";
		
		String temp="";
		
		colName=colName.toUpperCase().trim();
		
		prefix=NUCIDPrefix+prefix;
		
		val=get(colName);
		if (val.isEmpty()) return "";
		unc=get("D"+colName);
		unit=get(colName+"_UNIT");
		if (unit==null) unit="";
		try
		{
			temp=Util.printValueInContinuation(colName,val,unc,unit);
		}
		catch (IOException e)
		{
			writeMessageln(
				"Error when printing "+
				colName+
				" data at E("+
				recordTypeName+
				")="+
				ES()+
				": "+
				e.getMessage());					
			return "";
		}
		if (temp.isEmpty()) return "";
		
		try
		{
			out=
				Str.wrapString(
					temp,prefix,
					80,
					5)+
                "\n";
		}
		catch (Exception e)
		{
			writeMessageln(
				"Error when wrapping "+
				colName+
				" data at E("+
				recordTypeName+
				")="+
				ES()+
				": "+
				e.getMessage());
		}
		
		return out;
	}
	
	
	/**
	 * Works like the map form of printContinuation but uses the comment format. The first item is
	 * led by "$", later items are joined with ", ", and in lower-case mode each name is replaced
	 * by its Translator word unless that word is blank.
	 */
	public String printContInComment(
        String prefix,
        LinkedHashMap<String,EntryInfo> continuationRecordMap,
        String dataName)
	{
		String out="";
		
		String name="";
		String val="";
		String unc="";
		String unit="";
		String ref="";
		
		String temp="";
		
		prefix=NUCIDPrefix+prefix;
		
		for (String s : continuationRecordMap.keySet())
		{
			if (!continuationRecordMap.containsKey("D"+s)) continue;
			val=get(s);
			if (val.isEmpty()) continue;
			unc=get("D"+s);
			name=s;
			unit=get(s+"_UNIT");
			if (unit==null) unit="";
			try
			{
				if (control.isLowerCase())
				{
					String tempName=Translator.getTransWord(name);
					if (!tempName.trim().isEmpty()) name=tempName;
				}
				temp=Util.printValueInComment(name,val,unc,unit,control.isLowerCase());
			}
			catch (IOException e)
			{
				writeMessageln(
					"Error when printing "+
					dataName+
					" data at E("+
					recordTypeName()+
					")="+
					ES()+
					": "+
					e.getMessage());					
				continue;
			}
			if (temp.isEmpty()) continue;
			
			ref=get(s+"_REF");
			if (ref!=null && !ref.isEmpty()) temp+=" ("+ref+")";

			if (out.isEmpty())
			{
				out="$"+temp;
			}
			else
			{
				out+=", "+temp;
			}
		}
		
		if (!out.isEmpty())
		{
			try
			{
				out=
					Str.wrapString(
                        out,prefix,
                        80,
                        5)+
                    "\n";
			}
			catch (Exception e)
			{
				writeMessageln(
						"Error when wrapping "+
						dataName+
						" data at E("+
						recordTypeName()+
						")="+
						ES()+
						": "+
						e.getMessage());
			}
		}
		
		return out;
	}
	
	/**
	 * Single-column form of printContInComment, with the same name translation in lower-case mode.
	 */
	public String printContInComment(String prefix,String colName)
	{
		String out="";
		
		String val="";
		String unc="";
		String unit="";
		String name="";
		
		String temp="";
		
		colName=colName.toUpperCase().trim();
		
		prefix=NUCIDPrefix+prefix;
		
		val=get(colName);
		if (val.isEmpty()) return "";
		unc=get("D"+colName);
		unit=get(colName+"_UNIT");
		if (unit==null) unit="";
		try
		{
			name=colName;
			if (control.isLowerCase())
			{
				String tempName=Translator.getTransWord(name);
				if (!tempName.trim().isEmpty()) name=tempName;
			}
			temp=Util.printValueInComment(name,val,unc,unit,control.isLowerCase());
		}
		catch (IOException e)
		{
			writeMessageln(
				"Error when printing "+
				colName+
				" data at E("+
				recordTypeName+
				")="+
				ES()+
				": "+
				e.getMessage());					
			return "";
		}
		if (temp.isEmpty()) return "";
		
		try
		{
			out=
				Str.wrapString(
					temp,prefix,
					80,
					5)+
                "\n";
		}
		catch (Exception e)
		{
			writeMessageln(
				"Error when wrapping "+
				colName+
				" data at E("+
				recordTypeName+
				")="+
				ES()+
				": "+
				e.getMessage());
		}
		
		return out;
	}


    /**
     * Delegates to EnsdfConfig; any exception gives false.
     */
    public boolean isValueColumn(String name)
    {
        try
        {
            return EnsdfConfig.isValueColumn(name);
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    
    public boolean isUncertaintyColumn(String name)
    {
        try
        {
            return EnsdfConfig.isUncertaintyColumn(name);
        }
        catch (Exception e)
        {
            return false;
        }
    }


	public boolean isCommentColumn(String name)
	{
		try
		{
			// Needs an exact match with commentTypeName. A null name throws inside the try and
			// gives false.
			if (!name.equals(commentTypeName)) return false;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}


	public boolean isDocumentColumn(String name)
	{
		try
		{
			if (!name.equals(documentTypeName)) return false;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
    

    /**
     * Stores c.clone() rather than c.
     */
    public void setControl(DataControl c)
    {
        control=c.clone();
    }


    /**
     * Trims the stored value. A missing key makes the trim throw, which gives "".
     */
    public String get(String fieldName)
    {
        try
        {
            return dataMap().get(fieldName).trim();
        }
        catch (Exception e)
        {
            return "";
        }
    }
    
    
    /**
     * Stores the value untrimmed; trimming happens only in get().
     */
    public void put(String colName,String value)
    {
    	dataMap().put(colName,value);
    }
    
    
    public String mark()
    {
    	return mark;
    }
    
    
    public void setMark(String s)
    {
    	mark=s;
    }


    public String NUCID()
    {
    	return NUCID;
    }


    public String NUCIDPrefix()
    {
        return NUCIDPrefix;
    }


    /**
     * The prefix is derived from the NUCID through Util.makeNUCIDPrefix, while setNUCIDPrefix goes
     * the other way by trimming the prefix.
     */
    public void setNUCID(String s)
    {
    	NUCID=s;
    	NUCIDPrefix=Util.makeNUCIDPrefix(s);
    }


    public void setNUCIDPrefix(String s)
    {
    	NUCIDPrefix=s;
    	NUCID=s.trim();
    }


    public Vector<String> commentsV()
    {
        return commentsV;
    }
    
    
    public Vector<String> documentsV()
    {
        return documentsV;
    }

    /**
     * Returns the LinkedHashMap field itself, typed as HashMap.
     */
    public HashMap<String,String> dataMap()
    {
    	return dataMap;
    }
    
    
    /**
     * Default for subclasses. With these defaults, convertEnergy parses "", finds no "+", fails
     * the single-letter test and sets e=-1, then sets de=-1 because DES() is not numeric.
     */
    public String ES()
    {
    	return "";
    }
    

    public String DES()
    {
    	return "";
    }
    

    public float offset()
    {
    	return 0;
    }
    
    
    public float e()
    {
    	return e;
    }
    
    
    public float de()
    {
    	return de;
    }
    
    
    public void setE(float ef)
    {
    	e=ef;
    }


    public void setDE(float def)
    {
    	de=def;
    }


    public boolean isEmpty()
    {
        return false;
    }
    
    
    public String recordTypeName(){return recordTypeName;}
    
    
    public String recordTypeTag(){return recordTypeTag;}
    
    
    public String commentTypeName(){return commentTypeName;}
    
    
    public String documentTypeName(){return documentTypeName;}
    
    
    public void setCommentTypeName(String name)
	{
        commentTypeName=name;
	}
    

    public void setDocumentTypeName(String name)
	{
        documentTypeName=name;
	}


    public void clearMessage(){message="";}


    public String getMessage()
    {
        return message;
    }


    public void writeMessage(String msg)
    {
    	message+=msg;
    }


    /**
     * Every message line is appended with a trailing newline, so a multi-line report builds up
     * across calls.
     */
    public void writeMessageln(String msg)
    {
    	message+=msg+"\n";
    }

}

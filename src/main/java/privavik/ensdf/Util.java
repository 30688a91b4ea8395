package privavik.ensdf;

import ensdfparser.calc.Average;
import ensdfparser.calc.DataPoint;
import ensdfparser.ensdf.Comment;
import ensdfparser.ensdf.FindValue;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Record;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.ensdf.XDX2SDS;
import ensdfparser.nds.ensdf.EnsdfConfig;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.nds.util.Str;

import excelapi.excel.Excel;
import excelapi.excel.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class Util
{
	
	/**
	 * Orders multipolarity strings by passes over the patterns BE1, BM1, BE2, BM2 and so on; a
	 * string joins the pass of the first pattern it contains. The pass limit stops after BE6
	 * (eleven passes), and strings matching none of those patterns are not in the result. Lists of
	 * zero or one item come back as the same object.
	 */
	public static ArrayList<String> sortEMs(ArrayList<String> EMs)
	{
		int n=EMs.size();
		if(n<=1) return EMs;
		
		ArrayList<String> out=new ArrayList<String>();
		ArrayList<String>temp=new ArrayList<String>();
		temp.addAll(EMs);
		
		int count=0;
		String pattern="BE1";
		while(temp.size()>0)
		{
			for(int i=0;i<temp.size();++i)
			{
				String s=temp.get(i);
				if(s.indexOf(pattern)>=0)
				{
					out.add(s);
					temp.remove(s);
					// Step back, because remove shifted the next string into slot i.
					--i;
				}
			}
			if(pattern.indexOf("BM")>=0)
			{
				pattern=pattern.replace("BM", "BE");
				// Going from BM back to BE bumps the digit, e.g. BM2 becomes BE3. Only one digit
				// is read.
				int L=Integer.parseInt(pattern.charAt(2)+"")+1;
				pattern=pattern.substring(0,2)+L;
			}
			else if(pattern.indexOf("BE")>=0)
			{
				pattern=pattern.replace("BE", "BM");
			}
			//prevent dead loop
			++count;
			if(count>10) break;
		}
		
		return out;
	}//End of sortEMs()
	
	/**
	 * A unit is recognised only after the last closing bracket and only if it starts with a
	 * letter: "345(12) keV" gives "keV", while "178(4.2 MeV)" and a bracket-free "12 keV" give an
	 * empty string.
	 */
	public static String findPossibleUnit(String valueStr) throws IOException
	{
		String unit="";
		String s=valueStr.trim();
		if(s.isEmpty()) return "";
		s=s.replace('\u2212', '-');//process minus sign
		//remove brackets to keep MeV unit if it exists
		String[] temp=s.split("[()]+");
		// A string made only of brackets splits into nothing.
		if(temp.length==0) return "";
		String tempUnit=temp[temp.length-1].trim();
		char cc=tempUnit.charAt(0);
		int tempIndex=s.indexOf(tempUnit);
		if(temp.length>1 && Character.isLetter(cc) && tempIndex>s.lastIndexOf(")"))//unit in the end
		{
			unit=tempUnit;
			s=s.substring(0,tempIndex).trim();
			temp=s.split("[()]+");
		}
		return unit;
	}//End of findPossibleUnit
	
	/* check if valueStr is valid eq EC or EC+11 or 345 or 456(18) or (123 18) or 67(1.3) or <5 or <5(4) or <5 20 or 178(4.2 MeV)
	 * or 4280.1(5.35e-7 keV) or APPROX{I}9 SN{I}15
	 * return {valueString} or {valueString,uncertaintyString} or {valueString,unit} or {valueString,uncertaintyString,unit}
	 * throw exception if there is wrong conversion symbol or unchecked symbol
	 * */
	public static String[] parseDataEntry(String valueStr) throws IOException
	{
		// Results by shape: "456(18) keV" gives {"456","18","keV"}, "<5" gives {"5", ENSDF form of
		// "<"}, text that is not a number such as "EC" comes back whole as one item, and blank
		// input gives an empty array.
		String[] out=new String[0];
		//check empty
		String s=valueStr.trim();
		boolean hasOffset=false;
		int len=0;
		String val="",unc="",unit="";
		if(s.isEmpty()) return out;
		//process minus sign
		s=s.replace('\u2212', '-');
		String[] temp=s.split("[()]+");
		//get unit
		String tempUnit=findPossibleUnit(s);
		if(tempUnit.length()>0)
		{
			unit=tempUnit;
			// The value is cut at the first occurrence of the unit text, so the unit text must not
			// also appear inside the value.
			s=s.substring(0,s.indexOf(tempUnit)).trim();
			temp=s.split("[()]+");
		}
		int nlb=0,nrb=0;
		int plb=-1,prb=-1;
		//check brackets
		plb=s.indexOf("(");
		prb=s.indexOf(")");
		nlb=s.length()-s.replace("(", "").length();
		nrb=s.length()-s.replace(")", "").length();
        // At most one bracket pair is handled here; several pairs are accepted only in the sum
        // form checked below.
        if(nlb<=1 && nrb<=1)
        {
        	if(nlb!=nrb || plb>prb)
        	{
        		throw new IOException("unmatched brackets in data entry: "+valueStr);
        	}
        	else if(plb==prb && plb>=0)//case "xxx()"
        	{
        		throw new IOException("empty bracket in data entry: "+valueStr);
        	}
        	//check relational symbols
        	else if(EnsdfConfig.relation_OPs.contains(s.charAt(0)+"") && nlb>0)
        	{
        		//such as "<18(4)" and "<4.78e+10" is valid
        		//here begin with a relation symbol but has bracket, throw warning
        		//check former and latter is each numerical
        		boolean isGood=false;
        		try
        		{
        			// Only "<18(4)"-like forms pass: operator and number before the bracket, a
        			// number inside it. The bracketed part is then dropped, so "<18(4)" goes on as
        			// "<18".
        			if(temp.length==2 && Str.isNumeric(temp[0].substring(1)) && Str.isNumeric(temp[1]))
	        		{
        				//reset s and temp
	        			s=temp[0];
	        			temp=s.split("[()]+");
	        			isGood=true;
	        		}
        		}
        		catch(Exception e) {isGood=false;}
        		if(!isGood)
        		{
        			throw new IOException("Wrong data entry: "+valueStr);
        		}
        	}
        }
        else if(nlb==nrb)//multiple (x values)
        {
        	//single value with uncertainty
        	int n1,n2;
        	n1=s.indexOf("+");
    		n2=s.indexOf("-");
        	// With several bracket pairs, only a single "+" with no "-" is accepted, and the whole
        	// string is returned as one item. Each side must be numeric once brackets and commas
        	// are stripped, e.g. "10(2)+5(1)".
        	if(n1>0 && n2<0)
        	{
        		String ls=s.substring(0, n1).trim();
        		String rs=s.substring(n1+1).trim();
        		ls=ls.replace("(", "").replace(")", "").replace(",", "").trim();
        		rs=rs.replace("(", "").replace(")", "").replace(",", "").trim();
        		if(!Str.isNumeric(ls) || !Str.isNumeric(rs)) throw new IOException("incorrect use of brackets in data entry: "+valueStr);
        		else
        		{
        			out=new String[1];out[0]=s;
        			return out;
        		}
        	}
        	else throw new IOException("incorrect use of brackets in data entry: "+valueStr);
        }
        else throw new IOException("incorrect use of brackets in data entry: "+valueStr);
		//check two values separated by one whitespace
		if(temp.length>2) throw new IOException("Wrong data entry: "+valueStr);
		//handle a(b) cases
		if((temp.length>1 && Str.isNumeric(temp[0]) && Str.isNumeric(temp[1]))
				|| (temp.length==1 && Str.isNumeric(temp[0])))
		{
			len=temp.length;
			if(unit.length()>0) ++len;
			out=new String[len];
			for(int i=0;i<temp.length;++i) out[i]=temp[i].trim();
			if(unit.length()>0) //put unit in the entry
			{
				out[len-1]=unit;
			}
			return out;
		}
		hasOffset=false;
		//get offset
		int pos1=s.indexOf('+');
		int pos2=s.indexOf('(');
		// Offset form: a single letter, SN, SP or SA joined by "+" to a number before the bracket,
		// as in "X+120(5)" or "120+SN(3)". Only this form keeps a non-numeric value split from its
		// uncertainty further down.
		if(pos1>0 && pos2>pos1)
		{
			String s0=s.substring(0, pos1).toUpperCase().trim();
			String s1=s.substring(pos1+1, pos2).toUpperCase().trim();
			String label="";
			if(Str.isNumeric(s1)) label=s0;
			else if(Str.isNumeric(s0)) label=s1;
			if(label.length()==1 && Character.isLetter(label.charAt(0)))// d25(I9) A SN{I}200, ENSDF examples
			{
				hasOffset=true;
			}
			else if(label.length()==2 && (label.equals("SN") || label.equals("SP") || label.equals("SA")))
			{
				hasOffset=true;
			}
		}
		//replace |? with ~
		s=s.replace("|?", "~");
		char c0=s.charAt(0);
		// Only strings starting with a digit, relational operator or sign, or carrying an offset,
		// go through the checks below. Any other start returns the string as one item, with spaces
		// squeezed out when it starts with "(".
		if(Character.isDigit(c0) || EnsdfConfig.relation_OPs.contains(c0+"") 
				|| EnsdfConfig.pm_OPs.contains(c0+"")
				|| hasOffset) ;
		//check first { last }
		else if(c0=='(')
		{
			//remove whitespace inside those characters
			int index=s.indexOf(" ");
			while(index>0)
			{
				s=s.substring(0, index).trim()+s.substring(index).trim();
				index=s.indexOf(' ');
			}
			out=new String[1];
			out[0]=s;
			return out;
		}
		else 
		{
			out=new String[1];
			out[0]=s;
			return out;
		}
		//check characters when there is no bracket and no leading relational symbol
		if(nlb==0 && !EnsdfConfig.relation_OPs.contains(s.charAt(0)+""))
		{
			String chars="() .";//possible characters
			for(int i=0;i<s.length();++i)
			{
				char c=s.charAt(i);
				if(!Character.isDigit(c) 
						&& !EnsdfConfig.relation_OPs.contains(c+"") 
						&& !EnsdfConfig.pm_OPs.contains(c+"")
						&& chars.indexOf(c)<0)
				{
					out=new String[1];
					out[0]=s;
					return out;
				}
			}
		}
		// isEOF is never set; the loop ends through the break once no space is left. A digit on
		// both sides of any space throws, e.g. "12 3".
		boolean isEOF=false;//check end whitespace
		if(s.indexOf(" ")>0)
		{
			int index;
			String temps=s;
			do
			{
				String s1,s2;
				index=temps.lastIndexOf(" ");
				if(index<=0) break;
				s1=temps.substring(0, index).trim();
				s2=temps.substring(index).trim();
				//get last and first characters of left-side string and right-side string after each split
				char c1=s1.charAt(s1.length()-1);
				char c2=s2.charAt(0);
				if(Character.isDigit(c1) && Character.isDigit(c2))
					throw new IOException("check for possible redundant whitespaces in the value string: "+valueStr);
				temps=s1;
			}
			while(!isEOF);
		}
		//check +- operators
		val="";unc="";
		// Two-character operators are tried before one-character ones, so a two-character operator
		// is not read as its first character. The operator goes into the uncertainty slot in its
		// ENSDF form, taken from the same index of the parallel list.
		if(s.length()>1 && EnsdfConfig.relation_OPs.contains(s.substring(0,2)))
		{
			String op=s.substring(0,2);
			if(s.length()>2) val=s.substring(2).trim();
			int index=EnsdfConfig.relation_OPs.indexOf(op);
			unc = EnsdfConfig.ENSDF_relation_OPs.get(index);
		}
		else if(EnsdfConfig.relation_OPs.contains(s.substring(0,1)))
		{
			String op=s.substring(0,1);
			if(s.length()>1) val=s.substring(1).trim();
			int index=EnsdfConfig.relation_OPs.indexOf(op);
			unc = EnsdfConfig.ENSDF_relation_OPs.get(index);
		}
		else //plb==0 or not valid bracket
		{
			if(nlb==0 || plb==0)// no bracket or starting with left-bracket
			{
				val=s.trim();
				int pos_p=s.lastIndexOf("+");
				int pos_m=s.lastIndexOf("-");
				// Split at the earlier of the last "+" and the last "-": "4.0+0.5-0.7" gives value
				// "4.0" and uncertainty "+0.5-0.7". Both signs must come after the first
				// character.
				if((pos_p>0 & pos_m>0) & (s.indexOf(',')<0))//not have comma
				{
					//1.0+2.7 or 4.0+-0.7
					int pos=pos_p;
					if(pos_m<pos) pos=pos_m;
					val=s.substring(0, pos).trim();
					unc=s.substring(pos).trim();
					if(val.length()==0) {val=unc;unc="";}
				}
			}
			else
			{
				int index=plb;
				val=s.substring(0,plb).trim();
				unc=s.substring(plb+1,prb).trim();
				
				if(val.indexOf(" ")>0 && EnsdfConfig.pm_OPs.contains(val.charAt(0)+""))
				{
					//remove whitespaces
					val=val.replace(" ", "");
				}
				// A non-numeric value before the bracket is kept whole, with no uncertainty,
				// unless it is an offset form without commas.
				if(!Str.isNumeric(val))
				{
					//check sign mark after numbers
					index=val.indexOf("+");
					if(s.indexOf(",")>=0 || index<=0 || !hasOffset)
					{
						val=s.trim();
						unc="";
					}
				}
				else
				{
					//check unc
					if(!unc.isEmpty())
					{
						// An uncertainty that is neither a number nor an ENSDF operator is kept
						// only as a numeric "+a-b", or converted if it is a raw operator;
						// otherwise the whole string becomes the value.
						if(!Str.isNumeric(unc) && !EnsdfConfig.ENSDF_relation_OPs.contains(unc))
						{
							int n1,n2;
							n1=unc.indexOf("+");
							n2=unc.indexOf("-");
							String s1=unc.replace("+", "").replace("-", "").replace(".", "").replace(" ", "");
							if(n1<0 || n2<0 || !Str.isNumeric(s1)) 
							{
								if(EnsdfConfig.relation_OPs.contains(unc))
								{
									index=EnsdfConfig.relation_OPs.indexOf(unc);
									unc= EnsdfConfig.ENSDF_relation_OPs.get(index);
								}
								else {val=s.trim();unc="";}
							}
						}
					}
				}
			}
		}
		// A lone operator such as "<" has nothing after it and keeps itself as the value.
		if(val.isEmpty()) val=s;
		//check only one value
		if(val.length()>0 && unc.length()==0)
		{
			//remove whitespace inside braces
			s=val;
			int index;
			index=s.indexOf(" ");
			while(index>0)
			{
				s=s.substring(0, index).trim()+s.substring(index).trim();
				index=s.indexOf(" ");
			}
			val=s;
			// A value left without uncertainty must be a number, a signed number (both signs, or a
			// "+" after the first character), an "a+b" sum of numbers, an offset form or an ENSDF
			// operator; anything else is reported as a misprint.
			if(!Str.isNumeric(val))
			{
				boolean isGood=false;
				//check possibility
				int n1,n2;
				
				n1=val.indexOf("+");
				n2=val.indexOf("-");
				String s1=val.replace("+", "").replace("-", "").replace(".", "").replace(" ", "");
				if(Str.isNumeric(s1))//pure number with sign
				{
					if((n1>=0 && n2>=0) || n1>0) isGood=true;
				}
				else
				{	
					if(n1>0 && n2<0)
					{
						String ls=val.substring(0, n1).trim();
						String rs=val.substring(n1+1).trim();
						ls=ls.replace("(", "").replace(")", "").replace(",", "").trim();
						rs=rs.replace("(", "").replace(")", "").replace(",", "").trim();
						if(Str.isNumeric(ls) && Str.isNumeric(rs)) isGood=true;
					}
					
				}
				//converting symbols
				if(hasOffset || EnsdfConfig.ENSDF_relation_OPs.contains(val)) isGood=true;
				if(!isGood) throw new IOException("wrong non-numerical characters (misprint) in the value string: "+valueStr);
			}
		}
		//prepare output
		if(val.length()>0 && unc.length()>0) {out=new String[2];out[0]=val;out[1]=unc;}
		else if(val.length()>0)
		{
			out=new String[1];out[0]=val;
		}
		// The unit always goes in the last slot.
		if(out.length>0 && unit.length()>0)
		{
			String[] tempOut=new String[out.length+1];
			for(int i=0;i<out.length;++i) tempOut[i]=out[i];
			tempOut[out.length]=unit;
			return tempOut;
		}
		return out;
	}//End of parseDataEntry
	
	/** sort data entries from small to large energy, such as class Level, Gamma and so forth
	 * @param entries the ENSDFRecord objects to be sorted
	 */
	
	public static <T extends ENSDFRecord> void sortEntries(Vector<T> entries)
	{
		// Binary insertion by e(): each input entry is placed into a growing sorted vector, and
		// the input vector is then refilled from it, so callers keep the same Vector object. An
		// entry equal to the probed middle energy is put right after that entry.
		int n=entries.size();
		if(n<=1) return;
		T entry;
		Vector<T> newEntries=new Vector<T>();
		newEntries.add(entries.get(0));entries.remove(0);
		boolean toBreak=false;
		int nOld=n-1;
		do
		{
			entry = entries.get(0);
			float e=entry.e();
			int start=0,end=newEntries.size()-1;
			int p=-1,pos=-1;
			do
			{
				toBreak=false;
				p=(start+end)/2;
				float em=newEntries.get(p).e();
				float ei=newEntries.get(start).e();
				float ef=newEntries.get(end).e();
				// Once the range is down to one or two entries, this probe is the last; the
				// branches below still pick the slot.
				if(p==start) toBreak=true;//contact
				if(e>=ef) {pos=end+1;toBreak=true;}
				else if(e<ei) {pos=start;toBreak=true;}
				else if(e>em) {start=p;pos=start+1;}
				else if(e<em) {end=p;pos=p;}
				else {pos=p+1;toBreak=true;}
			}
			while(!toBreak);
			if(pos<0) pos=newEntries.size();
			//insert
			newEntries.insertElementAt(entries.get(0), pos);
			entries.remove(0);
			//update nOld
			nOld=entries.size();
			
		} 
		while(nOld>0);
		entries.clear();
		entries.addAll(newEntries);
	}//end of sortEntries
	
	public static void sortGammas(Vector<GammaWrap> gammas)
	{
		sortEntries(gammas);
	}//end of sortGammas
	
	public static void sortLevels(Vector<LevelWrap> levels)
	{
		int n=levels.size();
		if(n<=1) return;
		//sort each level's gammas, delays and decays first
		for(int i=0;i<n;++i)
		{
			LevelWrap l=levels.get(i);
			sortGammas(l.gammaWrapsV());
			sortDecays(l.decayWrapsV());
			sortDelays(l.delayWrapsV());
		}
		
		sortEntries(levels);
	}//End of sortLevels
	
	public static void sortDecays(Vector<DecayWrap> decays)
	{
		sortEntries(decays);
	}//end of sortDecays
	
	public static void sortDelays(Vector<DelayWrap> delays)
	{
		sortEntries(delays);
	}//end of sortDelays
	
	/**
	 * Pads with spaces to exactly len after trimming the right end, so fixLength("ab",5) gives "ab
	 * ". The length check uses the untrimmed string, so trailing spaces count toward the limit.
	 */
	public static String fixLength(String str, int len) throws IOException
	{
		String out=Str.rtrim(str);
		int n=str.length();
		if(n>len)
		{
			throw new IOException("Warning: string"+str+" is longer than specified length="+len);
		}
		//add spaces
		n=out.length();
		for(int i=n;i<len;++i) out+=" ";
		return out;
	}
	
	public static String fixLengthByName(String str, String entryName) throws IOException
	{
		//get length of this name
		int len=0;
		try
		{
			len=EnsdfConfig.allFieldsMap.get(entryName).len;
		}
		catch(IllegalArgumentException e)
		{
			throw new IOException("Error in fixLengthByName: wrong entry name="+entryName);
		}
		return fixLength(str, len);
	}
	
	/**
	 * Returns the three-column record type of ENSDF columns 6-8, or an empty string for an unknown
	 * name. The first list holding the name wins, so the check order matters for shared names.
	 */
	public static String findRecordLineType(String recordName)
	{
		recordName=recordName.toUpperCase().trim();
		if(EnsdfConfig.levelLineFieldNames.contains(recordName)) return "  L";//level line
		if(EnsdfConfig.gammaLineFieldNames.contains(recordName)) return "  G";//gamma line
		if(EnsdfConfig.betaLineFieldNames.contains(recordName)) return "  B";//beta line
		if(EnsdfConfig.ecbpLineFieldNames.contains(recordName)) return "  E";//ec or beta+ line
		if(EnsdfConfig.alphaLineFieldNames.contains(recordName)) return "  A";//alpha line
		if(EnsdfConfig.delayLineFieldNames.contains(recordName)) return "  D";//delayed particle line
		if(EnsdfConfig.QRecordFieldNames.contains(recordName)) return "  Q";//Q-value line
		if(EnsdfConfig.parentLineFieldNames.contains(recordName)) return "  P";//parent line
		if(EnsdfConfig.NRecordFieldNames.contains(recordName)) return "  N";//normalization line
		if(EnsdfConfig.PNRecordFieldNames.contains(recordName)) return " PN";//production normalization line
		return "";
	}
	
	/**
	 * @param line a valid ENSDF line
	 * @param recordName target record name
	 * @return String[] {value,uncertainty,...} if record found else String[0]
	 */
	public static String[] getRecord(String line, String recordName)
	{
		String[] out=new String[0];
		if(!hasRecord(line, recordName)) return out;
		// A line with its trailing blanks trimmed is padded to 80 columns; a longer one is read as
		// it is.
		try
		{
			line=fixLength(line, 80);
		}
		catch(IOException e) {}
		Vector<String> temp=new Vector<String>();
		String s="";
		int pos=-1,len=-1;
		String type=line.substring(5, 8);
		HashMap<String, EnsdfConfig.EntryInfo> recordFieldMap=EnsdfConfig.getAllRecordFieldMap(type);
		//get pos and len
		pos=recordFieldMap.get(recordName).pos;
		len=recordFieldMap.get(recordName).len;
		if(pos>0&&len>0)//valid record
		{
			s=line.substring(pos, pos+len).trim();
			temp.add(s);
			//check unc
			String dname="D"+recordName;
			if(recordFieldMap.containsKey(dname))
			{
				pos=recordFieldMap.get(dname).pos;
				len=recordFieldMap.get(dname).len;
				if(pos>0&&len>0)//valid record
				{
					s=line.substring(pos, pos+len).trim();
					temp.add(s);
				}
			}
			// The T field holds "value unit". It is split at the first space so the result reads
			// {value, uncertainty, unit} when DT exists; "12.3 S" gives "12.3" first and "S" last.
			if(recordName.equals("T"))
			{
				s=temp.get(0);
				int index=s.indexOf(" ");
				if(index>0)
				{
					String unit=s.substring(index+1).trim();
					s=s.substring(0, index).trim();
					temp.remove(0);temp.insertElementAt(s, 0);
					temp.add(unit);
				}
			}
		}
		out=temp.toArray(out);
		return out;
	}
	
	/**
	 * Only the first sheet is read.
	 */
	public static String[][] readExcelTable(String xlsFilePath) throws IOException
	{
		//init
		Excel xls=null;
		//try read xls
		try
		{
			xls=new Excel();
			xls.openWorkbook(xlsFilePath);
			//select target sheet
			Table table=xls.getTableOfSheetAt(0);
			return table.getTable();
		}
		catch(IllegalArgumentException e)
		{
			throw new IOException("Excel data sheet does not exist");
		}
		
	}//End of readExcelTable
	
	/**
	 * assign values in the data array to the v and dv entries of the record, with given length
	 * @param line original line
	 * @param recordName entry such as times
	 * @param data like ["12345","y"]
	 * */
	public static String replaceRecord(String line, String recordName, String[] data) throws IOException
	{
		String out=line;
		if(line.length()<8) throw new IOException("Error: invalid ENSDF line (length<8) in replaceRecord()");
		if(data.length==0) throw new IOException("Error: empty data array for replacement in replaceRecord()");
		// Padding to 80 keeps the field substrings inside the line.
		line=fixLength(line, 80);
		if(!hasRecord(line, recordName)) throw new IOException("Error: line contains no record: "+recordName+" in replaceRecord()");
		String type=line.substring(5, 8);
		HashMap<String, EnsdfConfig.EntryInfo> recordFieldMap=EnsdfConfig.getAllRecordFieldMap(type);
		int pos=-1,len=-1;
		//get pos and len
		pos=recordFieldMap.get(recordName).pos;
		len=recordFieldMap.get(recordName).len;
		String s="";
		if(pos>0&&len>0)//valid record
		{
			// Mirror of getRecord: with a unit in data[2], T is written back as "value unit".
			if(recordName.equals("T") && data.length>2) s=fixLength(data[0].trim()+" "+data[2].trim(), len);
			else s=fixLength(data[0].trim(), len);
			out=line.substring(0, pos)+s+line.substring(pos+len);
			String dname="D"+recordName;
			// The uncertainty field is left as it was when data holds only a value.
			if(recordFieldMap.containsKey(dname) && data.length>1) //check uncertainty
			{
				pos=recordFieldMap.get(dname).pos;
				len=recordFieldMap.get(dname).len;
				if(pos>0&&len>0)//valid record
				{
					s=fixLength(data[1].trim(), len);
					out=out.substring(0, pos)+s+out.substring(pos+len);
				}
			}
		}
		return out;
	}
	
	/**
	 * @param line a valid ENSDF line
	 * @param recordName target record name
	 * @return true if the line includes the record, otherwise false
	 * */
	public static boolean hasRecord(String line, String recordName)
	{
		// Lines under 10 characters never hold a record. Padding errors are ignored, so a line
		// over 80 characters is checked as it is.
		int len=line.length();if(len<10) return false;
		try
		{
			line=fixLength(line, 80);
		}
		catch(Exception e) {}
		String thisLineType = line.substring(5,8);
		if(EnsdfConfig.getRecordLineFieldNames(thisLineType).contains(recordName)) return true;
		return false;
	}
	
	/**
	 * assign values in the line of the record, with given length
	 * @param recordName record name such as EG, EC
	 * @param s original input value for the field
	 * @param ENSDFLine original line before assignment
	 * @param recordFieldMap map of record names to field position and length
	 * @param indent prefix put before the value if it fits in the field
	 * @return ENSDF line after assignment
	 * */
	public static String printRecordInENSDFLine(String recordName, String s, String ENSDFLine, LinkedHashMap<String, EnsdfConfig.EntryInfo> recordFieldMap, String indent) throws IOException
	{
		// The indent is used only if value and indent both fit: "12.3" with a two-space indent in
		// a 10-wide field becomes "  12.3    ". An empty name or value, or a field with no
		// position, returns ENSDFLine unchanged and unpadded; a value longer than the field
		// throws.
		String line="",s0="";//init outputs
		int len=0;
		boolean isTooLong=false;
		int recordLen=0,recordPos=-1;
		//compact line and name and value
		try
		{
			line=fixLength(Str.rtrim(ENSDFLine),80);
			recordName=recordName.trim().toUpperCase();
			s=s.trim();
			if(recordName.isEmpty() || s.isEmpty()) return ENSDFLine;//skip empty string or name
			//get length
			EnsdfConfig.EntryInfo recordInfo=recordFieldMap.get(recordName);
			recordLen=recordInfo.len;
			recordPos=recordInfo.pos;
			
			if(recordPos>0 && recordLen>0)//valid record
			{
				if(s.length()<=recordLen)
				{
					len=s.length()+indent.length();
					if(len<=recordLen) s=indent+s;
					s0=fixLength(s,recordLen);
					//assign to position
					line=line.substring(0,recordPos)+s0+line.substring(recordPos+recordLen);
					return line;
				}
				else isTooLong=true;
			}
		}
		catch(IOException e) {}
		if(isTooLong) throw new IOException(recordName+"="+s+" is longer than given length="+recordLen);
		
		return ENSDFLine;
	}
	
	public static String printRecordInENSDFLine(String recordName, String s, String ENSDFLine, LinkedHashMap<String, EnsdfConfig.EntryInfo> recordFieldMap) throws IOException
	{
		return printRecordInENSDFLine(recordName, s, ENSDFLine, recordFieldMap,"");
	}
	
	/**
	 * return the string form of the lines, in which the first 9 characters of each line are removed
	 * */
	public static String makeStringFromENSDF(Vector<String> dataBlock)
	{
		String out="";
		for(String s:dataBlock)
		{
			// Every line must be at least 9 characters, since the first nine columns are dropped.
			out+=(s.substring(9).trim()+" ");
		}
		return out.trim();
	}
	
	/**
	 * get comment like name=value unc unit
	 * @throws IOException */
	public static String printValueInComment(String name, String val, String unc, String unit, boolean isLowerCase) throws IOException
	{
		//check illegal input
		String out="";
		// ("E","123.4","5","keV",true) gives "E=123.4 keV {I5}"; with isLowerCase false it gives
		// "E=123.4 keV 5". An uncertainty of "0" is dropped.
		name=name.trim();val=val.trim();unc=unc.toUpperCase().trim();unit=unit.trim();
		if((val+unc+unit).trim().isEmpty()) return out;
		if(val.isEmpty()) throw new IOException("value is empty but uncertainty or unit is not!");
		if(unc.equals("0")) unc="";//treat zero uncertainty as none
		String op="";
		// The uncertainty may be an operator in ENSDF upper-case, lower-case or raw-symbol form.
		// All three lists share indexes.
		int indexOP=EnsdfConfig.ENSDF_relation_OPs.indexOf(unc);
		if(indexOP<0)
		{
			indexOP=EnsdfConfig.ENSDF_relation_OPs_lower.indexOf(unc);
			if(indexOP<0) indexOP=EnsdfConfig.relation_OPs.indexOf(unc);
		}
		if(unit.length()>0) unit=" "+unit;
		//convert exponent notation for lower-case output
		int n=val.toUpperCase().indexOf("E");
		// Exponent to superscript: "1.2E-3" becomes "1.2|*10{+-3}". The digit loop stops at the
		// first non-digit or at the end of s2, where the exception is expected.
		if(n>0 && n<val.length()-1 && isLowerCase)
		{
			String s1,s2;
			char c;
			s1=val.substring(0, n).trim();
			s2=val.substring(n+1).trim();
			c=s2.charAt(0);
			int npow=0;
			try
			{
				if(c=='+' || c=='-')
				{
					++npow;
					c=s2.charAt(npow);
				}
				while(Character.isDigit(c)) {++npow;c=s2.charAt(npow);}
			}
			catch(Exception e) {}
			if(npow>0) val=s1+"|*10{+"+s2.substring(0, npow)+"}"+s2.substring(npow);
		}
		if(indexOP>=0)
		{
			op=EnsdfConfig.ENSDF_relation_OPs_lower.get(indexOP);
			// For CA and SY the operator follows the value, as in "E=5 keV CA".
			if(op.equals("CA") || op.equals("SY"))//process "SY" or "CA" case
			{
				if(name.length()>0) name+="=";
				out=name+val+unit+" "+op;
			}
			else
			{
				if(isLowerCase)
					out=name+op+val+unit;
				else
				{
					op=EnsdfConfig.ENSDF_relation_OPs.get(indexOP);
					out=name+" "+op+" "+val+unit;
				}
			}
		}
		else
		{
			if(name.length()>0) name+="=";
			if(unc.length()==0) out=name+val+unit;
			else
			{
				if(isLowerCase)
					out=name+val+unit+" {I"+unc+"}";//{I<NUM>}
				else
					out=name+val+unit+" "+unc;
			}
		}
		return out.trim();
	}
	
	public static String printValueInContinuation(String name, String val, String unc, String unit) throws IOException
	{
		return printValueInComment(name, val, unc, unit, false);
	}
	
	/**
	 * calculate the NUCID prefix, process like 18FL or 124f17 or 90AS
	 * */
	public static String makeNUCIDPrefix(String nucStr)
	{
		// The mass is the text before the first letter and the element is the rest, so "18FL"
		// gives " 18FL". A missing letter or a non-numeric mass gives an empty string.
		try
		{
			String AS="",EN="";
			for(int i=0;i<nucStr.length();++i)
			{
				char c=nucStr.charAt(i);
				if(Character.isLetter(c))
				{
					AS=nucStr.substring(0,i).trim();
					EN=nucStr.substring(i).trim();
					break;
				}
			}
			int A=Integer.parseInt(AS);
			return makeNUCIDPrefix(A,EN);
		}
		catch(Exception e)
		{
			return "";
		}
	}
	/**
	 * calculate the NUCID prefix, process like 18FL or 124f17 or 90AS
	 * @param A mass number
	 * @param EN element name
	 * */
	public static String makeNUCIDPrefix(int A, String EN)
	{
		try
		{
			// %-2s pads the element to two columns but does not cut a longer one.
			return String.format("%3d%-2s", A, EN.toUpperCase());
		}
		catch(Exception e)
		{
			return "";
		}
	}
	
	/**
	 * change each line string to ENSDF record line
	 * @param prefixOfLine  NUCID+dataset type, like "124I  D "
	 * @param textV  record lines
	 * @param isLowerCase  false to convert the prefix to upper case
	 * */
	public static String makeENSDFLine(String prefixOfLine, Vector<String> textV, boolean isLowerCase) throws Exception
	{
		String out="";
		int maxLen=80;
		int start=5;
		if(!isLowerCase) prefixOfLine=prefixOfLine.toUpperCase();
		int n=textV.size();
		
		for(int i=0;i<n;++i)
		{
			out=out+Str.wrapString(textV.get(i),prefixOfLine,maxLen,start);
			out=out+"\n";
		}
		return out;
	}//End of makeENSDFLine
	
	/**
	 * return the opposite operator according to ENSDF manual
	 * */
	public static String reverseOP(String op)
	{
		// Swaps direction: a leading L and G swap, as do < and >, and |< and |>. Input is
		// upper-cased first, so every result, recognised or not, comes back in upper case.
		op=op.toUpperCase().trim();
		String out=op;
		if(op.isEmpty()) return out;
		if(EnsdfConfig.relation_OPs.contains(op) || EnsdfConfig.ENSDF_relation_OPs.contains(op)
				|| EnsdfConfig.ENSDF_relation_OPs_lower.contains(op))
		{
			char c=op.charAt(0);
			int len=op.length();
			if(c=='L') return ""+'G'+op.substring(1,len);
			else if(c=='G') return ""+'L'+op.substring(1,len);
			else if(c=='<') return ""+'>'+op.substring(1,len);
			else if(c=='>') return ""+'<'+op.substring(1,len);
			else if(op.equals("|<")) return "|>";
			else if(op.equals("|>")) return "|<";
			else return out;
		}
		else return out;
	}//End of reverseOP
	
	/**return the formatted (val,unc) pair when uncertainty is too large, original value and uncertainty when unc. is ok
	 * @param val value, scientific notation also valid
	 * @param unc uncertainty, symmetric or asymmetric style
	 * @return {value, uncertainty}
	* */
	public static String[] checkUncertainty(String val, String unc, int errorLimit)
	{
		// Uncertainties are compared with errorLimit as numbers, so "12" against 35 is kept. A
		// symmetric uncertainty has no second part: uf2 stays -1 and only uf1 is tested, which the
		// IndexOutOfBounds catch allows.
		String[] out=new String[2];
		val=val.trim();
		unc=unc.trim();
		out[0]=val;out[1]=unc;
		if(val.isEmpty()||unc.isEmpty()) return out;
		//get double unc value
		float uf1=-1,uf2=-1;
		String tempVal=getNumberPart(val);//remove non-number part
		String[] uncs=unc.split("[+-]");
		uncs=Str.trimArray(uncs);
		try
		{
			Float.parseFloat(tempVal);
			uf1=Float.parseFloat(uncs[0].trim());
			uf2=Float.parseFloat(uncs[1].trim());
		}
		catch(NumberFormatException e) {return out;}
		catch(IndexOutOfBoundsException e) {}//ok
		if(uf1<=errorLimit && uf2<=errorLimit) return out;//compatible
		//reformat when incompatible
		SDS2XDX s2x=new SDS2XDX(tempVal,unc);
		XDX2SDS x2s=new XDX2SDS(s2x.x(),s2x.xUVf()-s2x.x(),s2x.x()-s2x.xLVf(),errorLimit);
		// Text around the number in val is put back around the reformatted value.
		int index=val.indexOf(tempVal);
		int len=tempVal.length();
		String s1=val.substring(0,index).trim();
		String s2=val.substring(index+len).trim();
		out[0]=s1+x2s.s()+s2;
		// Output is asymmetric only when a second part was parsed and is positive.
		if(uf2>0) out[1]="+"+x2s.dsu()+"-"+x2s.dsl();
		else out[1]=x2s.ds();
		return out;
	}//End of checkUncertainty
	
	/**return the reformatted (value,unc) strings when uncertainty is too large, original ones when unc. is ok
	 * @param result value and uncertainty
	 * @param errorLimit limit of uncertainty
	 * @return {value, uncertainty}
	* */
	public static String[] checkUncertainty(SDS2XDX result, int errorLimit)
	{
		String s=result.s();
		String ds=result.ds();
		// Reformatting applies only to two positive bounds; dsu and dsl must be plain integer
		// strings here.
		if(!ds.isEmpty() && result.dxu()>0 && result.dxl()>0)
		{
			int du=Integer.parseInt(result.dsu()), dl=Integer.parseInt(result.dsl());
			if(du>errorLimit || dl>errorLimit)
			{
				XDX2SDS xs=new XDX2SDS(result.x(),result.dxu(),result.dxl(),errorLimit);
				s=xs.s();
				ds=xs.ds();
			}
		}
		String[] out=new String[2];out[0]=s;out[1]=ds;
		return out;
	}//End of checkUncertainty
	
	/**
	 * return the ENSDF value and uncertainty string in several formats according to the magnitude
	 * @param valStr String that contain value and error
	 * @param uncStr String that contain uncertainty
	 * @param errorLimit value of limit of uncertainty
	 * @return String[2] {str(value),str(unc)} 
	 * @throws IOException */
	public static String[] formatENSDF(String valStr, String uncStr, int errorLimit) throws IOException
	{
		return formatENSDF(valStr,uncStr,errorLimit,false);
	}
	
	/**
	 * return the ENSDF value and uncertainty string in several formats according to the magnitude
	 * @param valStr String that contain value and error
	 * @param uncStr String that contain uncertainty
	 * @param errorLimit value of limit of uncertainty
	 * @return String[2] {str(value),str(unc)} 
	 * @throws IOException */
	public static String[] formatENSDF(String valStr, String uncStr, int errorLimit, boolean limitExtendable) throws IOException
	{
		String[] values=new String[2];
		values[0]=valStr.trim();
		values[1]=uncStr.trim();
		return formatENSDF(values,errorLimit,limitExtendable);
	}
	
	/**
	 * return the ENSDF value and uncertainty string in several formats according to the magnitude
	 * @param values String[2] that contain value and unc string
	 * @param errorLimit value of limit of uncertainty
	 * @return String[2] {str(value),str(unc)} 
	 * @throws IOException */
	public static String[] formatENSDF(String[] values, int errorLimit) throws IOException
	{
		return formatENSDF(values, errorLimit, false);
	}
	/**
	 * return the ENSDF value and uncertainty string in several formats according to the magnitude
	 * @param values String[2] that contain value and unc string
	 * @param errorLimit value of limit of uncertainty
	 * @return String[2] {str(value),str(unc)} 
	 * @throws IOException */
	public static String[] formatENSDF(String[] values, int errorLimit, boolean limitExtendable) throws IOException
	{
		int n=values.length;
		// A lone value is returned as the same array; more than two items throw.
		if(n<=1) return values;
		if(n>2) throw new IOException("length of values array exceeds 2 in formatENSDF");
		String[] out=new String[n];
		for(int i=0;i<n;++i) out[i]=values[i];
		String v0,v1;
		v0=values[0].trim();
		v1=values[1].trim();
		XDX2SDS x2s=new XDX2SDS();
		x2s.setErrorLimit(errorLimit);
		String s0="";
		String s1="";
		String s=getNumberPart(v0);
		if(s.isEmpty()) return out;
		
		// Text around the number, such as an offset label, is set aside in s0 and s1 and put back
		// after formatting. A value with no number part is returned unformatted.
		int i=v0.indexOf(s);
		s0=v0.substring(0,i).trim();
		s1=v0.substring(i+s.length()).trim();
		v0=s.substring(0);
		
		if(Str.isNumeric(v1))//symmetric
		{
			x2s.setValues(Float.parseFloat(v0), Float.parseFloat(v1));
			out[0]=s0+x2s.s()+s1;
			out[1]=x2s.ds();
		}
		else if(v1.contains("+") && v1.contains("-"))
		{
			String[] temp=Str.trimArray(v1.split("[+-]+"));
			n=temp.length;
			if(n>2) throw new IOException("wrong uncertainty string in formatENSDF: "+v1);
			for(int k=0;k<n;++k) if(!Str.isNumeric(temp[k])) throw new IOException("wrong uncertainty string in formatENSDF: "+v1);
			String dsu="",dsl="";
			if(n==2)
			{
				// The part that follows "-" is the lower bound, whichever order the two are
				// written in.
				int index=v1.indexOf(temp[0]);
				//check order of uncertainty
				if(v1.indexOf("-")<index) {dsu=temp[1];dsl=temp[0];}
				else {dsu=temp[0];dsl=temp[1];}
			}
			else if(n==1) {dsu=temp[0];dsl=dsu;}
			float dxu=Float.parseFloat(dsu),dxl=Float.parseFloat(dsl);
			x2s.setValues(Float.parseFloat(v0), dxu, dxl);
			// When extension is asked for and XDX2SDS reports limits with symmetrisation, the
			// values are formatted again with limit 999.
			if(limitExtendable && dxu>0 && dxl>0)
			{
				if(x2s.isLimits() && x2s.hasSymmetrized())
				{
					x2s.setErrorLimit(999);
					x2s.setValues(Float.parseFloat(v0), dxu, dxl);
				}
			}
			out[0]=s0+x2s.s()+s1;
			// Equal bounds are written as one symmetric number.
			if(n==1) out[1]=x2s.ds();
			else if(x2s.dsl().equals(x2s.dsu())) out[1]=x2s.dsu();
			else
				out[1]="+"+x2s.dsu()+"-"+x2s.dsl();
		}
		
		//check ending zeros
		out=checkEndingZeros(values, out);
		//keep the leading plus sign of the input value
		if(values[0].charAt(0)=='+' && out[0].charAt(0)!='+') out[0]="+"+out[0];
		return out;
	}//End of formatENSDF
	
	/** delete ending zeros if uncertainty does not have ending zeros
	 * 
	 * @param realValues initial values and uncertainty strings, such as (0.075, 0.005)
	 * @param formattedValues output from formatENSDF
	 * @return modified formatted string after checking ending zeros
	 */
	public static String[] checkEndingZeros(String[] realValues, String[] formattedValues)
	{
		// Works on formattedValues in place and returns the same array. It acts only when the
		// input uncertainty has one significant digit and both formatted value and uncertainty end
		// in 0, with a dot in the value: if 0.075 with 0.005 was formatted as 0.0750 with 50, the
		// result is 0.075 with 5.
		try
		{
			int len=formattedValues.length;
			if(len!=2 || realValues.length!=2) return formattedValues;
			String dsu="",dsl="";
			String ds=realValues[1].trim();
			int nsig=0;
			boolean isAsym=false;
			if(Str.isNumeric(ds))
			{
				int i=0;
				// Leading dots and zeros are skipped to count significant digits, so "0.005" has
				// 1. An all-zero uncertainty runs off the end, and the catch returns the input
				// unchanged.
				while(".0".contains(ds.charAt(i)+"")) {++i;}
				nsig=ds.substring(i).trim().length();
			}
			else if(ds.contains("+") && ds.contains("-"))
			{
				String[] temp=Str.trimArray(ds.split("[+-]+"));
				isAsym=true;
				int n=temp.length;
				if(n>2) throw new IOException("wrong uncertainty string in formatENSDF: "+ds);
				for(int k=0;k<n;++k) if(!Str.isNumeric(temp[k])) throw new IOException("wrong uncertainty string in formatENSDF: "+ds);
				dsu="";dsl="";
				if(n==2)
				{
					int index=ds.indexOf(temp[0]);
					//check order of uncertainty
					if(ds.indexOf("-")<index) {dsu=temp[1];dsl=temp[0];}
					else {dsu=temp[0];dsl=temp[1];}
				}
				else if(n==1) {dsu=temp[0];dsl=dsu;}
				float dxu=EnsdfUtil.s2f(dsu),dxl=EnsdfUtil.s2f(dsl);
				// Asymmetric bounds of different lengths, both non-zero, are left alone.
				if(dxu!=0 && dxl!=0 && dsu.length()!=dsl.length()) return formattedValues;
				//get significant numbers
				int i=0;
				while(i<dsu.length() && ".0".contains(dsu.charAt(i)+"")) {++i;}
				int nsig1=dsu.substring(i).trim().length();
				i=0;
				while(i<dsl.length() && ".0".contains(dsl.charAt(i)+"")) {++i;}
				int nsig2=dsl.substring(i).trim().length();
				if(nsig1>nsig2) nsig=nsig1;
				else nsig=nsig2;
			}
			if(nsig>=2) return formattedValues;//no need to check
			//process value
			String s=formattedValues[0];
			int idot=s.indexOf(".");
			int iexp=s.toUpperCase().indexOf("E");
			if(iexp<0) iexp=s.length();
			if(!formattedValues[0].contains(".") || !formattedValues[0].endsWith("0") || !formattedValues[1].endsWith("0"))
				return formattedValues;//does not need modification
			int nrealAfterDot=getNumberOfDigitsAfterDot(realValues[0]);
			int n1=0;
			if(!isAsym) n1=getNumberOfDigitsAfterDot(ds);
			else n1=getNumberOfDigitsAfterDot(dsu);
			//remove the ending zero of the value
			String s1=s.substring(idot+1, iexp-1);
			int n2=0;
			String tempS=formattedValues[0];
			if(s1.isEmpty()) 
			{
				tempS=new String(s.substring(0, idot))+s.substring(iexp);
			}
			else { tempS=new String(s.substring(0, idot+1))+s1+s.substring(iexp);}
			//process unc.
			ds=formattedValues[1];
			if(Str.isNumeric(ds))
			{
				formattedValues[0]=tempS;
				formattedValues[1]=formattedValues[1].substring(0, formattedValues[1].length()-1);
				n2=ds.length();
			}
			else if(ds.contains("+") && ds.contains("-"))
			{
				String[] temp=Str.trimArray(ds.split("[+-]+"));
				int n=temp.length;
				dsu="";dsl="";
				if(n==2)
				{
					int index=ds.indexOf(temp[0]);
					//check order of uncertainty
					if(ds.indexOf("-")<index) {dsu=temp[1];dsl=temp[0];}
					else {dsu=temp[0];dsl=temp[1];}
				}
				else if(n==1) {dsu=temp[0];dsl=dsu;}
				if(dsu.endsWith("0") && dsl.endsWith("0"))
				{
					n2=0;
					if(EnsdfUtil.s2f(dsu)>0) n2=dsu.length();
					if(EnsdfUtil.s2f(dsl)>0 && dsl.length()<n2) n2=dsl.length();
					//remove zeros
					if(n2>nsig)
					{
						formattedValues[0]=tempS;
						dsu=dsu.substring(0, dsu.length()-1);
						dsl=dsl.substring(0, dsl.length()-1);
						if((dsu+dsl).isEmpty()) ds="";
						else if(dsu.equals(dsl)) ds=dsu;
						else{
							//prevent empty string after removing
							if(dsu.isEmpty()) dsu="0";
							else if(dsl.isEmpty()) dsl="0";
							ds="+"+dsu+"-"+dsl;
						}
						formattedValues[1]=ds;
					}
				}
			}
			
		}catch(Exception e) {}
		return formattedValues;
	}//End of checkEndingZeros
	
	/**
	 * return the digits number after dot in a string which has numerical value
	 * @param s a given numerical string
	 * @return the digits number after dot
	 * */
	public static int getNumberOfDigitsAfterDot(String s)
	{
		// The exponent shifts the count: "1.25E-3" gives 2+3=5, and "1.25E+3" gives -1. No dot
		// gives 0 even with an exponent, as does an unparsable exponent.
		int n=0;
		int idot=-1;//get dot's index
		int iexp=-1;
		int pow=0;
		try
		{
			//remove non-number part
			s=getNumberPart(s);
			idot=s.indexOf(".");
			if(idot>=0)
			{
				s=s.substring(idot+1).trim();//get string after dot
				iexp=s.toUpperCase().indexOf("E");//get E index
				if(iexp>=0)
				{
					pow=Integer.parseInt(s.substring(iexp+1).trim());//get power
					n=s.substring(0,iexp).length()-pow;//get length
				}
				else n=s.length();//get length
			}
		}catch(Exception e) {}
		return n;
	}//End of getNumberOfDigitsAfterDot
	
	/**
	 * return the number part for a string like "56.7 +5.4-3.3 KAUTSKY" or "56.7 5.4 keV" or "1478E+2 6.4E+5 UDF" or "57.8 15 kA" 
	 * @param str given string
	 * @return the number part
	 * 
	 * */
	public static String getNumberPart(String str)
	{
		// Apart from plain numbers, only the offset form is handled: "X+120" gives "120", and
		// "1.2E5+X" gives "1.2E5". Without a "+" after the first character, or unless exactly two
		// tokens separated by one space remain, the result is empty.
		if(Str.isNumeric(str)) return str;//pure number
		int index=str.lastIndexOf("+");
		if(index<=0) return "";//non-number part
		String s=str.substring(0);
		int index1=str.indexOf("E+");
		// An "E+" between digits is joined so its "+" is not taken as the offset sign: "1.2E+5+X"
		// becomes "1.2E5+X".
		if(index1>0 && index<s.length()-1 && Character.isDigit(s.charAt(index1-1)) && Character.isDigit(s.charAt(index1+2)))
		{
			//process exponent like 1.2E+5, remove + after E
			s=s.replace("E+", "E");
		}
		s=s.replace("+", " ").trim();
		//separate by whitespace
		String[] temp=s.split("\\s");
		if(temp.length!=2) return "";//two numbers separated by whitespace
		if(Str.isNumeric(temp[1])) return temp[1];//second number is number
		if(Str.isNumeric(temp[0])) return temp[0];//first number is number
		return "";//unknown string
	}//End of getNumberPart
	
	public static boolean isLetter(String s)
	{
		return EnsdfConfig.letters.contains(s.trim().toLowerCase());//single letter
	}
	
	public static boolean isDigit(String s)
	{
		return EnsdfConfig.digits.contains(s.trim().toLowerCase());
	}
	
	public static boolean isEmpty(String[] stringArray)
	{
		// A null array or null element counts as empty through the catch, and so does a
		// zero-length array.
		try
		{
			for(int i=0;i<stringArray.length;++i) 
				if(!stringArray[i].trim().isEmpty()) return false;
			return true;
		}
		catch(Exception e) {return true;}
	}
	
	/**find matches in gammas(by energy) to the specified gamma
	 * @param gamWrap specified gamma
	 * @param gammaWrapsV gammas to be searched (by energy)
	 * @return Vector of gammas in gammaWrapsV which match gamWrap
	 * */
	public static Vector<GammaWrap> findMatchesByEnergyEntry(GammaWrap gamWrap, Vector<GammaWrap> gammaWrapsV)
	{
		return findMatchesByEnergyEntry(gamWrap, gammaWrapsV, -1);
	}
	
	public static Vector<GammaWrap> findMatchesByEnergyEntry(GammaWrap gamWrap, Vector<GammaWrap> gammaWrapsV, float deltaE)
	{
		return findMatchesByEnergyEntry(gamWrap, gammaWrapsV, deltaE, false);
	}
	
	/**find matches in gammas(by energy) to the specified gamma
	 * @param gamWrap specified gamma
	 * @param gammaWrapsV gammas to be searched (by energy)
	 * @param deltaE energy tolerance
	 * @param forceDelta true: use the specified deltaE, false: use input DE value
	 * @return Vector of gammas in gammaWrapsV which match gamWrap
	 * */
	public static Vector<GammaWrap> findMatchesByEnergyEntry(GammaWrap gamWrap, Vector<GammaWrap> gammaWrapsV, float deltaE, boolean forceDelta)
	{
		// Matching runs on temporary Gamma records built from EG and DEG only. Results are mapped
		// back to wrappers through gamWrapMap, and wrappers whose Gamma could not be built are
		// never returned.
		Gamma gam=makeGamma(gamWrap);
		Vector<Gamma> gammasV=new Vector<Gamma>();
		HashMap<Gamma, GammaWrap> gamWrapMap=new HashMap<Gamma, GammaWrap>();
		for(GammaWrap gw:gammaWrapsV) 
		{
			Gamma g=makeGamma(gw);
			if(g!=null) {gammasV.add(g); gamWrapMap.put(g,gw);}
		}
		Vector<Record> matchedGammasV=EnsdfUtil.findMatchesByEnergyEntry(gam, gammasV, deltaE, forceDelta);
		Vector<GammaWrap> out=new Vector<GammaWrap>();
		for(Record g: matchedGammasV)
		{
			GammaWrap gw=gamWrapMap.get(g);
			if(gw!=null) out.add(gw);
		}
		return out;
	}
	
	public static GammaWrap findClosestByEnergyValue(GammaWrap gamWrap, Vector<GammaWrap> gammaWrapsV, float deltaE)
	{
		Vector<Gamma> gammasV=new Vector<Gamma>();
		HashMap<Gamma, GammaWrap> gamWrapMap=new HashMap<Gamma, GammaWrap>();
		for(GammaWrap gw:gammaWrapsV) 
		{
			Gamma g=makeGamma(gw);
			if(g!=null)
			{
				gammasV.add(g); gamWrapMap.put(g, gw);
			}
		}
		Gamma gam = (Gamma) EnsdfUtil.findClosestByEnergyValue(gamWrap.e(), gammasV, deltaE);
		if(gam!=null) return gamWrapMap.get(gam);
		return null;
	}
	
	public static Gamma makeGamma(GammaWrap gamWrap)
	{
		// Only NUCID, record type G, EG and DEG are filled in. A parse failure is printed and
		// gives null.
		String prefix=gamWrap.NUCIDPrefix()+"  G ";
		String line=prefix;
		//assign energy
		line=gamWrap.printRecordInENSDFLine("EG",line);
		line=gamWrap.printRecordInENSDFLine("DEG", line);
		Vector<String> v=new Vector<String>();v.add(line);
		//parse into gamma
		Gamma gam=null;
		try
		{
			gam=new Gamma();
			gam.setValues(v);
		}
		catch(Exception e){e.printStackTrace();return null;}
		return gam;
	}
	
	/**find existence of the same level in the specified levWrap
	 * @param levWrapsV vector of levels that need to find
	 * @param level the specified level
	 * @return true if exists at least one levelWrap in the levWrapsV
	 * */
	public static boolean containSameLevel(Vector<LevelWrap> levWrapsV, LevelWrap level)
	{
		try
		{
			// Requires the same record or equal energy and energy-uncertainty strings, plus equal
			// JPI. Any exception, such as a null JPI, gives false.
			LevelWrap match=findExactMatchingRecord(levWrapsV, level);
			if(match==null || !match.JPI().equals(level.JPI())) return false;
		}catch(Exception e) {return false;}
		return true;
	}
	
	public static <T extends ENSDFRecord> T findExactMatchingRecord(Vector<T> records, T rec)
	{
	    // equals() is tried first; otherwise the first record with equal ES and DES strings is
	    // returned.
	    if(records.contains(rec)) return rec;
	    else
	    {
	        for(T r:records)
	        {
	            if(r.ES().equals(rec.ES()) && r.DES().equals(rec.DES())) return r;
	        }
	    }
	    return null;
	}
	
	/**return the conversion coefficients found in the comment bodies
	 * 
	 * @param comsV comment bodies
	 * @return map of shell names to the found values
	 */
	public static HashMap<String, Vector<FindValue>> findCCsInCommentBodys(Vector<String> comsV)
	{
		return findCCsInCommentBodysByRef(comsV, "");
	}
	
	/**return the conversion coefficients found in the comment bodies
	 * @param comsV comment bodies
	 * @param ref reference that the values must have, empty for all
	 * @return map of shell names to the found values
	 */
	@SuppressWarnings("deprecation")
	public static HashMap<String, Vector<FindValue>> findCCsInCommentBodysByRef(Vector<String> comsV, String ref)
	{
	    //init
	    HashMap<String, Vector<FindValue>> out = new HashMap<String, Vector<FindValue>>();
	    
	    for(String comBody: comsV)
	    {
	    	HashMap<String, Vector<FindValue>> tempMap = findCCsInLineByRef(comBody, ref);
	    	for(String name: tempMap.keySet())
	    	{
	    		for(FindValue fv: tempMap.get(name))
	    		{
	    			putCCInMap(name, fv, out);
	    		}
	    	}
	    }
	    
		return out;
	}//END of findCCsInCommentBodysByRef
	
	public static HashMap<String, Vector<FindValue>> findCCsInComments(GammaWrap gam)
	{
		return findCCsInCommentsByRef(gam, "");
	}
	/**
	 * Comments are removed from a copy of the gamma's comments, which stay as they are. The loop
	 * runs backward so removals do not skip entries.
	 */
	public static HashMap<String, Vector<FindValue>> findCCsInCommentsByRef(GammaWrap gam, String ref)
	{
		Vector<String> comsV=new Vector<String>(gam.commentsV());
		//keep only comments without a field label or with an M/MR label
		for(int i=comsV.size()-1;i>=0;--i)
		{
			String com=comsV.get(i);
			String h="";
			int n=com.indexOf("$");
			if(n>0) h=com.substring(0, n).trim();
			if(h.length()>0 && !h.contains("M") && !h.contains("MR"))
			{
				comsV.remove(com);
			}
		}
		
		return findCCsInCommentBodysByRef(comsV, ref);
	}//End of findCCsInComments
	
	public static HashMap<String, Vector<FindValue>> findCCsInComments(Vector<Comment> comsV,String ref)
	{
		return findCCsInCommentsByRef(comsV, ref);
	}
	/**return the conversion coefficients found in the comments
	 * @param comsV original comments, where shell name and value are both given
	 * @param ref reference that the values must have, empty for all
	 * @return map of shell names to the found values
	 */
	public static HashMap<String, Vector<FindValue>> findCCsInCommentsByRef(Vector<Comment> comsV, String ref)
	{
		//init
		HashMap<String, Vector<FindValue>> out = new HashMap<String, Vector<FindValue>>();
		for(Comment com: comsV)
		{
			HashMap<String, Vector<FindValue>> tempMap=findCCsInCommentByRef(com, ref);
			for(String name:tempMap.keySet())
			{
				for(FindValue fv: tempMap.get(name)) 
				{
					putCCInMap(name, fv, out);
				}
			}
			
		}
		return out;
	}//End of findCCsInComments
	
	public static HashMap<String, Vector<FindValue>> findCCsInComment(Comment com)
	{
		return findCCsInLine(com.rawBody());
	}
	
	public static HashMap<String, Vector<FindValue>> findCCsInCommentByRef(Comment com, String ref0)
	{
		return findCCsInLineByRef(com.rawBody(), ref0);
	}
	
	public static HashMap<String, Vector<FindValue>> findCCsInLine(String line)
	{
	    return findCCsInLineByRef(line, "");
	}
	
	/**
	 * Shell keys produced: an "EKC"-style ICC field gives "K", "|a(K)exp" gives "K", "K/L" stays
	 * as is, "K:L" with values "a:b" gives their ratio under "K/L", and "K:L:M" with "a:b:c" gives
	 * K/L, K/M and L/M. Other names are ignored. A non-blank ref0 keeps only values with that
	 * reference, compared case-insensitively.
	 */
	public static HashMap<String, Vector<FindValue>> findCCsInLineByRef(String line, String ref0)
	{
	    HashMap<String, Vector<FindValue>> out = new HashMap<String, Vector<FindValue>>();
		Vector<FindValue> fvs=EnsdfUtil.findDataEntriesInLine(line);
		ref0=ref0.toUpperCase().trim();
		for(FindValue fv: fvs)
		{
			String name=fv.name();
			String tempRef=fv.ref().toUpperCase().trim();
			//skip mismatched ref if not blank
			if(!ref0.isEmpty() && !ref0.equals(tempRef)) continue;
			//get shell name from different styles
			String shell="";
			//check for ICC entries, such as EKC(ref.)
			if(!EnsdfConfig.iccFieldMap.keySet().contains(name) || !name.startsWith("E") || !name.endsWith("C"))
			{
				if(name.startsWith("|a(") && name.contains("exp"))//name like |a(K)exp
				{
					int n=name.indexOf(")");
					shell=name.substring(3, n).trim();
					putCCInMap(shell, fv, out);
					continue;
				}
				else if(name.contains("/"))//correct style such as K/L
				{
					//check name's eligibility
					if(isValidCCName(name))
					{
						shell=name;
						putCCInMap(shell, fv, out);
					}
					continue;
				}
				else if(!name.contains(":")) continue;
				//process real misprint
				int n=Str.countPattern(name, ":");
				String vs=fv.v();
				String symbol=fv.symbol();
				String ref=fv.ref();
				// The value text loses the symbol prefix, the reference and "()", then one
				// trailing punctuation mark, before ratio parsing.
				vs=vs.substring(symbol.length()).replace(ref, "").replace("()", "").trim();
				//remove ending ,;.!?
				if(vs.length()>0 && ".,;:!?".indexOf(vs.charAt(vs.length()-1))>=0) 
					vs=vs.substring(0, vs.length()-1).trim();
				if(n==1)
				{
					name=name.replace(":", "/");
					//check name's eligibility
					if(isValidCCName(name))
					{
						shell=name;
						if(vs.contains(":"))
						{
							try
							{
								n=vs.indexOf(":");
								String s1=vs.substring(0,n).trim();
								String s2=vs.substring(n+1).trim();
								SDS2XDX sx=findShellRatio(s1,s2);
								if(sx!=null)
								{
									// The ratio is rebuilt as text and reparsed, so the new
									// FindValue carries the same symbol and reference as the
									// original.
									s1=name+symbol+sx.s()+" "+sx.ds();
									s1=s1.trim();
									if(fv.ref().length()>0) s1+=" ("+fv.ref()+")";
									FindValue fv1=new FindValue();
									fv1.findValueInLine(s1,name);
									putCCInMap(shell, fv1, out);
								}
							}
							catch(Exception e)
							{
								continue;
							}
							
						}
						else
						{
							putCCInMap(shell, fv, out);
						}
					}
					continue;
				}
				//multi shells
				int n1=Str.countPattern(vs, ":");
				// Pairs are formed only when name and value have the same number of colons.
				if(n==n1)//equal number of shells and values
				{
					String[] shells=name.split(":");
					String[] values=vs.split(":");
					n=shells.length;
					String s1="",vs1="",s2="",vs2="";
					String s="";
					for(int i=0;i<n-1;++i)
					{
						s1=shells[i];
						vs1=values[i];
						for(int j=i+1;j<n;++j)
						{
							s2=shells[j];
							vs2=values[j];
							//process name
							if(isValidCCShellName(s1) && isValidCCShellName(s2))
							{
								shell=s1+"/"+s2;
								SDS2XDX sx=findShellRatio(vs1, vs2);
								if(sx!=null)
								{
									s=shell+symbol+sx.s()+" "+sx.ds();
									s=s.trim();
									if(fv.ref().length()>0) s+=" ("+fv.ref()+")";
									FindValue fv1=new FindValue();
									fv1.findValueInLine(s, shell);//assign shell as name
									putCCInMap(shell, fv1, out);
								}
							}//end if correct name
						}
					}//end for each desc shell
				}//end if equal name and v item number
			}//end if not ICC entry
			else
			{
				// Strip the leading E and the trailing C.
				shell=name.substring(1, name.length()-1);
				putCCInMap(shell, fv, out);
			}
		}//end all FV
		return out;
	}//End of findCCsInLineByRef
	
	/**
	 * Creates the list on first use. A value with the same name, s, ds and ref as one already
	 * stored is not added.
	 */
	private static void putCCInMap(String name, FindValue fv, HashMap<String, Vector<FindValue>> ccMap)
	{
		Vector<FindValue> fvs=ccMap.get(name);
		if(fvs==null) 
		{
			fvs=new Vector<FindValue>();
			ccMap.put(name, fvs);
		}
		
		for(FindValue f: fvs)
		{
			if(fv.name().equals(f.name()) && fv.s().equals(f.s()) && fv.ds().equals(f.ds()) && fv.ref().equals(f.ref())) return;
		}
		fvs.add(fv);
	}
	
	/** check K, M1, N4/M2, M3/N5
	 * @param name
	 * @return
	 */
	private static boolean isValidCCName(String name)
	{
		try
		{
			// "N4/M2" is valid; "/M2" and "K/" are not.
			int n=name.indexOf("/");
			if(n<0) return isValidCCShellName(name);
			if(n<=0) return false;
			String s1=name.substring(0, n).trim();
			String s2=name.substring(n+1).trim();
			if(isValidCCShellName(s1) && isValidCCShellName(s2)) return true;
			return false;
		}
		catch(Exception e) {return false;}
	}//End of isValidCCName
	
	/** check K, M1, N4
	 * @param name
	 * @return
	 */
	private static boolean isValidCCShellName(String name)
	{
		String s=name;
		int n=s.length();
		// Valid shell: K, L, M or N, optionally followed by one digit. "M1" passes; "L12" and "KL"
		// do not.
		if(!(n>0 && "KLMN".indexOf(s.charAt(0))>=0 && (n==1 || (n==2 && Character.isDigit(s.charAt(1)))))) return false;
		return true;
	}//End of isValidCCShellName
	
	/** remove misprints in value string
	 * @param s
	 * @return
	 */
	private static String cleanEntryString(String s)
	{
		//remove braces and I alignment symbols
		s=s.replace("{","").replace("}","").replace("I","").replace("i", "").trim();
		return s;
	}
	
	private static SDS2XDX getS2X(String s)
	{
		//process {I18} and other possible misprints
		s=cleanEntryString(s);
		String ds;
		// Accepts "value", "value unc" or "operator value"; anything else gives null.
		String[] temp=s.split("[\\s]+");
		SDS2XDX s2x=new SDS2XDX();
		s2x.setErrorLimit(99);
		boolean isGood=false;
		if(temp.length==1)
		{
			if(Str.isNumeric(s)) {s2x.setValues(s,"");isGood=true;}
		}
		else if(temp.length==2)
		{
			s=temp[0];ds=temp[1];
			if(Str.isNumeric(s)) {s2x.setValues(s,ds);isGood=true;}//value error style
			else if(Str.isNumeric(ds) && (EnsdfConfig.ENSDF_relation_OPs.contains(s)
					|| EnsdfConfig.ENSDF_relation_OPs_lower.contains(s)))
			{
				s2x.setValues(ds, s);isGood=true;
			}
		}
		else {s2x=null;}
		if(!isGood) s2x=null;
		return s2x;
	}//End of getS2X
	
	private static SDS2XDX findShellRatio(String s1, String s2)
	{
		try
		{
			SDS2XDX sx1=getS2X(s1);
			SDS2XDX sx2=getS2X(s2);
			// Both parts must be plain numbers. Any failure in the division gives null.
			if(sx1==null || sx2==null || !Str.isNumeric(sx1.s()) || !Str.isNumeric(sx2.s())) return null;
			sx1=sx1.divided(sx2, true);
			return sx1;
		}catch(Exception e) {return null;}
	}
	
	/** find the average of each row
	 * @param data two-dimensional array of data
	 * @param uncStyle ENSDF: shown in ENSDF format such as 0.956(8) LIT: retain the original style
	 * @param outputErrorLimit (limit of error when output data)
	 * @return rows of two-dimensional data with an average item added at the end
	 */
	public static String[][] averageColumnData(String[][] data, String uncStyle, int outputErrorLimit)
	{
		// Output has a header row plus one row per input row, and 11 result columns after the data
		// columns. The column count comes from the first row, so later rows must not be longer.
		String[][] out=null;
		if(data.length==0) return null;
		int nrows=data.length, ncols=data[0].length;
		out=new String[nrows+1][ncols+11];
		ENSDFFormatter formatter=getENSDFFormatter(uncStyle,99);
		String[][] tempData=data;
		
		data=new String[nrows][ncols];
		//set header
		for(int j=0;j<ncols;++j) out[0][j]="value#"+(j+1);
		out[0][ncols]="average";
		out[0][ncols+1]="uncP(int)";
		out[0][ncols+2]="uncM(int)";
		out[0][ncols+3]="unc(ext)";
		out[0][ncols+4]="formatted(w)";
		out[0][ncols+5]="chi2/ndf(w)";
		out[0][ncols+6]="unweighted";
		out[0][ncols+7]="unc";
		out[0][ncols+8]="formatted(uw)";
		out[0][ncols+9]="chi2/ndf(uw)";
		out[0][ncols+10]="suggested";
		//process data rows
		for(int i=0;i<tempData.length;++i)
		{
			String[] row=tempData[i];
			Vector<DataPoint> dpsV=new Vector<DataPoint>();
			for(int j=0;j<row.length;++j)
			{
				String s=row[j];
				String val="",unc="";
				out[i+1][j]=s;
				if(s.isEmpty()) continue;
				//find value and unc item
				try
				{
					// A cell reads as "value(unc)"; without a bracket, the uncertainty stays
					// empty.
					String[] temp=s.split("[()]+");
					val=temp[0].trim();
					unc=temp[1].trim();
				}catch(Exception e) {}
				//put into data point array
				SDS2XDX sx=formatter.get(val, unc);
				DataPoint dp=new DataPoint();
				// Negative or NaN bounds on both sides are taken as zero uncertainty.
				if(!(sx.dxu()>=0) && !(sx.dxl()>=0)) dp.setX(sx.x(), 0);
				else
				{
					if(!sx.dsu().equals(sx.dsl()))
						dp.setX(sx.x(), sx.dxu(),sx.dxl());
					else dp.setX(sx.x(), sx.dx());
				}
				dp.setS(val, unc);
				dpsV.add(dp);
			}
			//construct Average object
			Average avg=new Average(dpsV);
			if(avg!=null)
			{
				String avgS="",
						intDSU="",
						intDSL="",
						extDS="",
						uwS="",
						uwDS="",
						wChi2s="",
						uwChi2s="",
						weightedSDS="",
						unweightedSDS="",
						suggestedSDS="";
				int nDP=avg.nDataPoints();
				int ngoodDP=avg.goodPointIndexesV().size();
				SDS2XDX sx1=avg.formatWeighted(outputErrorLimit);
				if(!(sx1.ds().isEmpty()) && ngoodDP>1) weightedSDS=sx1.s()+"("+sx1.ds()+")";
				SDS2XDX sx2=avg.formatUnweighted(outputErrorLimit);
				if(!(sx2.ds().isEmpty()) && ngoodDP>1) unweightedSDS=sx2.s()+"("+sx2.ds()+")";
				
				DataPoint dp=null;
				// With one usable point, that point itself is the suggestion. Otherwise a chi2
				// above 3.5 picks the unweighted result, and a chi2 from 0 to 3.5 picks the
				// weighted one.
				if(ngoodDP==1)
				{
					int index=avg.goodPointIndexesV().get(0);
					dp=avg.dataPointsV().get(index);
				}
				else if(nDP==1)
				{
					dp=avg.dataPointsV().get(0);
				}
				if(dp!=null)
				{
					XDX2SDS x2s=new XDX2SDS(dp.x(),dp.dxp(),dp.dxm(),outputErrorLimit);
					int maxNDigitsAfterDot=avg.findMaxNDigitsAfterDot();
					SDS2XDX sx=SDS2XDX.checkUncertainty(x2s.s(), x2s.ds(), maxNDigitsAfterDot, outputErrorLimit);		
					if(!sx.ds().isEmpty() && (sx.dxu()>0 || sx.dxl()>0)) suggestedSDS=sx.s()+"("+sx.ds()+")";
					else suggestedSDS=sx.s();
				}
				else if(avg.chi2()>3.5) suggestedSDS=unweightedSDS;
				else if(avg.chi2()>=0) suggestedSDS=weightedSDS;
				int n=avg.findMaxNDigitsAfterDot()+1;
				avgS=String.format("%."+n+"f", avg.value());
				intDSU=String.format("%."+n+"f", avg.intErrorP());
				intDSL=String.format("%."+n+"f", avg.intErrorM());
				extDS=String.format("%."+n+"f", avg.extError());
				wChi2s=(avg.chi2()>=0)?String.format("%.3f", avg.chi2()):"";
				
				uwS=String.format("%."+n+"f", avg.unweightedValue());
				uwDS=String.format("%."+n+"f", avg.unweightedError());
				uwChi2s=(avg.unweightedChi2()>=0)?String.format("%.3f", avg.unweightedChi2()):"";
				// Averages of one usable point or none are left blank.
				if(ngoodDP<=1)
				{
					avgS=""; intDSU="";intDSL="";extDS="";uwS="";uwDS="";wChi2s="";uwChi2s="";
				}
				
				out[i+1][ncols]=avgS;
				out[i+1][ncols+1]=intDSU;
				out[i+1][ncols+2]=intDSL;
				out[i+1][ncols+3]=extDS;
				out[i+1][ncols+4]=weightedSDS;
				out[i+1][ncols+5]=wChi2s;
				out[i+1][ncols+6]=uwS;
				out[i+1][ncols+7]=uwDS;
				out[i+1][ncols+8]=unweightedSDS;
				out[i+1][ncols+9]=uwChi2s;
				out[i+1][ncols+10]=suggestedSDS;
			} //end if
		}//end for i
		return out;
	}//End of averageColumnData
	
	/** find the average of each row
	 * @param data two-dimensional array of data
	 * @return rows of two-dimensional data with an average item added at the end
	 */
	public static String[][] averageColumnData(String[][] data)
	{
		return averageColumnData(data, "ENSDF", 35);
	}
	
	
	public interface ENSDFFormatter
	{
		public SDS2XDX get(String s, String ds);
	}
	
	/**
	 * ENSDF style reads the uncertainty in units of the last digits, as in 0.956 with 8. Any other
	 * style reads it in the units of the value, e.g. 0.956 with 0.008, and converts it through
	 * XDX2SDS.
	 */
	public static ENSDFFormatter getENSDFFormatter(String uncStyle,int inputErrorLimit)
	{
		ENSDFFormatter formatter=null;
		if(uncStyle.equals("ENSDF")) 
			formatter=(String s, String ds)->
				{
					SDS2XDX sx=new SDS2XDX();
					sx.setErrorLimit(inputErrorLimit);
					sx.setValues(s, ds);
					return sx;
				};
		else 
			formatter=(String s, String ds)->
			{
				SDS2XDX sx=new SDS2XDX();
				sx.setErrorLimit(inputErrorLimit);
				if(Str.isNumeric(s))
				{
					double x=Double.parseDouble(s);
					if(Str.isNumeric(ds))
					{
						double dx=Double.parseDouble(ds);
						XDX2SDS xs=new XDX2SDS(x, dx, inputErrorLimit);
						sx.setValues(xs);
					}
					else if(ds.contains("+") || ds.contains("-"))//asymmetric unc.
					{
						double dxu=0,dxl=0;
						String dsu="",dsl="";
						int ip=ds.indexOf("+");
						int im=ds.indexOf("-");
						ds=ds.replace("+", " ").replace("-", " ").trim();
						String[] temp=ds.split("[\\s]+");
						try {dsu=temp[0];dsl=temp[1];}catch(Exception e) {}
						if(im<ip) {ds=dsu;dsu=dsl;dsl=ds;}
						try {dxu=Double.parseDouble(dsu);}catch(Exception e) {}
						try {dxl=Double.parseDouble(dsl);}catch(Exception e) {}
						XDX2SDS xs=new XDX2SDS(x, dxu, dxl, inputErrorLimit);
						sx.setValues(xs);
					}
					else
					{
						sx.setValues(s, ds);
					}
				}
				else
				{
					// Non-numeric values are passed on as they are.
					sx.setValues(s, ds);
				}
				
				return sx;
			};
		return formatter;
	}//End of getENSDFFormatter
	
	/**
	 * Column j's operation combines the running result with column j. With ADD, SUB and cells
	 * 5(1), 3(1), the result is 5-3; the operation of the column that seeds the result is never
	 * applied.
	 */
	public static String[][] operationOnColumnData(String[][] data, String[] opNames, String uncStyle, int outputErrorLimit)
	{
		String[][] out=null;
		if(data.length==0) return null;
		if(opNames.length==0) return data;
		String op0=opNames[0].toUpperCase();
		if(op0.isEmpty()) opNames[0]="ADD";
		// Blank names take the previous name, and a short list is extended with its last name.
		// Blanks are filled in the caller's array itself.
		for(int i=1;i<opNames.length;++i) if(opNames[i].isEmpty()) opNames[i]=opNames[i-1];
		if(opNames.length<data[0].length)
		{
			String[] temp=opNames;
			opNames=new String[data[0].length];
			for(int i=0;i<temp.length;++i) opNames[i]=temp[i];
			for(int i=temp.length;i<opNames.length;++i) opNames[i]=temp[temp.length-1];
		}
		int nrows=data.length, ncols=data[0].length;
		//Init sums
		boolean hasSum=false;
		SDS2XDX[] sums=new SDS2XDX[ncols+1];//the last is result sum
		// Columns whose name contains SUM get a running total, and two extra output rows hold the
		// labels and sums. Other columns hold null here, so adding to them throws and is ignored.
		// Names past the last data column are not used.
		for(int i=0;i<ncols;++i)
		{
			String s=opNames[i].toUpperCase();
			if(s.contains("SUM"))
			{
				sums[i]=new SDS2XDX("0","0");
				sums[i].setErrorLimit(outputErrorLimit);
				hasSum=true;
			}
			else sums[i]=null;
		}
		if(hasSum) {out=new String[nrows+3][ncols+1];sums[sums.length-1]=new SDS2XDX("0", "0");}
		else {sums[sums.length-1]=null;out=new String[nrows+1][ncols+1];}
		ENSDFFormatter formatter=getENSDFFormatter(uncStyle,99);
		String[][] tempData=data;
		data=new String[nrows][ncols];
		
		//init operations
		ColumnOperation[] ops=new ColumnOperation[ncols];
		for(int i=0;i<ncols;++i)
		{
			String opName=opNames[i].toUpperCase();
			if(opName.startsWith("ADD")) ops[i]=(SDS2XDX s1, SDS2XDX s2)->{return s1.add(s2);};
			else if(opName.startsWith("SUB")) ops[i]=(SDS2XDX s1, SDS2XDX s2)->{return s1.subtract(s2);};
			else if(opName.startsWith("MULT")) ops[i]=(SDS2XDX s1, SDS2XDX s2)->{return s1.multiply(s2);};
			else if(opName.startsWith("DIV")) ops[i]=(SDS2XDX s1, SDS2XDX s2)->{return s1.divided(s2);};
			else {ops[i]=(SDS2XDX s1, SDS2XDX s2)->{return s1;};opNames[i]="omitted";}
		}
		
		//set header
		for(int j=0;j<ncols;++j) out[0][j]=opNames[j];
		out[0][ncols]="result";
		//process data rows
		
		String[] constants=new String[ncols];Arrays.fill(constants, "");
		for(int i=0;i<tempData.length;++i)
		{
			String[] row=tempData[i];
			SDS2XDX result=null;
			//put into data point array
			for(int j=0;j<row.length;++j)
			{
				String s=row[j];
				String val="",unc="";
				ColumnOperation op=ops[j];
				String opName=opNames[j].toUpperCase();
				boolean isConstColumn=false;
				//keep the constant value after the first time
				if(opName.contains("_CONST")) 
				{
					isConstColumn=true;
					// _CONST columns reuse the last non-empty value for blank cells in later rows.
					if(s.isEmpty()) s=constants[j];
					else constants[j]=s;
				}
				out[i+1][j]=s;
				if(s.isEmpty()) continue;
				//find value and unc item
				try
				{
					String[] temp=s.split("[()]+");
					val=temp[0].trim();
					unc=temp[1].trim();
				}catch(Exception e) {}
				
				//put into data point array
				SDS2XDX sx=formatter.get(val, unc);
				if(result==null) 
				{
					// A constant met before any result is blanked in the output and not used;
					// omitted columns never seed the result.
					if(!isConstColumn)
					{
						if(!opName.contains("OMITTED")) result=sx;
					}
					else out[i+1][j]="";//set constant value column empty in output
				}
				else {if(sx==null) continue;else result=op.f(result, sx);}
				//update sum
				try {sums[j]=sums[j].add(sx,true);} catch(Exception e) {}
			}//end for each column
			if(result!=null)
			{
				String s=result.s();
				String ds=result.ds();
				if(!ds.isEmpty()) 
				{
					// The uncertainty is reformatted only if it exceeds outputErrorLimit.
					String[] sds=checkUncertainty(result, outputErrorLimit);
					s=sds[0]; ds=sds[1];
					s=s+"("+ds+")";
				}
				out[i+1][ncols]=s;
				//update result sum
				try {sums[ncols]=sums[ncols].add(result,true);} catch(Exception e) {}
			}
			else out[i+1][ncols]="";
		}//end for each row
		if(hasSum)
		{
			for(int j=0;j<sums.length;++j)
			{
				out[nrows+1][j]="";out[nrows+2][j]="";
				SDS2XDX sum=sums[j];
				if(sum!=null)
				{
					out[nrows+1][j]="sum=";
					String s=sum.s();
					String ds=sum.ds();
					if(!ds.isEmpty()) 
					{
						String[] sds=checkUncertainty(sum, outputErrorLimit);
						s=sds[0]; ds=sds[1];
						s=s+"("+ds+")";
					}
					out[nrows+2][j]=s;
				}
			}
		}
		return out;
	}//End of operationOnColumnData
	
	/**
	 * @param data two-dimensional array
	 * @param opName operation names: ADD, SUB, MULT, DIV, AVERAGE (or AVG)
	 * @return rows of two-dimensional data with the result item added at the end
	 */
	public static String[][] operationOnColumnData(String[][] data, String opName, String uncStyle, int outputErrorLimit)
	{
		// The operation is applied left to right across each row's non-empty cells: DIV on 10, 2
		// and 5 gives 1. AVERAGE or AVG goes to averageColumnData; an unknown name gives null.
		String[][] out=null;
		if(data.length==0) return null;
		opName=opName.toUpperCase().trim();
		if(opName.startsWith("AVERAGE") || opName.equals("AVG")) return averageColumnData(data,uncStyle,outputErrorLimit);
		
		ColumnOperation op=null;
		if(opName.startsWith("ADD")) op=(SDS2XDX s1, SDS2XDX s2)->{return s1.add(s2);};
		else if(opName.startsWith("SUB")) op=(SDS2XDX s1, SDS2XDX s2)->{return s1.subtract(s2);};
		else if(opName.startsWith("MULT")) op=(SDS2XDX s1, SDS2XDX s2)->{return s1.multiply(s2);};
		else if(opName.startsWith("DIV")) op=(SDS2XDX s1, SDS2XDX s2)->{return s1.divided(s2);};
		else return null;
		
		int nrows=data.length, ncols=data[0].length;
		out=new String[nrows+1][ncols+1];
		ENSDFFormatter formatter=getENSDFFormatter(uncStyle,99);
		String[][] tempData=data;
		data=new String[nrows][ncols];
		//set header
		for(int j=0;j<ncols;++j) out[0][j]="value#"+(j+1);
		out[0][ncols]=opName.toLowerCase();
		//process data rows
		for(int i=0;i<tempData.length;++i)
		{
			String[] row=tempData[i];
			SDS2XDX result=null;
			//put into data point array
			for(int j=0;j<row.length;++j)
			{
				String s=row[j];
				String val="",unc="";
				out[i+1][j]=s;
				if(s.isEmpty()) continue;
				//find value and unc item
				try
				{
					String[] temp=s.split("[()]+");
					val=temp[0].trim();
					unc=temp[1].trim();
				}catch(Exception e) {}
				//put into data point array
				SDS2XDX sx=formatter.get(val, unc);
				if(result==null) result=sx;
				else {if(sx==null) continue;else result=op.f(result, sx);}
			}
			if(result!=null)
			{
				String s=result.s();
				String ds=result.ds();
				if(!ds.isEmpty()) 
				{
					String[] sds=checkUncertainty(result, outputErrorLimit);
					s=sds[0]; ds=sds[1];
					s=s+"("+ds+")";
				}
				out[i+1][ncols]=s;
			}
			else out[i+1][ncols]="";
		}
		return out;
	}//End of operationOnColumnData
	
	public static String[][] operationOnColumnData(String[][] data, String opName)
	{
		// Defaults: ENSDF uncertainty style and output limit 35. Inputs are read with limit 99.
		return operationOnColumnData(data, opName, "ENSDF", 35);
	}
	
	public interface ColumnOperation
	{
		public SDS2XDX f(SDS2XDX s1, SDS2XDX s2);
	}

}

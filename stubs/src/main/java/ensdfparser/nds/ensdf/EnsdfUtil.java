package ensdfparser.nds.ensdf;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import ensdfparser.ensdf.FindValue;
import ensdfparser.ensdf.Record;

// Stand-in for the outside library ensdfparser (class ensdfparser.nds.ensdf.EnsdfUtil); it is not that library.
// Helpers on ENSDF values: half-life units, numbers, continuation text, values in comment text and
// matching records by energy.
public class EnsdfUtil {
	/** Half-life units from the smallest to the largest, with the factor from each to the next. */
	private static final List<String> TIME_UNITS=Arrays.asList("AS","FS","PS","NS","US","MS","S","M","H","D","Y");
	private static final double[] TO_NEXT_UNIT={1000,1000,1000,1000,1000,1000,60,60,24,365.2422};

	public static String dirSeparator() {
		return File.separator;
	}

	public static boolean isHalflifeUnit(String unit) {
		return TIME_UNITS.contains(unit.trim().toUpperCase());
	}

	/**
	 * The next half-life unit, "SMALL" (such as S to MS) or "BIG" (such as MS to S), and the factor
	 * that converts a value to it: {"MS","1000.0"}. {"",""} when there is no such unit.
	 */
	public static String[] nextHalflifeUnit(String unit,String direction) {
		int i=TIME_UNITS.indexOf(unit.trim().toUpperCase());
		if(i<0) return new String[] {"",""};
		if(direction.equalsIgnoreCase("SMALL")) {
			if(i==0) return new String[] {"",""};
			return new String[] {TIME_UNITS.get(i-1),String.valueOf(TO_NEXT_UNIT[i-1])};
		}
		if(i==TIME_UNITS.size()-1) return new String[] {"",""};
		return new String[] {TIME_UNITS.get(i+1),String.valueOf(1/TO_NEXT_UNIT[i])};
	}

	/** The number in s, 0 when s is not a number. */
	public static float s2f(String s) {
		try {
			return Float.parseFloat(s.trim());
		}catch(NumberFormatException e) {
			return 0;
		}
	}

	/** True when the value s is 1 (such as "1", "1.0" or "1.00E0"). */
	public static boolean isUnity(String s,String ds) {
		return Math.abs(s2f(s)-1)<1E-6;
	}

	/**
	 * The text of a continuation-record entry: "%IG=61.6 21", "BE2W=12 GT" as "BE2W GT 12",
	 * "MR=1.2 SY" and "T=1.2 NS 3" with units.
	 */
	public static String printValueAsContinuation(String name,String s,String ds,String units) {
		String v=(s.trim()+" "+units.trim()).trim();
		ds=ds.trim().toUpperCase();
		if(ds.matches("LT|GT|LE|GE|AP")) return name+" "+ds+" "+v;
		return (name+"="+v+" "+ds).trim();
	}

	/** Every value quoted in the text, in order (see FindValue). */
	public static Vector<FindValue> findDataEntriesInLine(String line) {
		Vector<FindValue> out=new Vector<FindValue>();
		int i=0;
		while(i<line.length()) {
			char c=line.charAt(i);
			boolean isSymbol="=<>~".indexOf(c)>=0 || c=='|' && i+1<line.length() && "<>?".indexOf(line.charAt(i+1))>=0;
			int start=i;
			while(start>0 && " \t,;$".indexOf(line.charAt(start-1))<0) start--;
			if(isSymbol && start<i && line.substring(start,i).matches(".*[A-Za-z%].*")) {
				FindValue fv=new FindValue();
				fv.findValueInEntry(line.substring(start),line.substring(start,i));
				if(fv.canGetV()) {
					out.add(fv);
					i=start+fv.v().length()+fv.name().length();
					continue;
				}
			}
			i++;
		}
		return out;
	}

	/**
	 * The records whose energy matches that of rec: within deltaE when forceDelta, else within the
	 * sum of both energy uncertainties (deltaE when neither record has one).
	 */
	public static Vector<Record> findMatchesByEnergyEntry(Record rec,Vector<? extends Record> recordsV,float deltaE,boolean forceDelta) {
		Vector<Record> out=new Vector<Record>();
		if(rec==null || rec.EF()<0) return out;
		for(Record r:recordsV) {
			if(r.EF()<0) continue;
			float d=forceDelta?deltaE:Math.max(rec.DEF(),0)+Math.max(r.DEF(),0);
			if(d<=0) d=Math.max(deltaE,0);
			if(Math.abs(r.EF()-rec.EF())<=d) out.add(r);
		}
		return out;
	}

	/** The record whose energy is closest to e, or null when none lies within deltaE (any distance when deltaE<0). */
	public static Record findClosestByEnergyValue(float e,Vector<? extends Record> recordsV,float deltaE) {
		Record closest=null;
		for(Record r:recordsV) {
			if(r.EF()<0) continue;
			if(closest==null || Math.abs(r.EF()-e)<Math.abs(closest.EF()-e)) closest=r;
		}
		if(closest!=null && deltaE>=0 && Math.abs(closest.EF()-e)>deltaE) return null;
		return closest;
	}
}

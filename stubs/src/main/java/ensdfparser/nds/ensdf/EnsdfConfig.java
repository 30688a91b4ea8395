package ensdfparser.nds.ensdf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for the outside library ensdfparser (class ensdfparser.nds.ensdf.EnsdfConfig); it is not that library.
// The field maps of the ENSDF records: field name -> position (0-based start) and length in the
// 80-column line, from the ENSDF manual's record layouts. A value field "X" has its uncertainty
// under "DX". Fields that only continuation records carry (NAME=value) have position -1 and
// length 0; the continuation groups (moments, widths, B(XL), conversion coefficients, angular
// coefficients) are maps of their own, in print order. Also the relation operators in their
// three parallel forms (as typed, ENSDF code, lower-case comment text) and the column tests.
public class EnsdfConfig {
	public static class EntryInfo {
		public int pos;
		public int len;

		EntryInfo(int pos,int len) {
			this.pos=pos;
			this.len=len;
		}
	}

	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> dsidFieldMap=fields("DSID",10,30,"KEYNO",40,26,"PUB",66,9,"DATE",75,6);
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> levelMOMMap=continuation("MOMM1","MOME2");
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> levelWidthMap=continuation("WIDTH","WIDTHG","WIDTHN","WIDTHP","WIDTHA");
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> levelEMMap=continuation("BE1UP","BM1UP","BE2UP","BM2UP","BE3UP","BM3UP","BE4UP","BM4UP");
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> gammaEMMap=continuation("BE1W","BM1W","BE2W","BM2W","BE3W","BM3W","BE4W","BM4W");
	/** Experimental conversion coefficients E<shell>C, the total ECC first. */
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> iccFieldMap=continuation("ECC","EKC","ELC","EL1C","EL2C","EL3C",
		"EMC","EM1C","EM2C","EM3C","EM4C","EM5C","ENC","EOC");
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> angularFieldMap=continuation("A2","A4","A6");
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> levelFieldMap=fields("EL",10,10,"DEL",20,2,"JPI",22,18,"T",40,10,"DT",50,6,
		"L",56,9,"S",65,10,"DS",75,2,"BAND",77,1,"MS",78,2,"LQUE",80,1,"TU",0,0,"SEQ",0,0,"LFLAG",0,0,"BANDNUM",0,0,"XREF",0,0,"ISPIN",0,0,
		"GF",0,0,"DGF",0,0,"MODE",0,0);
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> gammaFieldMap=fields("EG",10,10,"DEG",20,2,"RI",22,8,"DRI",30,2,"MUL",32,10,
		"MR",42,8,"DMR",50,6,"CC",56,7,"DCC",63,2,"TI",65,10,"DTI",75,2,"GFLAG",77,1,"GCOIN",78,1,"GQUE",80,1,"FL",0,0,"DCO",0,0,"DDCO",0,0,
		"POL",0,0,"DPOL",0,0);
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> decayFieldMap=fields("EB",10,10,"DEB",20,2,"EA",10,10,"DEA",20,2,"IB",22,8,
		"DIB",30,2,"IBE",22,8,"DIBE",30,2,"IA",22,8,"DIA",30,2,"IE",32,8,"DIE",40,2,"HF",32,8,"DHF",40,2,"LOGFT",42,8,"DLOGFT",50,6,
		"TIE",65,10,"DTIE",75,2,"DFLAG",77,1,"DCOIN",77,1,"UN",78,2,"DQUE",80,1);
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> delayFieldMap=fields("EP",10,10,"DEP",20,2,"EDP",10,10,"DEDP",20,2,"EDN",10,10,
		"DEDN",20,2,"EDA",10,10,"DEDA",20,2,"IP",22,8,"DIP",30,2,"EI",32,8,"WIDTH",40,10,"DWIDTH",50,6,"LP",56,9,"PFLAG",77,1,"PCOIN",78,1,
		"PQUE",80,1,"WIDTH_DP",0,0,"DWIDTH_DP",0,0);
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> parentFieldMap=fields("PID",1,5,"EPA",10,10,"DEPA",20,2,"JPA",22,18,"TP",40,10,
		"DTP",50,6,"TPU",0,0,"QP",65,10,"DQP",75,2);
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> NRecordFieldMap=fields("NR",10,10,"DNR",20,2,"NT",22,8,"DNT",30,2,"BR",32,8,
		"DBR",40,2,"NB",42,8,"DNB",50,6,"NP",56,7,"DNP",63,2);
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> PNRecordFieldMap=fields("NRBR",10,10,"DNRBR",20,2,"NTBR",22,8,"DNTBR",30,2,
		"NBBR",42,8,"DNBBR",50,6,"PNP",56,7,"DPNP",63,2,"PNCOM",77,1,"PNOPT",78,1);
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> normFieldMap=new LinkedHashMap<String,EntryInfo>();
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> QRecordFieldMap=fields("Q",10,10,"DQ",20,2,"SN",22,8,"DSN",30,2,"SP",32,8,
		"DSP",40,2,"QA",42,8,"DQA",50,6,"QREF",56,25);
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> allFieldsMap=new LinkedHashMap<String,EntryInfo>();

	public static ArrayList<String> relation_OPs=list("<",">","<=",">=","~","CA","SY");
	public static ArrayList<String> ENSDF_relation_OPs=list("LT","GT","LE","GE","AP","CA","SY");
	public static ArrayList<String> ENSDF_relation_OPs_lower=list("<",">","|<","|>","|?","CA","SY");
	public static ArrayList<String> pm_OPs=list("+","-");
	public static ArrayList<String> letters=list("abcdefghijklmnopqrstuvwxyz".split(""));
	public static ArrayList<String> digits=list("0123456789".split(""));
	public static ArrayList<String> levelLineFieldNames=list("EL","DEL","JPI","T","DT","L","S","DS","BAND","MS","LQUE");
	public static ArrayList<String> gammaLineFieldNames=list("EG","DEG","RI","DRI","MUL","MR","DMR","CC","DCC","TI","DTI","GFLAG","GCOIN","GQUE");
	public static ArrayList<String> betaLineFieldNames=list("EB","DEB","IB","DIB","LOGFT","DLOGFT","DFLAG","DCOIN","UN","DQUE");
	public static ArrayList<String> ecbpLineFieldNames=list("EB","DEB","IBE","DIBE","IE","DIE","LOGFT","DLOGFT","TIE","DTIE","DFLAG","DCOIN","UN","DQUE");
	public static ArrayList<String> alphaLineFieldNames=list("EA","DEA","IA","DIA","HF","DHF","DFLAG","DQUE");
	public static ArrayList<String> delayLineFieldNames=list("EP","DEP","IP","DIP","EI","WIDTH","DWIDTH","LP","PFLAG","PCOIN","PQUE");
	public static ArrayList<String> QRecordFieldNames=list("Q","DQ","SN","DSN","SP","DSP","QA","DQA","QREF");
	public static ArrayList<String> parentLineFieldNames=list("EPA","DEPA","JPA","TP","DTP","QP","DQP");
	public static ArrayList<String> NRecordFieldNames=list("NR","DNR","NT","DNT","BR","DBR","NB","DNB","NP","DNP");
	public static ArrayList<String> PNRecordFieldNames=list("NRBR","DNRBR","NTBR","DNTBR","NBBR","DNBBR","PNP","DPNP","PNCOM","PNOPT");

	static {
		//continuation data kept by each record, with their references (and units for widths)
		addContinuation(levelFieldMap,levelMOMMap,levelWidthMap,levelEMMap);
		for(String key:levelWidthMap.keySet()) if(!isUncertaintyKey(key,levelWidthMap)) levelFieldMap.put(key+"_UNIT",new EntryInfo(-1,0));
		addContinuation(gammaFieldMap,iccFieldMap,angularFieldMap,gammaEMMap,continuation("DCO","POL"));
		normFieldMap.putAll(NRecordFieldMap);
		normFieldMap.putAll(PNRecordFieldMap);
		//a field keeps the position it has in a record line
		for(Map<String,EntryInfo> map:Arrays.asList(levelFieldMap,gammaFieldMap,decayFieldMap,delayFieldMap,parentFieldMap,normFieldMap,
				QRecordFieldMap,dsidFieldMap)) {
			for(String key:map.keySet()) {
				if(!allFieldsMap.containsKey(key) || allFieldsMap.get(key).pos<0) allFieldsMap.put(key,map.get(key));
			}
		}
	}

	/** A map of (name, first column, length) triples; column 0 stands for a continuation-only field. */
	private static LinkedHashMap<String,EntryInfo> fields(Object... a) {
		LinkedHashMap<String,EntryInfo> map=new LinkedHashMap<String,EntryInfo>();
		for(int i=0;i<a.length;i+=3) map.put((String)a[i],new EntryInfo((Integer)a[i+1]-1,(Integer)a[i+2]));
		return map;
	}

	/** A continuation group: each name followed by its uncertainty D-name. */
	private static LinkedHashMap<String,EntryInfo> continuation(String... names) {
		LinkedHashMap<String,EntryInfo> map=new LinkedHashMap<String,EntryInfo>();
		for(String name:names) {
			map.put(name,new EntryInfo(-1,0));
			map.put("D"+name,new EntryInfo(-1,0));
		}
		return map;
	}

	@SafeVarargs
	private static void addContinuation(LinkedHashMap<String,EntryInfo> recordMap,LinkedHashMap<String,EntryInfo>... groups) {
		for(LinkedHashMap<String,EntryInfo> group:groups) {
			recordMap.putAll(group);
			for(String key:group.keySet()) if(!isUncertaintyKey(key,group)) recordMap.put(key+"_REF",new EntryInfo(-1,0));
		}
	}

	private static boolean isUncertaintyKey(String key,Map<String,EntryInfo> map) {
		return key.startsWith("D") && map.containsKey(key.substring(1));
	}

	private static ArrayList<String> list(String... a) {
		return new ArrayList<String>(Arrays.asList(a));
	}

	/** The field map of a record line from its columns 6-8, such as "  L", "  G" or " PN"; empty for other lines. */
	public static LinkedHashMap<String,EnsdfConfig.EntryInfo> getAllRecordFieldMap(String type) {
		switch(type) {
		case "  L": return levelFieldMap;
		case "  G": return gammaFieldMap;
		case "  B": case "  E": case "  A": return decayFieldMap;
		case "  D": return delayFieldMap;
		case "  P": return parentFieldMap;
		case "  N": return NRecordFieldMap;
		case " PN": return PNRecordFieldMap;
		case "  Q": return QRecordFieldMap;
		case "   ": return dsidFieldMap;
		default: return new LinkedHashMap<String,EntryInfo>();
		}
	}

	/** The names of the fields in a record line with columns 6-8 type; empty for other lines. */
	public static ArrayList<String> getRecordLineFieldNames(String type) {
		switch(type) {
		case "  L": return levelLineFieldNames;
		case "  G": return gammaLineFieldNames;
		case "  B": return betaLineFieldNames;
		case "  E": return ecbpLineFieldNames;
		case "  A": return alphaLineFieldNames;
		case "  D": return delayLineFieldNames;
		case "  P": return parentLineFieldNames;
		case "  N": return NRecordFieldNames;
		case " PN": return PNRecordFieldNames;
		case "  Q": return QRecordFieldNames;
		case "   ": return new ArrayList<String>(dsidFieldMap.keySet());
		default: return new ArrayList<String>();
		}
	}

	/** A field that has an uncertainty field "D"+name. */
	public static boolean isValueColumn(String name) {
		return allFieldsMap.containsKey(name) && allFieldsMap.containsKey("D"+name);
	}

	/** The uncertainty field "D"+X of a value field X. */
	public static boolean isUncertaintyColumn(String name) {
		return name.startsWith("D") && isValueColumn(name.substring(1));
	}

	public static boolean isLevelColumn(String name) {return levelFieldMap.containsKey(name);}
	public static boolean isGammaColumn(String name) {return gammaFieldMap.containsKey(name);}
	public static boolean isDecayColumn(String name) {return decayFieldMap.containsKey(name);}
	public static boolean isDelayColumn(String name) {return delayFieldMap.containsKey(name);}
}

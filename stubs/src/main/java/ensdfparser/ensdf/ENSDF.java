package ensdfparser.ensdf;

import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.ENSDF); it is not that library.
// One ENSDF dataset read from its 80-column lines: the identification record (DSID 10-39,
// DSREF 40-65, PUB 66-74, DATE 75-80), history records, comments, parent, normalization and
// Q-value records, and the levels with the gammas, decays and delayed particles under each. The
// records before the first level are unplaced. A comment follows the record it belongs to when its
// record type (column 8) is that record's; any other comment belongs to the dataset.
public class ENSDF {
	private static final Pattern BAND=Pattern.compile("(BAND|SEQ)\\((\\S)\\)",Pattern.CASE_INSENSITIVE);
	private Nucleus nucleus=new Nucleus("");
	private String DSId0="",DSRefS="",DSPubS="",DSDateS="",decayRecordType="",DPType="";
	private Vector<History> historiesV=new Vector<History>();
	private Vector<Comment> comV=new Vector<Comment>();
	private Vector<Parent> parentsV=new Vector<Parent>();
	private Vector<Normal> normsV=new Vector<Normal>();
	private QValue qv=new QValue();
	private Vector<Level> levelsV=new Vector<Level>();
	private Vector<Beta> unpBetas=new Vector<Beta>();
	private Vector<ECBP> unpECBPs=new Vector<ECBP>();
	private Vector<Alpha> unpAlphas=new Vector<Alpha>();
	private Vector<DParticle> unpDParticles=new Vector<DParticle>();
	private Vector<Gamma> unpGammas=new Vector<Gamma>();
	private int firstLevelLineNo=-1,nBands=0;

	public ENSDF() {}

	/**
	 * Reads one dataset: from its first non-blank line (the identification record) up to the
	 * blank END record or the end of the lines.
	 */
	public void setValues(Vector<String> linesV) {
		//the lines of each record, with its continuation lines and comments, in the order read
		LinkedHashMap<Record,Vector<String>> recordLinesMap=new LinkedHashMap<Record,Vector<String>>();
		Vector<Vector<String>> comLinesVV=new Vector<Vector<String>>();
		Vector<String> pnLinesV=null,comLinesV=null,linesOfLast=null;
		String typeOfLast="",typeOfLine="";
		Level level=null;
		History his=null;
		int start=0;
		while(start<linesV.size() && linesV.get(start).trim().isEmpty()) start++;
		for(int i=start;i<linesV.size();i++) {
			String line=Record.pad(linesV.get(i));
			if(line.trim().isEmpty()) break;
			char c6=line.charAt(5),c7=line.charAt(6),c8=line.charAt(7);
			boolean isCont=c6!=' ' && c6!='1';
			String lastLineType=typeOfLine;
			typeOfLine=c7==' ' && c8==' '?"ID":c7==' ' && c8=='H'?"H":"";
			if(i==start) {
				nucleus=new Nucleus(line.substring(0,5));
				DSId0=Record.field(line,10,39);
				DSRefS=Record.field(line,40,65);
				DSPubS=Record.field(line,66,74);
				DSDateS=Record.field(line,75,80);
			}else if(Record.isCommentLine(line)) {
				String type=line.substring(7,9).trim();
				if(isCont && comLinesV!=null) {
					comLinesV.add(line);
					continue;
				}
				if(linesOfLast!=null && (type.equals(typeOfLast) || type.equals("N") && typeOfLast.equals("PN")
						|| typeOfLast.equals("D") && type.startsWith("D"))) {
					comLinesV=linesOfLast;
				}else {
					comLinesV=new Vector<String>();
					comLinesVV.add(comLinesV);
				}
				comLinesV.add(line);
				continue;
			}else if(isCont) {
				if(typeOfLine.equals(lastLineType) && typeOfLine.equals("ID")) {
					DSId0=(DSId0+" "+Record.field(line,10,39)).trim();//the DSID goes on
				}else if(typeOfLine.equals(lastLineType) && typeOfLine.equals("H")) {
					his.addLine(linesV.get(i));
				}else if(linesOfLast!=null && typeOfLast.endsWith(c8+"")) {
					linesOfLast.add(line);
				}
			}else if(typeOfLine.equals("H")) {
				his=new History();
				his.addLine(linesV.get(i));
				historiesV.add(his);
				linesOfLast=null;
			}else {
				Record r=null;
				typeOfLast=(c7=='P' && c8=='N')?"PN":c8+"";
				if(c7==' ' || typeOfLast.equals("PN")) switch(typeOfLast) {
				case "L":
					level=new Level();
					level.nucleus=nucleus;
					levelsV.add(level);
					if(firstLevelLineNo<0) firstLevelLineNo=i;
					r=level;
					break;
				case "G":
					Gamma g=new Gamma();
					(level==null?unpGammas:level.gammasV).add(g);
					r=g;
					break;
				case "B":
					Beta b=new Beta();
					(level==null?unpBetas:level.betasV).add(b);
					r=b;
					break;
				case "E":
					ECBP e=new ECBP();
					(level==null?unpECBPs:level.ECBPsV).add(e);
					r=e;
					break;
				case "A":
					Alpha a=new Alpha();
					(level==null?unpAlphas:level.alphasV).add(a);
					r=a;
					break;
				case "D":
					DParticle d=new DParticle();
					(level==null?unpDParticles:level.DParticlesV).add(d);
					if(DPType.isEmpty()) DPType=line.substring(8,9).trim();
					r=d;
					break;
				case "P":
					r=new Parent();
					parentsV.add((Parent)r);
					break;
				case "N":
					r=new Normal();
					normsV.add((Normal)r);
					break;
				case "PN":
					if(normsV.isEmpty()) normsV.add(new Normal());
					r=normsV.lastElement();
					break;
				case "Q":
					if(!qv.exists()) r=qv=new QValue();
					break;
				}
				if(r instanceof Decay && decayRecordType.isEmpty()) decayRecordType=typeOfLast;
				linesOfLast=r==null?null:new Vector<String>();//null for a record this reader skips, such as X or R
				if(typeOfLast.equals("PN")) pnLinesV=linesOfLast;
				else if(r!=null) recordLinesMap.put(r,linesOfLast);
				if(linesOfLast!=null) linesOfLast.add(line);
			}
			comLinesV=null;
		}
		for(Record r:recordLinesMap.keySet()) r.setValues(recordLinesMap.get(r));
		if(pnLinesV!=null) normsV.lastElement().setPNValues(pnLinesV);
		for(Vector<String> v:comLinesVV) comV.add(new Comment(v));
		findBands();
		placeGammas();
	}

	/** Bands and sequences are defined by dataset comments BAND(x)$ or SEQ(x)$ on levels; x is the flag. */
	private void findBands() {
		LinkedHashMap<String,String> bandTypeMap=new LinkedHashMap<String,String>();
		for(Comment c:comV) {
			Matcher m=BAND.matcher(c.head());
			if(c.type().equals("L") && m.matches()) bandTypeMap.put(m.group(2),m.group(1).toUpperCase());
		}
		nBands=bandTypeMap.size();
		Vector<String> flagsV=new Vector<String>(bandTypeMap.keySet());
		for(Level lev:levelsV) for(char f:lev.flag().toCharArray()) {
			String type=bandTypeMap.get(f+"");
			if(type!=null) {
				lev.setBand(type,f+"",flagsV.indexOf(f+"")+1);
				break;
			}
		}
	}

	/**
	 * Each gamma of a level gets that level as its initial level, and as its final level the one
	 * named by FL=, else the level of the same offset (X, SN...) closest to E(level)-E(gamma)-recoil,
	 * within three standard deviations or 1 keV.
	 */
	private void placeGammas() {
		for(int i=0;i<levelsV.size();i++) {
			Level lev=levelsV.get(i);
			for(Gamma g:lev.gammasV) {
				g.initialLevel=lev;
				g.ILI=i;
				String FL=g.FLRecord();
				double target=energy(lev.ES())-g.EF()-g.EF()*g.EF()/(2*931494.1*Math.max(nucleus.A(),1));
				double sigma=Math.sqrt(Math.pow(Math.max(lev.DEF(),0),2)+Math.pow(Math.max(g.DEF(),0),2));
				double best=Double.MAX_VALUE,d;
				for(int j=0;j<levelsV.size();j++) {
					Level f=levelsV.get(j);
					if(!FL.isEmpty()) {//FL=? names no level
						if(!f.ES().equalsIgnoreCase(FL) && !(f.EF()>=0 && Math.abs(f.EF()-Record.num(FL))<1E-3)) continue;
						d=0;
					}else {
						if(j==i || energy(f.ES())<0 || energy(lev.ES())<0 || g.EF()<0 || !offset(f.ES()).equals(offset(lev.ES()))) continue;
						d=Math.abs(energy(f.ES())-target);
						if(d>Math.max(3*Math.sqrt(sigma*sigma+Math.pow(Math.max(f.DEF(),0),2)),1)) continue;
					}
					if(d<best) {
						best=d;
						g.finalLevel=f;
						g.FLI=j;
					}
				}
			}
		}
	}

	/** A level energy above its offset: 0 for "X", 100 for "X+100"; -1 when there is no number. */
	private static double energy(String ES) {
		return Record.numberPart(ES).isEmpty() && !offset(ES).isEmpty()?0:Record.num(ES);
	}

	/** The symbolic offset of a level energy: "X" for "X", "1234.5+X" or "X+1234.5"; "" for a plain number. */
	private static String offset(String ES) {
		String n=Record.numberPart(ES);
		return (n.isEmpty()?ES:ES.replace(n,"")).replace("+","").trim().toUpperCase();
	}

	public Nucleus nucleus() {return nucleus;}
	public String DSId0() {return DSId0;}
	public String DSRefS() {return DSRefS;}
	public String DSPubS() {return DSPubS;}
	public String DSDateS() {return DSDateS;}
	/** The record type of the dataset's decay records: "B", "E" or "A"; "" when there are none. */
	public String decayRecordType() {return decayRecordType;}

	/**
	 * The decay named in the DSID, such as "226RA A DECAY" or "60CO B- DECAY (5.27 Y)": "B" for B-,
	 * "E" for EC, B+ and EC+B+, "A" for alpha, otherwise the mode as written (IT, SF, B-N...); ""
	 * for a dataset that is not a decay.
	 */
	public String decayTypeInDSID() {
		Matcher m=Pattern.compile("\\S+\\s+(\\S+)\\s+DECAY\\b").matcher(DSId0.toUpperCase());
		if(!m.find()) return "";
		String mode=m.group(1);
		if(mode.equals("B-")) return "B";
		if(mode.equals("EC") || mode.equals("B+") || mode.equals("EC+B+")) return "E";
		return mode;
	}

	/** The particle of the dataset's delayed-particle records (N, P, A...); "" when there are none. */
	public String DPType() {return DPType;}
	public int nBands() {return nBands;}
	public int nTotGam() {
		int n=unpGammas.size();
		for(Level lev:levelsV) n+=lev.nGammas();
		return n;
	}
	public int nUnpBetas() {return unpBetas.size();}
	public Vector<Beta> unpBetas() {return unpBetas;}
	public int nUnpECBPs() {return unpECBPs.size();}
	public Vector<ECBP> unpECBPs() {return unpECBPs;}
	public int nUnpAlphas() {return unpAlphas.size();}
	public Vector<Alpha> unpAlphas() {return unpAlphas;}
	public int nUnpDParticles() {return unpDParticles.size();}
	public Vector<DParticle> unpDParticles() {return unpDParticles;}
	public int nUnpGammas() {return unpGammas.size();}
	public Vector<Gamma> unpGammas() {return unpGammas;}
	public Vector<Level> levelsV() {return levelsV;}
	public int nLevels() {return levelsV.size();}
	public Level levelAt(int i) {return levelsV.get(i);}
	/** The index, in the lines given to setValues, of the first level record; -1 when there is none. */
	public int firstLevelLineNo() {return firstLevelLineNo;}
	public int nHis() {return historiesV.size();}
	public History historyAt(int i) {return historiesV.get(i);}
	public int nComments() {return comV.size();}
	public Comment commentAt(int i) {return comV.get(i);}
	public Vector<Comment> comV() {return comV;}
	public int nParents() {return parentsV.size();}
	public Parent parentAt(int i) {return parentsV.get(i);}
	public int nNorms() {return normsV.size();}
	public Normal normAt(int i) {return normsV.get(i);}
	/** The first normalization record; an empty one when the dataset has none. */
	public Normal norm() {return normsV.isEmpty()?new Normal():normsV.get(0);}
	public QValue qv() {return qv;}
}

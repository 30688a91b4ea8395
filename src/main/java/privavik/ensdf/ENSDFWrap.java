/*
 * Builds a nested view of one parsed ENSDF data set. updateENSDF wraps each level with its gammas,
 * along with each unplaced beta, EC/B+, alpha, delayed-particle and gamma record, and links every
 * placed gamma to its final level by index. gammaWrapsV holds the unplaced gammas followed by each
 * level's gammas in level order. printICCReport walks the same gammas to write
 * conversion-coefficient rows per shell, and writeICCReport saves that text to a file. Problems
 * found along the way are appended to a message string that callers read with getMessage and reset
 * with clearMessage.
 */
package privavik.ensdf;

import ensdfparser.ensdf.Alpha;
import ensdfparser.ensdf.Beta;
import ensdfparser.ensdf.DParticle;
import ensdfparser.ensdf.ECBP;
import ensdfparser.ensdf.ENSDF;
import ensdfparser.ensdf.FindValue;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.ensdf.EnsdfConfig;
import ensdfparser.nds.util.Str;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;

/**
 * Wrapper of an ENSDF data set holding its levels, gammas and unplaced records
 */
public class ENSDFWrap {
	private String dsid;
	private String NUCID;
	private String NUCIDPrefix; //the standard NUCID written in record fields
	private Header header;
	private String decayType;
	private String delayType;
	private String message;
	/**
	 * hasGamma and hasBand start false and are set true only by updateENSDF, when the data set
	 * reports gammas or bands.
	 */
	boolean hasGamma;
	boolean hasBand;
	int nBands;
	
	// levels in level order, and all gammas (unplaced first, then level by level)
	private Vector<LevelWrap> levelWrapsV;
	private Vector<GammaWrap> gammaWrapsV;
	
	// buffer for unplaced records
	private Vector<GammaWrap> unpGammaWrapsV;
	private Vector<DecayWrap> unpDecayWrapsV; //decays from parent level
	private Vector<DelayWrap> unpDelayWrapsV;
	
	public ENSDFWrap (){
		this.dsid = "";
		this.NUCID = "";
		this.NUCIDPrefix = "";
		this.decayType = "";
		this.delayType = "";
		this.message = "";
		
		hasGamma = false;
		hasBand = false;
		nBands = 0;
		
		levelWrapsV = new Vector<LevelWrap> ();
		gammaWrapsV = new Vector<GammaWrap> ();
		
		unpGammaWrapsV = new Vector<GammaWrap> ();
		unpDecayWrapsV = new Vector<DecayWrap> ();
		unpDelayWrapsV = new Vector<DelayWrap> ();
	}
	
	public ENSDFWrap (ENSDF ens){
		this();
		this.updateENSDF(ens);
	}
	
	/**
	 * Appends to the existing vectors rather than replacing them, so each call adds this data
	 * set's records to what is already held.
	 */
	public void updateENSDF (ENSDF ens){
		int A = ens.nucleus().A();
		String EN = ens.nucleus().EN();
		
		nBands = ens.nBands();
		if (nBands > 0){
			hasBand = true;
		}
		
		// NUCID is mass number plus element, e.g. A = 60 and EN "Ni" give "60Ni"; setNUCID also
		// derives NUCIDPrefix from it.
		this.setNUCID(A + EN);
		this.dsid = ens.DSId0();
		this.decayType = ens.decayRecordType();
		this.delayType = ens.DPType();
		
		// The decay type is kept only if it occurs in "BEA", e.g. "B" or "A"; any other value
		// becomes empty.
		if ("BEA".indexOf(this.decayType) < 0) this.decayType = "";
		if (ens.nTotGam() > 0){
			hasGamma = true;
		}
		
		this.header = new Header (ens);
		// Unplaced betas, EC/B+ records and alphas all share one list, in that order.
		for (int i = 0; i < ens.nUnpBetas(); i ++){
			this.unpDecayWrapsV.add(new DecayWrap (ens.unpBetas().get(i), NUCID));
		}
		for (int i = 0; i < ens.nUnpECBPs(); i ++){
			this.unpDecayWrapsV.add(new DecayWrap (ens.unpECBPs().get(i), NUCID));
		}
		for (int i = 0; i < ens.nUnpAlphas(); i ++){
			this.unpDecayWrapsV.add(new DecayWrap (ens.unpAlphas().get(i), NUCID));
		}
		for (int i = 0; i < ens.nUnpDParticles(); i ++){
			this.unpDelayWrapsV.add(new DelayWrap (ens.unpDParticles().get(i), NUCID));
		}
		for (int i = 0; i < ens.nUnpGammas(); i ++){
			this.unpGammaWrapsV.add(new GammaWrap (ens.unpGammas().get(i), NUCID));
		}
		
		// initially put all unplaced gammas to the total gamma list
		this.gammaWrapsV.addAll(this.unpGammaWrapsV);
		
		LevelWrap ilevel;
		LevelWrap flevel;
		GammaWrap gamma;
		for (int i = 0; i < ens.levelsV().size(); i ++){
			ilevel = new LevelWrap (ens.levelsV().get(i), NUCID);
			this.levelWrapsV.add(ilevel);
			this.gammaWrapsV.addAll(ilevel.gammaWrapsV());
			
			for (int j = 0; j < ilevel.gammaWrapsV().size(); j ++){
				gamma = ilevel.gammaWrapsV().get(j);
				try{
					// FLI is an index into levelWrapsV, which at this point holds only the levels
					// up to and including the current one. A final level later in the list, a bad
					// index, or a failure in any step below produces the warning instead. Each
					// final level records a feeding gamma at most once.
					flevel = this.levelWrapsV.get(gamma.FLI());
					gamma.put("ELF", flevel.ES().toUpperCase());
					gamma.put("DELF", flevel.DES());
					gamma.put("JF", flevel.JPI());
					gamma.put("ELI", ilevel.ES().toUpperCase());
					gamma.put("DELI", ilevel.DES());
					gamma.put("JI", ilevel.JPI());
					if (!flevel.feedingGammasV().contains(gamma)){
						flevel.feedingGammasV().add(gamma);
					}
				} catch (Exception e){
					this.writeMessageln("Warning: no final level for gamma=" + gamma.ES() + 
							" from level=" + ilevel.ES());
				}
			}
		}
	}
	
	/**
	 * If the file cannot be opened, the error goes to the message string and nothing is written;
	 * otherwise the whole report is built in memory before writing.
	 */
	public void writeICCReport (String filepath, String orderOption){
		PrintWriter out = null;
		try {
			out = new PrintWriter (new File (filepath));
		} catch (Exception e){
			this.writeMessageln("Error when writing ICC report: " +
					"file does not exist: \n   " + filepath);
			return ;
		}
		out.write(this.printICCReport(orderOption));
		out.close();
	}
	
	/**
	 * Generate a readable ICC report of the gammas with multipolarities.
	 * Gammas are sorted by energy if orderOption is "GAMMA".
	 * Gammas without a single mixed multipolarity are reported for both
	 * M1+E2 and E1+M2, with their references marked by "*".
	 */
	public String printICCReport (String orderOption){
		String out = "";
		String dataStr = "";
		String temp = "";
		String title = "";
		String type = "", ref = "", shell = "";
		HashMap<String, String> nameMap = new HashMap<String, String> ();
		// Keys starting with "D" hold uncertainties and are skipped. Each other key maps to its
		// text without the first and last character, e.g. a four-letter key keeps its middle two
		// letters.
		for (String key: EnsdfConfig.iccFieldMap.keySet()){
			if (key.startsWith("D")) continue;
			shell = key.substring(1, key.length() -1);
			nameMap.put(key, shell);
		}
		nameMap.put("ECC", "T"); // add for TOT ICC
		
		String option = orderOption.toUpperCase().trim();
		Vector<GammaWrap> gammasV = new Vector<GammaWrap> ();
		GammaWrap gamma;
		
		String s = "", ds = "";
		String EG = "", DEG = "", MUL = "";
		
		// Gammas are gathered in the same order as gammaWrapsV: unplaced first, then level by
		// level.
		gammasV.addAll(this.unpGammaWrapsV);
		for (int i = 0; i < this.levelWrapsV.size(); i ++){
			gammasV.addAll(this.levelWrapsV.get(i).gammaWrapsV());
		}
		if (option.equals("GAMMA")){
			Util.sortGammas(gammasV);
		}
		
		title = String.format("%-20s    %-5s    %-10s  %-3s    %-4s\n", "# NsrKey", "Shell", "IccVal", "Unc", "Type");
		int count = 0;
		for (int i = 0; i < gammasV.size(); i ++){
			gamma = gammasV.get(i);
			EG = gamma.get("EG");
			DEG = gamma.get("DEG");
			MUL = gamma.get("MUL");
			
			if (MUL.isEmpty()) continue;
			String tempDataStr = "";
			String mark = "";
			String[] MULs;
			
			// Only a multipolarity with "+" and no "," counts as a single mixed value.
			if (MUL.contains("+") && !MUL.contains(",")){
				MULs = new String[]{MUL};
			} else {
				MULs = new String[]{"M1+E2", "E1+M2"};
				mark = "*";
			}
			
			dataStr = "";
			for (String key: nameMap.keySet()){
				// A shell value may repeat as key_1, key_2 and so on, up to key_20; the scan stops
				// at the first missing suffix.
				Vector<String> multipleKeys = new Vector<String> ();
				if (gamma.dataMap().containsKey(key) && 
						!gamma.get(key).isEmpty()){
					multipleKeys.add(key);
					for (int k = 1; k <= 20; k ++){
						String name = key + "_" + k;
						if (gamma.dataMap().containsKey(name)){
							multipleKeys.add(name);
						} else {
							break;
						}
					}
					shell = nameMap.get(key);
					for (String name: multipleKeys){
						s = gamma.get(name);
						ds = gamma.get("D" + name);
						ref = gamma.get(name + "_REF");
						// A missing reference prints as "Entry". A reference longer than eight
						// characters keeps only its part before the first comma, e.g.
						// "XXXXXXXX,YY" gives "XXXXXXXX".
						if (ref == null || ref.isEmpty()){
							ref = "Entry";
						} else {
							if (ref.length() > 8){
								int n = ref.indexOf(",");
								if (n > 0){
									ref = ref.substring(0, n).trim();
								}
							}
						}
						// A value with no uncertainty goes through SDS2XDX multiply(1, 0.2f) with
						// error limit 99 to obtain s and ds; rows whose ds is still not numeric
						// are dropped.
						if (ds.isEmpty()){
							SDS2XDX sx = new SDS2XDX (s, ds);
							sx.setErrorLimit(99);
							sx = sx.multiply(1, 0.2f);
							s = sx.s();
							ds = sx.ds();
						}
						if (!Str.isNumeric(ds)) continue;
						
						type = "A";
						// Shells written with "/" are type R; all others are type A.
						if (shell.contains("/")) type = "R";
						dataStr += String.format(
								"%-20s    %-5s    %-10s  %-3s    %-4s\n", 
								ref + mark, shell, s, ds, type);
					}
				}
			}
			
			// Coefficients quoted in the gamma's comments get the same reference and uncertainty
			// handling, under the shell names returned by Util.findCCsInComments.
			HashMap<String, Vector<FindValue>> shellCCMap = Util.findCCsInComments(gamma);
			for (String name: shellCCMap.keySet()){
				Vector<FindValue> fvs = shellCCMap.get(name);
				for (FindValue fv: fvs){
					shell = name;
					s = fv.s();
					ds = fv.ds();
					ref = fv.ref();
					if (ref.isEmpty()){
						ref = "Entry";
					} else if (ref.length() > 8){
						int n = ref.indexOf(",");
						if (n > 0){
							ref = ref.substring(0, n).trim();
						}
					}
					if (ds.isEmpty()){
						SDS2XDX sx = new SDS2XDX (s, ds);
						sx.setErrorLimit(99);
						sx = sx.multiply(1, 0.2f);
						s = sx.s();
						ds = sx.ds();
					}
					if (!Str.isNumeric(ds)) continue;
					
					type = "A";
					if (shell.contains("/")) type = "R";
					dataStr += String.format(
							"%-20s    %-5s    %-10s  %-3s    %-4s\n", 
							ref + mark, shell, s, ds, type);
				}
			}
			
			// A gamma with no usable row prints nothing. Otherwise one block is written per
			// multipolarity candidate, so an unmarked gamma gives one block and a starred one
			// gives two, both with the same rows.
			if (dataStr.length() > 0){
				dataStr = title + dataStr;
				
				for (int j = 0; j < MULs.length; j ++){
					// The record line must be at least 65 characters, or substring throws. The
					// next two lines give nucleus, energy and uncertainty, then the multipolarity.
					temp = gamma.printRecordLine().substring(0, 65) + "\n";
					temp += String.format("%5s %10s   %2s\n", this.NUCIDPrefix, EG, DEG);
					temp += String.format("%8s   0    1\n", MULs[j]);
					
					tempDataStr = temp + dataStr;
					// count spans all gammas, so the separator goes before every block except the
					// first of the whole report.
					if (count > 0){
						tempDataStr = "*NEW--------------------------------------------------------------\n" + tempDataStr;
					}
					out += tempDataStr;
					
					count ++;
				}
			}
		}
		
		return out;
	}
	
	public String DSID (){
		return this.dsid;
	}
	
	public Header header (){
		return this.header;
	}
	
	public String decayType (){
		return this.decayType;
	}
	
	public String delayType (){
		return this.delayType;
	}
	
	public boolean hasGamma (){
		return this.hasGamma;
	}
	
	public boolean hasBand (){
		return this.hasBand;
	}
	
	public int nBands(){
		return this.nBands;
	}
	
	public void setDSID (String s){
		this.dsid = s;
	}
	
	public void setHeader (Header h){
		this.header = h;
	}
	
	public void setDecayType (String s){
		this.decayType = s;
	}
	
	public void setDelayType (String s){
		this.delayType = s;
	}
	
	public String NUCID (){
		return NUCID;
	}
	
	public String NUCIDPrefix (){
		return NUCIDPrefix;
	}
	
	public void setNUCID (String s){
		NUCID = s;
		NUCIDPrefix = Util.makeNUCIDPrefix(s);
	}
	
	/**
	 * The inverse of setNUCID: the prefix is stored as given, and NUCID is its trimmed form.
	 */
	public void setNUCIDPrefix (String s){
		NUCIDPrefix = s;
		NUCID = s.trim();
	}
	
	public Vector<LevelWrap> levelWrapsV (){
		return this.levelWrapsV;
	}
	
	public Vector<GammaWrap> gammaWrapsV (){
		return this.gammaWrapsV;
	}
	
	public Vector<GammaWrap> unpGammaWrapsV (){
		return this.unpGammaWrapsV;
	}
	
	public Vector<DecayWrap> unpDecayWrapsV (){
		return this.unpDecayWrapsV;
	}
	
	public Vector<DelayWrap> unpDelayWrapsV (){
		return this.unpDelayWrapsV;
	}
	
	public void clearMessage (){
		this.message = "";
	}
	
	public String getMessage(){
		return this.message;
	}
	
	/**
	 * Messages accumulate until clearMessage; nothing in this class prints them.
	 */
	public void writeMessage (String msg){
		this.message += msg;
	}
	
	public void writeMessageln (String msg){
		this.message += msg + "\n";
	}
}

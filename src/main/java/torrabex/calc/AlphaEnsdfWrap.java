/*
 * Wraps one ENSDF dataset and, only for alpha-decay datasets, derives the quantities an r0/HF
 * calculation needs. Either constructor ends in setENSDF, which resets the per-dataset maps and
 * then works in order: nucleus and parity, masses, an r0 quoted in comments, Q and parent level,
 * total decay energy with screening, half-life, and branching ratio. It then walks every alpha
 * record on every level and fills ETMap, adjustedIAMap, AIAMap and pT12Map. Exceptions are printed
 * and swallowed, so a failure can leave later values unset. calcHFMap and the r0 setters are
 * filled only through the public methods.
 */
package torrabex.calc;

import ensdfparser.calc.XDX;
import ensdfparser.ensdf.Alpha;
import ensdfparser.ensdf.Comment;
import ensdfparser.ensdf.ENSDF;
import ensdfparser.ensdf.FindValue;
import ensdfparser.ensdf.Level;
import ensdfparser.ensdf.Normal;
import ensdfparser.ensdf.Nucleus;
import ensdfparser.ensdf.Parent;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.util.Str;

import java.util.LinkedHashMap;
import java.util.Vector;

public class AlphaEnsdfWrap {
	/**
	 * Collects dataset-level messages by appending, and setENSDF does not reset it.
	 */
	String message = "";
	ENSDF ens = null;
	SDS2XDX inputR0 = null;
	SDS2XDX calcR0 = null;
	SDS2XDX refR0 = null;
	SDS2XDX R0 = null;
	SDS2XDX Mr = null;
	SDS2XDX M = null;
	SDS2XDX ma = null;
	SDS2XDX QA = null;
	SDS2XDX EP = null;
	SDS2XDX ET0 = null;
	SDS2XDX T12 = null;
	SDS2XDX BR = null;
	int Z = -1;
	int N = -1;
	String NUCID = "";
	String parentNUCID = "";
	boolean isAlpha = false;
	boolean isEvenZ = false;
	boolean isEvenN = false;
	boolean isEvenEven = false;
	boolean isUseInputR0 = false;
	boolean isAssumedBR = false; 
	boolean isAssumedIA = false;
	/**
	 * Nothing in this class adds entries; calcHF reads from it.
	 */
	LinkedHashMap<Alpha, SDS2XDX> calcHFMap = new LinkedHashMap<>();
	/**
	 * The per-alpha maps follow the level-then-alpha loop order; ETMap may hold null, and alphas
	 * with non-positive intensity get no AIA, adjusted IA or pT12 entry.
	 */
	LinkedHashMap<Alpha, SDS2XDX> ETMap = new LinkedHashMap<>();
	LinkedHashMap<Alpha, SDS2XDX> AIAMap = new LinkedHashMap<>();
	LinkedHashMap<Alpha, SDS2XDX> pT12Map = new LinkedHashMap<>();
	LinkedHashMap<Alpha, SDS2XDX> adjustedIAMap = new LinkedHashMap<>();
	LinkedHashMap<Alpha, String> msgMap = new LinkedHashMap<>();
	/**
	 * Copied once at construction, so later changes to AlphaControl.errorLimit do not reach this
	 * field.
	 */
	int errorLimit = AlphaControl.errorLimit;
	String noteForR0 = "";

	public AlphaEnsdfWrap(ENSDF ens) {
		setENSDF(ens);
	}
	
	public AlphaEnsdfWrap(Vector<String> linesV) throws Exception {
		ens = new ENSDF();
		ens.setValues(linesV);
		setENSDF(ens);
	}

	private void setENSDF(ENSDF ens) {
		inputR0 = null;
		calcR0 = null;
		R0 = null;
		isAlpha = false; // stays false unless the dataset is an alpha decay
		noteForR0 = "";
		isAssumedBR = false; 
		isAssumedIA = false;
		calcHFMap.clear();
		adjustedIAMap.clear();
		ETMap.clear();
		AIAMap.clear();
		pT12Map.clear();
		msgMap.clear();
		this.ens = ens;
		
		try {
			// Any decay type other than "A" returns with isAlpha false and no derived values.
			if (!ens.decayTypeInDSID().equals("A")) return; // not alpha decay
			
			// found basics info. 
			Nucleus nuc = ens.nucleus();
			NUCID = nuc.nameENSDF().trim();
			Z = nuc.Z();
			N = nuc.N();
			isEvenZ = (Z%2==0);
			isEvenN = (N%2==0);
			isEvenEven = (isEvenZ && isEvenN);
			parentNUCID = ens.parentAt(0).nucleus().nameENSDF();
			isAlpha = true;
			// NUCID must be set before findInputR0, because the comment scan strips NUCID from the
			// text.
			findMass();
			findInputR0();
			// if R0 is found in input, use it; update later with user-control 
			if (inputR0 != null) R0 = inputR0;

			// Find QA & EP
			Parent pa = ens.parentAt(0);
			Level pLev = pa.level();
			
			// With the AME switch on, Q comes from a table keyed by the parent NUCID; otherwise it
			// is parsed from the dataset's Q field.
			if (AlphaControl.isUseQFromAME) {
				String pNUCID = pa.nucleus().nameENSDF();
				QA = AlphaConfig.getQAFromAME(pNUCID);
			// use Q field in dataset and find error/uncertainty 
			} else {
				QA = new SDS2XDX(pa.QS(), pa.DQS(), errorLimit);
			}
			
			// Get parent level energy & uncertainty
			String eps = pLev.ES();
			String deps = pLev.DES();
			// A ground-state parent with a blank energy uncertainty is treated as exact.
			if (pLev.EF()==0 && deps.isEmpty()) deps = "0";
			EP = new SDS2XDX(eps, deps, errorLimit);
			
			// Calculate ET0= QA+EP; for parent, EP = 0
			ET0 = QA.clone();
			// The parent level energy is added only for an excited parent; for the ground state
			// ET0 is just QA.
			if (pLev.EF() > 0) ET0 = ET0.add(EP);
			
			// Atomic screening correction [in MeV]
			int ZP = Z+2;
			// ZP is the parent's proton number (daughter Z+2); for ZP=94 this gives
			// 94^0.4*(6138.2-80)*0.001, about 37.3.
			double se = Math.pow(ZP, 0.4) * (ZP * 65.3 - 80) * 0.001;
			if (ET0 != null && ET0.x() > 0) {
				ET0 = ET0.add(se,0);
			}
			
			// T12 & uncertainty
			double t = pLev.T12D();
			// Asymmetric spreads are taken from the parsed upper and lower limits around t.
			double dtu = pLev.T12UpperD() - t;
			double dtl = t - pLev.T12LowerD();
			String ts = pLev.T12S();
			String dts = pLev.DT12S();
			SDS2XDX tempT = new SDS2XDX(ts, dts);
			boolean isGoodDT = false;
			// T12 is only built for a positive half-life.
			if (t>0) {
				T12 = new SDS2XDX();
				T12.setErrorLimit(errorLimit);
				// Only a numeric uncertainty with non-negative parsed parts counts as good and is
				// stored as given.
				if (tempT.dxu() >= 0 && tempT.dxl() >=0 && !dts.isEmpty() && !Str.isLetters(dts)) {
					T12.setValues(t, dtu, dtl, errorLimit);
					isGoodDT = true;
				} else if (dts.isEmpty()){
					T12.setValues(t, 0.);
					T12.setDS(dts);
					dtu = dtl = t * 0.2;
				} else if (dts.startsWith("L")){
					dtu = 0;
					// A limit leaves the lower bound at min(t*1e-6, 1e-6), just above zero.
					dtl = t - Math.min(t * 1e-6, 1e-6);
					T12.setValues(t,dtu,dtl, errorLimit);
					T12.setDS(dts);
				} else if (dts.startsWith("G")){
					dtu = t * 1e6;
					dtl = 0;
					T12.setValues(t,dtu,dtl, errorLimit);
					T12.setDS(dts);
				} else {
					T12.setValues(t, 0.);
					T12.setDS(dts);
					dtu = dtl = t * 0.5;
				}
			}
			

			// Branching ratio (BR) & its uncertainty: calc. partial T12
			Normal norm = ens.norm();
			double br = norm.BRD();
			double dbr = norm.DBRD();
			double dbru = dbr;
			double dbrl = dbr;
			String brs = norm.BRS();
			String dbrs = norm.DBRS();

			BR = new SDS2XDX(brs, dbrs);
			// d is the distance of the branching from 1 and caps the assumed uncertainties below.
			double d = Math.abs(br-1);
			dbru = BR.dxu();
			dbrl = BR.dxl();
			boolean isGoodDBR = false; // a good uncertainty
			// A blank branching with a non-blank uncertainty is only reported; with both blank,
			// BR=1 is assumed and marked exact.
			if (brs.isEmpty()) {
				if (!dbrs.isEmpty()) {
					writeMessage("***Error: invalid decay branching"+"\n");
				} else {
					br = 1;
					dbr = 0;
					dbru = dbr;
					dbrl = dbr;
					isAssumedBR = true;
					BR.setValues(br, dbru, dbrl, errorLimit);
					BR.setDS("0");
					isGoodDBR = true;
				}
			} else if (br > 0){
				if (dbru >= 0 && dbrl >=0 && !dbrs.isEmpty() && !Str.isLetters(dbrs)) {
					isGoodDBR = true;
				} else {
					isGoodDBR = false;
					if (dbrs.isEmpty()) {
						// With no uncertainty, a branching near 1 takes its uncertainty from d:
						// d<=0.01 gives 0, d<=0.02 gives 0.01, d<=0.1 gives d. For example br=0.95
						// gives ±0.05, while br=0.5 gives +0.1/-0.1 from the 20% rule.
						if (d <= 0.1000001) {
							if (d <= 0.01000001) {
								dbrl = dbru = 0.;
							} else if (d <= 0.02000001) {
								dbrl = dbru = 0.01;
							} else {
								dbrl = dbru = d;
							}
							isGoodDBR = true;
						} else {
							dbru = Math.min(br*0.2, d);
							dbrl = br*0.2;
						}
					} else if (dbrs.startsWith("L")) {
						dbru = 0;
						dbrl = br - Math.min(br * 1e-6, 1e-6);
					} else if (dbrs.startsWith("G")) {
						dbru = d;
						dbrl = 0;
						isGoodDBR = true;
					} else {
						dbru = Math.min(br*0.5, d);
						dbrl = br*0.5;
					}
					BR.setValues(br, dbru, dbrl, errorLimit);
					// Only uncertainties not judged good keep the original text as their DS label.
					if (!isGoodDBR) {
						BR.setDS(dbrs);
					}
				}
			}
			
			boolean useEA = false;
			// if ET0 is not "numeric" value, use E(alpha)
			if (ET0 == null || ET0.x() <=0 || !Str.isNumeric(ET0.s())) {
				useEA = true;
				writeMessage("***Warnng: non-numerical Q value or parent E(level). Using E(alpha) for decay energy"+"\n");
			}
			
			// factor is 1+ma/M, e.g. about 1.0168 for M near 238.05.
			SDS2XDX factor = ma.divided(M, true);
			factor = factor.add(1.,0.);
			
			// now go through levels
			for (Level lev : ens.levelsV()) {
				SDS2XDX EL = new SDS2XDX(lev.ES(), lev.DES(), errorLimit);
				// Each level energy uses the global error limit, not this instance's copy.
				EL.setErrorLimit(AlphaControl.errorLimit);

				// Loop all alpha-decay to this level
				for (Alpha alp : lev.AlphasV()) {
					// use Q, or in principle, E(alpha) followed by Q value of decay branching record to calculate ET
					SDS2XDX ET = null;
					if (ET0 != null) {
						// A zero level energy reuses ET0 unchanged; otherwise ET is ET0 minus the
						// level energy.
						if (EL.x()==0) ET = ET0.clone();
						else ET = ET0.subtract(EL);
					}
					// In E(alpha) mode, only alphas with EF>0 get an energy scaled by factor; the
					// others keep the Q-based ET, which may be null.
					if (useEA && alp.EF() > 0) {
						ET = new SDS2XDX(alp.ES(), alp.DES(), errorLimit);
						ET = ET.multiply(factor);
					}
					ETMap.put(alp, ET);

					// The appended space keeps charAt(0) valid when the flag is empty.
					String flag = alp.flag() + " ";
					
					// find intensity and uncertainty for alpha & apply corrections
					// initial value of alpha intensity
					String ias = alp.RIS();
					String dias = alp.DRIS();
					double ia = alp.ID();
					double diau = alp.DID();
					double dial = alp.DID();
					SDS2XDX AIA = new SDS2XDX(ias, dias, errorLimit);
					diau = AIA.dxu();
					dial = AIA.dxl();
					boolean isGoodDIA = false;
					XDX xdx = null;
					
					String tempDS = dias;
					
					//clean-up isAssumedIA
					isAssumedIA = false;
					
					// start alpha IA uncertainty checks
					if (lev.EF()==0 && lev.nAlphas() == 1 && alp.RIS().isEmpty() && alp.EF() > 0) { // only one alpha decay and EF > 0
						ia = 100.;
						diau = 0.;
						dial = 0.;
						isAssumedIA = true;
						tempDS = "0";
						isGoodDIA = true;
					} else if (ias.isEmpty()) { // IA is empty
						// The alpha is then kept or skipped by the ia<=0 test below.
						writeMessage("***Error: no alpha branching. r0 can't be calculated"+"\n");
					} else { // IA is not empty
						// d is reused here as the distance of the intensity from 100.
						d = Math.abs(alp.ID()-100.);
						// The & flag goes through AlphaControl.absRI1, which sets value and
						// uncertainty to the midpoint rule.
						if (!flag.isEmpty() && flag.charAt(0) == '&') {
							xdx = AlphaControl.absRI1.get(AIA.x(), AIA.dx(), AIA.s(), AIA.ds(), flag.charAt(0));
							ia = xdx.x;
							diau = xdx.dxu;
							dial = xdx.dxl;
							isGoodDIA = true;
						} else if (Str.isNumeric(dias) || !dias.isEmpty() && !Str.isLetters(dias)) {
							isGoodDIA = true;
						} else {
							if (dias.isEmpty()) {
								// These are the same tiers as for the branching, in percent: ia=96
								// with blank uncertainty gives d=4 and ±4.
								if (d <= 10.000001) {
									if (d <= 1.000001) {
										dial = diau = 0.;
									} else if (d <= 2.000001) {
										dial = diau = 1.;
									} else {
										dial = diau = d;
									}
									isGoodDIA = true;
								} else {
									diau = Math.min(ia*0.2, d);
									dial = ia*0.2;
								}
							} else if (dias.startsWith("L")) {
								diau = 0;
								dial = ia - Math.min(ia * 1e-6, 1e-6);
							} else if (dias.startsWith("G")) {
								diau = d;
								dial = 0;
								isGoodDIA = true;
							} else {
								diau = Math.min(ia*0.5, d);
								dial = ia*0.5;
							}
						}
					}

					// A non-positive intensity leaves this alpha with only its ETMap entry.
					if (ia <= 0) continue;
					
					SDS2XDX adjustedIA = new SDS2XDX();
					// if for ground-state alpha decay, only one branching, we can assume branching = 100%
					adjustedIA.setValues(ia, diau, dial, errorLimit);
					if (!isGoodDIA || isAssumedIA) {
						adjustedIA.setDS(tempDS);
					}
					adjustedIAMap.put(alp, adjustedIA);

					// true alpha IA = IA * BR
					xdx = new XDX(ia, diau, dial);
					xdx = xdx.multiply(br, dbru, dbrl);
					AIA.setValues(xdx.x, xdx.dxu, xdx.dxl, errorLimit);
					AIA = AIA.divided(100);

					// When either input had a non-standard uncertainty, the raw strings are
					// combined, and a non-numeric label with negative parsed dxu is copied to AIA.
					if (!isGoodDBR || !isGoodDIA) {
						SDS2XDX sx1 = new SDS2XDX(brs, dbrs);
						SDS2XDX sx2 = new SDS2XDX(ias, dias);
						sx1 = sx1.multiply(sx2);
						if (!Str.isNumeric(sx1.ds()) && sx1.dxu() < 0) {
							AIA.setDS(sx1.ds());
						}
					}

					// partial T12 = T12 / AIA
					SDS2XDX pT12 = new SDS2XDX();
					// Without a half-life, an empty pT12 is still stored for this alpha.
					if (T12 != null) {
						// This uses the t spreads chosen above, including the fallbacks: t=10 with
						// AIA=0.40 gives 25.
						xdx = new XDX( t, dtu, dtl);
						xdx = xdx.divided(AIA.x(), AIA.dxu(), AIA.dxl());
						
						pT12.setValues(xdx.x, xdx.dxu, xdx.dxl, errorLimit);
						// If any of the three inputs had a non-standard uncertainty, a letter or
						// blank label from combining the raw strings is carried onto pT12.
						if (!isGoodDT || !isGoodDBR || !isGoodDIA) {
							SDS2XDX sx1 = new SDS2XDX(ts, dts);
							SDS2XDX sx2 = new SDS2XDX(ias, dias);
							SDS2XDX sx3 = new SDS2XDX(brs, dbrs);
							sx2 = sx2.multiply(sx3);
							sx1 = sx1.divided(sx2);
							if (!Str.isNumeric(sx1.ds()) && (Str.isLetters(sx1.ds()) || sx1.ds().isEmpty())) {
								pT12.setDS(sx1.ds());
							}
						}
					}

					AIAMap.put(alp, AIA);
					pT12Map.put(alp, pT12);
				}
			}		

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Table masses are divided by 1e6 to match the fallbacks, which are A=Z+N for the nucleus and
	 * a fixed value for 4He. Mr is the reduced mass M·ma/(M+ma), about 3.936 for M=238.
	 */
	public void findMass() {
		try {
			// mass from AME
			M = AlphaConfig.getMass(NUCID);
			if (M==null) {
				M = new SDS2XDX(""+(Z+N),"0", errorLimit);
			} else {
				M = M.divided(1.0e6);
			}
			
			ma = AlphaConfig.getMass("4HE");
			if (ma==null) {
				ma = new SDS2XDX("4.0026030540466309","0", errorLimit);
			} else {
				ma = ma.divided(1.0e6);
			}
			
			if (M.x() > 0 && M.x() > 0) {
				SDS2XDX sx1 = M.add(ma);
				SDS2XDX sx2 = M.multiply(ma);
				Mr = sx2.divided(sx1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dataset-level comments are searched first, skipping the generic r0 sentence; otherwise the
	 * first alpha of the first level is searched without that skip. A hit also sets isUseInputR0.
	 */
	public void findInputR0() {
		try {
			SDS2XDX R0 = findR0InCommentsV(ens.comV(), true); // skip the generic r0 comment
			if (R0==null && ens.nLevels() > 0) {
				Level lev = ens.levelAt(0);
				if (lev.nAlphas() > 0) {
					R0 = findR0InCommentsV(lev.alphaAt(0).commentV(), false);
				}
			}
			if (R0 != null) {
				inputR0 = R0;
				isUseInputR0 = true;
			}
		} catch (Exception e) {	
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first R0 found in an explicit HF comment's first sentence, after uppercasing it
	 * and stripping brace markup, NUCID and parentheses. Returns null if there is no hit or any
	 * exception occurs.
	 */
	public SDS2XDX findR0InCommentsV(Vector<Comment> comsV, boolean excludeGenericCom) {
		try {
			for (int i=0; i < comsV.size(); i++) {
				Comment c  = comsV.get(i);
				if (c.isExplicit()) {
					if (c.head().equals("HF")) {
						String s = c.rawBody();
						s = Str.firstSentance(s).toUpperCase();
						if (s.startsWith("THE NUCLEAR RADIUS PARAMETER R{-0}") && excludeGenericCom) continue;
						s = s.replace("{-", "").replace("{+", "").replace("}", "").replace("{I", "").trim().replace("{", ""); 
						s = s.replace(NUCID, "").replace("(", "").replace(")", "").trim();
						FindValue fv = new FindValue();
						fv.findValueInEntry(s, "R0");
						if (fv.canGetX()) {
							return new SDS2XDX(fv.s(), fv.ds(), errorLimit);
						}
					}
				}
			}
		} catch (Exception e) {	
		}
		return null;
	}
	
	public boolean isAlpha() {
		return isAlpha;
	}
	
	public boolean isEvenZ() {
		return isEvenZ;
	}
	
	public boolean isEvenN() {
		return isEvenN;
	}

	public boolean isEvenEven() {
		return isEvenEven;
	}
	
	public SDS2XDX inputR0() {
		return inputR0;
	}
	
	public SDS2XDX calcR0() {
		return calcR0;
	}
	
	public SDS2XDX refR0() {
		return refR0;
	}
	
	public SDS2XDX R0() {
		return R0;
	}
	
	public SDS2XDX ET0() {
		return ET0;
	}

	public SDS2XDX EP() {
		return EP;
	}

	public SDS2XDX QA() {
		return QA;
	}
	
	public SDS2XDX BR() {
		return BR;
	}
	
	public SDS2XDX T12() {
		return T12;
	}
	
	/**
	 * The setters store clones, so later changes to the argument do not reach this wrapper; null
	 * clears the value.
	 */
	public void setET0(SDS2XDX sx) {
		if (sx != null) ET0 = sx.clone();
		else ET0=null;
	}
	
	public void setEP(SDS2XDX sx) {
		if (sx != null) EP = sx.clone();
		else EP=null;
	}

	public void setQA(SDS2XDX sx) {
		if (sx != null) QA = sx.clone();
		else QA=null;
	}

	public void setBR(SDS2XDX sx) {
		if (sx != null) BR = sx.clone();
		else BR=null;
	}

	public void setT12(SDS2XDX sx) {
		if (sx != null) T12 = sx.clone();
		else T12=null;
	}

	public void setInputR0(SDS2XDX sx) {
		if (sx != null) inputR0 = sx.clone();
		else inputR0=null;
	}
	
	/**
	 * Copies r's values into a fresh object carrying this instance's error limit; setCalcR0 and
	 * setRefR0 do the same.
	 */
	public void setR0(SDS2XDX r) {
		R0 = new SDS2XDX();
		R0.setValues(r);
		R0.setErrorLimit(errorLimit);
	}
	public void setCalcR0(SDS2XDX r) {
		calcR0 = new SDS2XDX();
		calcR0.setValues(r);
		calcR0.setErrorLimit(errorLimit);
	}
	public void setRefR0(SDS2XDX r) {
		refR0 = new SDS2XDX();
		refR0.setValues(r);
		refR0.setErrorLimit(errorLimit);
	}
	public void setNoteForR0(String s) {
		noteForR0 = s;
	}
	
	public String noteForR0() {return noteForR0;}
	
	public boolean isUseInputR0() {
		return isUseInputR0;
	}
	
	public void setIsUseInputR0(boolean b) {
		isUseInputR0 = b;
	}
	
	public boolean isAssumedBR() {
		return isAssumedBR;
	}
	
	public boolean isAssumedIA() {
		return isAssumedIA;
	}
	
	public String NUCID() {
		return NUCID;
	}
	
	public String parentNUCID() {
		return parentNUCID;
	}
	
	public SDS2XDX reducedMass() {
		return Mr;
	}
	
	public ENSDF getENSDF() {
		return ens;
	}
	
	public LinkedHashMap<Alpha, SDS2XDX> calcHFMap(){
		return calcHFMap;
	}
	
	public LinkedHashMap<Alpha, SDS2XDX> AIAMap(){
		return AIAMap;
	}
	public LinkedHashMap<Alpha, SDS2XDX> pT12Map(){
		return pT12Map;
	}
	public LinkedHashMap<Alpha, SDS2XDX> ETMap(){
		return ETMap;
	}
	public LinkedHashMap<Alpha, SDS2XDX> adjustedIAMap(){
		return adjustedIAMap;
	}
	
	public SDS2XDX calcHF(Alpha a) {
		return calcHFMap.get(a);
	}
	
	public void clearMessage() {message="";}
	public String getMessage() {return message;}
	public void writeMessage(String msg) {message += msg;}
	public void writeMessageln(String msg) {message += msg+"\n";}

	/**
	 * Stores an empty string rather than removing the entry.
	 */
	public void clearMessage(Alpha a) {msgMap.put(a, "");}
	/**
	 * Returns null for an alpha that has no entry yet.
	 */
	public String getMessage(Alpha a) {
		try {
			return msgMap.get(a);
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * Appends to the alpha's text, starting a new entry if none exists; writeMessageln also adds a
	 * newline.
	 */
	public void writeMessage(Alpha a, String msg) {
		try {
			String msg0 = msgMap.get(a);
			if (msg0 == null) msg0 = "";
			msg0 += msg;
			msgMap.put(a, msg0);
		} catch (Exception e) {
		}
	}
	public void writeMessageln(Alpha a, String msg) {
		try {
			String msg0 = msgMap.get(a);
			if (msg0 == null) msg0 = "";
			msg0 += msg+"\n";
			msgMap.put(a, msg0);
		} catch (Exception e) {
		}
	}

}

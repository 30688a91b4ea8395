/*
 * Holds one level record as string fields keyed by the names in EnsdfConfig.levelFieldMap, fills
 * them from a parsed Level along with wrapped decays, delayed particles and gammas, and writes the
 * whole block back as ENSDF text. updateRecords is the input path: it copies direct values, maps
 * continuation records onto field keys or into comment lines, and builds the child wraps.
 * printENSDF is the output path: the L line and its continuations come first, then comment and
 * document lines, then each child's own ENSDF text. Warnings from the children are passed on
 * through writeMessageln.
 */
package privavik.ensdf;

import ensdfparser.ensdf.Beta;
import ensdfparser.ensdf.Comment;
import ensdfparser.ensdf.ContRecord;
import ensdfparser.ensdf.DParticle;
import ensdfparser.ensdf.DecayMode;
import ensdfparser.ensdf.ECBP;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;
import ensdfparser.nds.ensdf.EnsdfConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class LevelWrap extends ENSDFRecord {
    //objects for level record
    private Vector<GammaWrap> gammaWrapsV = new Vector<>();
    /**
     * Kept apart from gammaWrapsV; printENSDF writes only gammaWrapsV, so gammas placed here are
     * not part of this level's output.
     */
    private Vector<GammaWrap > feedingGammasV = new Vector<>();
    /**
     * updateRecords fills this with betas, then ECBP entries, then alphas, and printDecays writes
     * them in that same order.
     */
    private Vector<DecayWrap> decayWrapsV = new Vector<>();
    private Vector<DelayWrap> delayWrapsV = new Vector<>();
    /**
     * Returned by the offset() override; it stays 0.1 until setOffset changes it.
     */
    private float offset = 0.1f;


    public LevelWrap(String NUCID){
        recordTypeName = "LEVEL";
        recordTypeTag = "L";
        commentTypeName = "CL";
        documentTypeName = "DL";

        setNUCID(NUCID);

        //dataMap initialized with keys.
        for(String key: EnsdfConfig.levelFieldMap.keySet()){
            // Every key of levelFieldMap is seeded with an empty string, so those fields have a
            // value even when no Level is loaded.
            dataMap.put(key, "");
        }
    }

    public LevelWrap(Level level, String NUCID){
        this(NUCID);
        // Runs after the seeding constructor, so values from the Level overwrite the empty
        // defaults.
        updateRecords(level);
    }
    public LevelWrap(String NUCID, DataControl control){
        this(NUCID);
        this.setControl(control);
    }

    public LevelWrap(Level level, String NUCID, DataControl control){
        this(level, NUCID);
        // Same as the Level constructor, then attaches control, which printENSDF reads to order
        // user-defined data and comment data.
        this.setControl(control);
    }

    public String printENSDF(){
        StringBuilder out = new StringBuilder();
        out.append(this.printRecordLine());
        out.append(printContinuation("2 L ", EnsdfConfig.levelMOMMap, "moment"));
        out.append(printContinuation("2 L ", EnsdfConfig.levelWidthMap, "width"));
        out.append(printEMs("2 L ", EnsdfConfig.levelEMMap));

        // control decides whether user-defined data lines come before or after comment data lines;
        // both use the cL prefix.
        if(control.isPrintLUDDFirst()){
            out.append(printUserDefined("L", " cL "));
            out.append(printCommentData("L", " cL "));
        }else{
            out.append(printCommentData("L", " cL "));
            out.append(printUserDefined("L", " cL "));
        }

        // commentBuffer is read only after printRecordLine has cleared and refilled it above, so
        // it holds entries from this call only.
        out.append(printTexts(" cL ", commentBuffer));//comments made by printRecordLine
        out.append(printTexts(" cL ", commentsV));
        out.append(printTexts(" dL ", documentsV));
        // Child records follow the level's own lines: decays, then delayed particles, then gammas.
        out.append(printDecays());
        out.append(printDelays());
        out.append(printGammas());
        return  out.toString();
    }

    private String printGammas(){
        StringBuilder out = new StringBuilder();
        String msg = ""; //warning messages for check
        for(int i = 0, n = gammaWrapsV.size(); i < n ; i++){
            // Each gamma's text is appended in list order; a non-empty message from that gamma is
            // written as its own line, and empty ones are skipped.
            GammaWrap gamma = gammaWrapsV.get(i);
            out.append(gamma.printENSDF());
            msg = gamma.getMessage() ;
            if(msg.length() > 0){
                writeMessageln(msg);
            }
        }
        return out.toString();
    }

    private String printDelays(){
        StringBuilder out = new StringBuilder();
        String msg = ""; //warning messages for check
        for(int i = 0, n = delayWrapsV.size(); i < n ; i++){
            // Same pattern as printGammas, for delayed-particle wraps.
            DelayWrap delay = delayWrapsV.get(i);
            out.append(delay.printENSDF());
            msg = delay.getMessage() ;
            if(msg.length() > 0){
                writeMessageln(msg);
            }
        }
        return out.toString();
    }

    private  String printDecays(){
        StringBuilder out = new StringBuilder();
        String msg = ""; //warning messages for check
        for(int i = 0, n = decayWrapsV.size(); i < n ; i++){
            // Same pattern as printGammas, for decay wraps.
            DecayWrap decay = decayWrapsV.get(i);
            out.append(decay.printENSDF());
            msg = decay.getMessage() ;
            if(msg.length() > 0){
                writeMessageln(msg);
            }
        }
        return out.toString();
    }

    //print the L record line and its continuation records
    private String printRecordLine(){
        // The first line is built field by field, then optional lines are gathered in the order
        // XREF, ISPIN, g-factor, decay modes, FLAG, and lines left in continuationBuffer are added
        // last.
        StringBuilder out = new StringBuilder();
        String continuation = "", val="", unc="", temp="";
        String prefix = NUCIDPrefix + "  L ";
        String line =prefix;
        ArrayList<String> levelRecordNames = new ArrayList<>(
                Arrays.asList("EL", "T", "L", "S",  "MS", "LQUE"));

        // Both buffers are cleared first so only entries produced by this call are printed.
        commentBuffer.clear();
        continuationBuffer.clear();

        //print the 1st line
        for(int i = 0; i < levelRecordNames.size(); i++){
            // Fields go in the order EL, T, L, S, MS, LQUE; each call returns the line updated
            // with that field.
            line = printRecordInENSDFLine(levelRecordNames.get(i), line);
        }
        // JPI goes through the indent overload with a one-space indent.
        line = printRecordInENSDFLine("JPI", line, " ");

        //XREF record
        val = get("XREF").trim();
        // The XREF line uses the X tag instead of 2 and goes through Util.fixLength with width 80;
        // if that throws, a warning naming the level energy is written and continuation stays
        // empty.
        if(val.length() > 0){
            try{
                continuation = Util.fixLength( NUCIDPrefix + "X L " + "XREF="+val, 80);
            }catch (IOException e){
                writeMessage("Warning in XREF at E(level)="+ES() +": "+ e.getMessage());
            }
        }
        //ISPIN record
        val = get("ISPIN");
        if(val.length() > 0){
            prefix = NUCIDPrefix + "2 L ";
            // A newline is added only before a second or later line, so continuation never starts
            // with a line break.
            if(continuation.length() > 0) continuation += "\n";
            try{
                continuation += Util.fixLength( prefix + "ISPIN=" + val, 80);
            }catch (IOException e){
                writeMessage("Warning in ISPIN at E(level)="+ES() +": "+ e.getMessage());
            }
        }
        //g-factor
        val = get("GF");
        unc = get("DGF");
        if(val.length() > 0 ){
            prefix = NUCIDPrefix +"2 L ";
            if(continuation.length() > 0)  continuation += "\n";
            try{
                continuation += prefix + Util.printValueInContinuation("G", val, unc, "");
            }catch (IOException e){
                writeMessage("Warning in g-factor at E(level)="+ES() +": "+ e.getMessage());
            }
        }

        //decay modes
        val = get("MODE");
        if(val.length() > 0){
            prefix = this.NUCIDPrefix + "2 L ";
            if(continuation.length() > 0)  continuation += "\n";
            try{
                continuation += Util.fixLength(prefix + val, 80);
            }catch (IOException e){
                writeMessage("Warning in decay modes at E(level)="+ES() +": "+ e.getMessage());
            }
        }

        //band, sequence and other flags; flags already in band or sequence are dropped
        //from the other flags. The first flag goes in the band column, the rest in a FLAG record.
        String bandFlag = get("BAND");
        val    = bandFlag + get("SEQ");
        String otherFlags = get("LFLAG");
        // Each character of BAND+SEQ is removed wherever it occurs in the other flags; e.g.
        // BAND=A, SEQ empty, LFLAG=AB leaves otherFlags=B and val=AB.
        for(int i = 0; i < val.length(); i++){
            String s = val.charAt(i) +"";
            if(otherFlags.contains(s))
                otherFlags = otherFlags.replace(s, "");
        }
        val = val + otherFlags;


        if(val.length()>0){
            // The first flag is stored under BAND only for this print and BAND is then restored,
            // so dataMap is unchanged; in the example A goes in the column and FLAG=B goes on an F
            // L line, and with only SEQ=S the S takes the column.
            temp = val.charAt(0)+"";
            put("BAND", temp);
            line = printRecordInENSDFLine("BAND", line);
            put("BAND", bandFlag);

            val = val.substring(1).trim();
            if(val.length() > 0){
                prefix = this.NUCIDPrefix + "F L ";
                if(continuation.length() > 0)  continuation += "\n";
                continuation += prefix + "FLAG="+val;
            }
        }
        out.append(line);

        // The first line, the built lines and the buffered lines are joined with newlines, and the
        // block always ends with one newline.
        if(continuation.length() > 0){
            out.append("\n"+continuation);
        }
        if(continuationBuffer.size() > 0){

            prefix = this.NUCIDPrefix + "2 L ";
            // Each buffered entry gets the NUCID and "2 L " prefix here.
            for(String s : continuationBuffer){
                s = prefix + s ;
                out.append("\n"+s);
            }
        }
        out.append("\n");
        return out.toString();
    }

    public String printRecordInENSDFLine(String colName, String ENSDFLine, String indent){
        // Uses levelFieldMap as the field map, passing the indent through.
        return printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.levelFieldMap, indent);
    }

    public void updateRecords(Level level){
        // EL is upper-cased; the other values are stored as the Level returns them.
        dataMap.put("EL"  , level.ES().toUpperCase() );
        dataMap.put("DEL" , level.DES()              );
        dataMap.put("JPI" , level.JPiS()             );
        dataMap.put("T"   , level.T12S()             );
        dataMap.put("DT"  , level.DT12S()            );
        dataMap.put("TU"  , level.T12Unit()          );
        dataMap.put("S"   , level.sS()               );
        dataMap.put("DS"  , level.dsS()              );
        dataMap.put("L"   , level.lS()               );
        dataMap.put("MS"  , level.msS()              );
        dataMap.put("XREF", level.XREFS()            );
        dataMap.put("LQUE", level.q()               );

        //band information (if any )
        if(level.belongs2Band()){
            // A band entry goes under BAND when its type starts with BAND and under SEQ otherwise;
            // BANDNUM is stored as text in both cases.
            if(level.bandType().startsWith("BAND")){
                dataMap.put("BAND", level.bandFlag());
            }else {
                dataMap.put("SEQ", level.bandFlag());
            }
            dataMap.put("BANDNUM",  level.bandNum() +"");
        }
        //level flags.
        String flags = level.flag().replace("?", "").replace("^", "");
        dataMap.put("LFLAG", flags );
        // The energy and its uncertainty from EF and DEF are also kept in the inherited e and de.
        this.e  = level.EF();
        this.de = level.DEF();

        //comments and documents
        commentsV.clear();
        for(int i = 0; i < level.commentV().size(); i++) {
            Comment c = level.commentAt(i);
            if(c.body().length() > 0 && !c.head().equals("XREF"))
                commentsV.add( c.head() + "$" + c.body());
        }
        documentsV.clear();
        for(int i = 0; i < level.documentV().size(); i++) {
            Comment c = level.documentAt(i);
            if (c.body().length() > 0 && !c.head().equals("XREF"))
                documentsV.add(c.head() + "$" + c.body());
        }

        //decay modes
        int n = level.nDecayModes();
        String decayModes = "";
        for (int k = 0; k < n; k++) {
            DecayMode dm = level.decayModeAt(k);
            decayModes+=dm.txt()+"$";
        }
        if(decayModes.length() > 0){
            // The trailing $ is cut off; with no modes, MODE is left untouched.
            decayModes = decayModes.substring(0, decayModes.length() -1);
            dataMap.put("MODE", decayModes);
        }

        //continuation records; BE/BM values are stored under their UP keys.
        String name = "", s = "", ds = "", unit ="",ref = "";
        for(int i = 0; i < level.contRecsV().size(); i++){
            ContRecord cont = level.contRecsV().get(i);
            name = cont.name().toUpperCase();
            s = cont.s();
            ds = cont.ds();
            unit = cont.units();
            ref = cont.ref();

            // E and J become the field keys EL and JPI so the lookups below match them.
            if(name.equals("E")){
                name = "EL";
            }else if(name.equals("J")){
                name = "JPI";
            }
            // A g-factor goes to GF and DGF; the name stays G, so only G_REF or G_UNIT keys could
            // take its reference and unit.
            if(name.equals("G")){
                dataMap.put("GF", s);
                dataMap.put("DGF",ds);
            }else if(name.startsWith("BE") || name.startsWith("BM")) {
                // Names of four characters or fewer, such as BE2 or BM1, are stored with an UP
                // suffix, e.g. BE2 goes to BE2UP and DBE2UP (and its reference to BE2UP_REF).
                // Longer names are kept only if they already end in UP.
                if (name.length() <= 4) {
                    name += "UP";
                    dataMap.put(name, s);
                    dataMap.put("D" +name, ds);
                } else if (name.endsWith("UP")) {
                    dataMap.put(name, s);
                    dataMap.put("D" +name,ds);
                }
            }else if(EnsdfConfig.levelFieldMap.containsKey(name) &&
                    EnsdfConfig.levelFieldMap.containsKey("D"+name)){

                dataMap.put(name, s);
                dataMap.put("D"+name, ds);

            }else if( EnsdfConfig.levelFieldMap.containsKey(name)){
                dataMap.put(name, s);

            }else if( !cont.isSuppressed() ){ //print information in comment cards
                try{
                    commentsV.add(Util.printValueInComment("$"+name, s, ds, unit, true));
                }catch ( IOException e){
                    e.printStackTrace();
                }
            }

            // Reference and unit are kept only when the possibly renamed name has a matching _REF
            // or _UNIT field and the value is non-empty, e.g. BE2 with a reference sets BE2UP_REF.
            if(EnsdfConfig.levelFieldMap.containsKey(name+"_REF") && !ref.isEmpty()){
                dataMap.put(name+"_REF", ref);
            }
            if(EnsdfConfig.levelFieldMap.containsKey(name+"_UNIT") && !unit.isEmpty()){
                dataMap.put(name+"_UNIT", unit);
            }
        } //end of the for loop.
        //wrap decays, delayed particles and gammas of this level
        for(int i = 0; i < level.nBetas(); i++){
            // Child wraps are appended in the order the Level lists them and share this level's
            // NUCID.
            decayWrapsV.add(new DecayWrap((Beta)level.BetasV().get(i), this.NUCID));
        }
        for(int i = 0; i < level.nECBPs(); i++){
            decayWrapsV.add(new DecayWrap((ECBP)level.ECBPsV().get(i), this.NUCID));
        }
        for(int i = 0; i < level.nAlphas(); i++){
            decayWrapsV.add(new DecayWrap(level.AlphasV().get(i), this.NUCID));
        }

        for(int i = 0; i < level.nDParticles(); i++){
            delayWrapsV.add(new DelayWrap((DParticle)level.DParticlesV().get(i), this.NUCID));
        }

        for(int i = 0; i < level.nGammas(); i++){
            gammaWrapsV.add(new GammaWrap((Gamma)level.GammasV().get(i), NUCID));
        }
    }

    //print the valued of the Level into the ENSDF format.
    public String printRecordInENSDFLine(String colName, String ENSDFLine){
        return  printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.levelFieldMap);
    }

    @Override
    public String ES(){ return dataMap.get("EL"); }
    @Override
    public String DES(){ return dataMap.get("DEL"); }
    public String JPI(){ return dataMap.get("JPI"); }
    public String TS(){ return dataMap.get("T"); }
    public String DTS(){ return dataMap.get("DT"); }
    public String TU(){ return dataMap.get("TU"); }
    public String L(){ return dataMap.get("L"); }
    public String S(){ return dataMap.get("S"); }
    public String DS(){ return dataMap.get("DS"); }
    public String ms(){ return dataMap.get("MS"); }
    public String que(){ return dataMap.get("LQUE"); }
    public String flag(){ return dataMap.get("LFLAG"); }

    public Vector<GammaWrap> gammaWrapsV(){ return gammaWrapsV; }
    public Vector<DecayWrap> decayWrapsV(){ return decayWrapsV; }
    public Vector<DelayWrap> delayWrapsV(){ return delayWrapsV; }
    public Vector<GammaWrap> feedingGammasV(){ return feedingGammasV; }
    public void setOffset(float x){ offset = x; }
    @Override
    public float offset(){
        return offset;
    }
}

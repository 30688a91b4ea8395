/*
 * Holds one N record as string fields keyed by EnsdfConfig.NRecordFieldMap, fills them from a
 * parsed Normal and writes them back as ENSDF text. updateRecords copies the five values and their
 * uncertainties, the comment texts and any continuation records. printENSDF then writes the N
 * line, any buffered text as cN comment lines, and the comment and document lines.
 */
package privavik.ensdf;

import ensdfparser.ensdf.ContRecord;
import ensdfparser.ensdf.Normal;
import ensdfparser.nds.ensdf.EnsdfConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class NRecordWrap extends ENSDFRecord {
    public NRecordWrap(String NUCID){
        recordTypeName = "N";
        recordTypeTag = "N";
        commentTypeName = "CN";
        documentTypeName = "NDOC";

        setNUCID(NUCID);

        //dataMap initialized with keys.
        for(String key: EnsdfConfig.NRecordFieldMap.keySet()){
            // Seeds every NRecordFieldMap key with an empty string, so those fields have a value
            // before any Normal is loaded.
            dataMap.put(key, "");
        }
    }

    public NRecordWrap(Normal norm, String NUCID){
        this(NUCID);
        this.updateRecords(norm);
    }

    public NRecordWrap(String NUCID, DataControl control){
        this(NUCID);
        this.setControl(control);
    }

    public NRecordWrap(Normal norm, String NUCID, DataControl control){
        this(norm, NUCID);
        this.setControl(control);
    }

    //write the data of NRecordWrap as ENSDF string.
    public String printENSDF(){
        String out = "";
        out += this.printRecordLine();
        // commentBuffer is read after printRecordLine has just cleared and refilled it.
        out += this.printTexts(" cN ", commentBuffer);//comments made by printRecordLine
        out += this.printTexts(" cN ", commentsV);
        out += this.printTexts(" dN ", documentsV);
        return out;
    }

    public String printRecordLine(){
        String out = "";
        String prefix = "  N ";
        //line with NUCID
        prefix = NUCIDPrefix + prefix;

        String line = prefix;
        // Fields go onto one line in the order NR, NT, BR, NB, NP.
        ArrayList<String> NRecordNames = new ArrayList<>(
                Arrays.asList("NR", "NT", "BR", "NB", "NP"));


        // Cleared first so only entries from this call are printed.
        commentBuffer.clear();
        continuationBuffer.clear();

        //print the 1st line
        for(int i = 0; i < NRecordNames.size(); i++){
            line = printRecordInENSDFLine(NRecordNames.get(i), line);
        }

        out = line;

        if(continuationBuffer.size() > 0){
            // Buffered entries become cN comment lines here, whereas the level record writes its
            // buffer as 2 L continuation lines.
            prefix = NUCIDPrefix + " cN ";
            for(String s : continuationBuffer){
                s = prefix + s ;
                out+= "\n"+s;
            }
        }
        out+="\n";
        return out;
    }

    public String printRecordInENSDFLine(String colName, String ENSDFLine) {
        return printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.NRecordFieldMap);
    }

    public String printRecordInENSDFLine(String colName, String ENSDFLine, String indent){
        return printRecordInENSDFLine(colName, ENSDFLine, EnsdfConfig.NRecordFieldMap, indent);
    }

    @Override
    public boolean isEmpty(){
        // Only the five values are checked, so uncertainties such as DNR do not count; e.g. NR set
        // to a single space and the others empty gives true after the trim.
        String NR = this.get("NR");
        String BR = this.get("BR");
        String NB = this.get("NB");
        String NP = this.get("NP");
        String NT = this.get("NT");
        String s = NR + BR + NB + NP + NT;
        if(s.trim().length() > 0) return false;
        return true;
    }

    public void updateRecords(Normal norm){
        dataMap.put("NR" ,   norm.NRS());
        dataMap.put("DNR",   norm.DNRS());
        dataMap.put("NT" ,   norm.NTS());
        dataMap.put("DNT",   norm.DNTS());
        dataMap.put("BR" ,   norm.BRS());
        dataMap.put("DBR",   norm.DBRS());
        dataMap.put("NB" ,   norm.NBS());
        dataMap.put("DNB",   norm.DNBS());
        dataMap.put("NP" ,   norm.NPS());
        dataMap.put("DNP",   norm.DNPS());

        // Comment texts are trimmed and blank ones dropped; unlike the level record, they are
        // stored without a head$ part.
        commentsV.clear();
        for( int i = 0; i < norm.commentNTextV().size(); i++){
            String s = norm.commentNTextAt(i).trim();
            if(s.length() > 0){
                commentsV.add(s);
            }
        }

        String name = "", s = "", ds = "", unit ="",ref = "";
        for(int i = 0; i < norm.contRecsV().size(); i++){
            ContRecord cont = norm.contRecsV().get(i);
            name = cont.name().toUpperCase();
            s = cont.s();
            ds = cont.ds();
            unit = cont.units();
            ref = cont.ref();

            // Continuation names are matched against normFieldMap, a different map from the
            // NRecordFieldMap used for seeding and printing; the value and its uncertainty are
            // stored when both NAME and DNAME are present there.
            if(EnsdfConfig.normFieldMap.containsKey(name) &&
                    EnsdfConfig.normFieldMap.containsKey("D"+name)){

                dataMap.put(name, s);
                dataMap.put("D"+name, ds);

            }else if( EnsdfConfig.normFieldMap.containsKey(name)){
                dataMap.put(name, s);

            }else if( !cont.isSuppressed() ){ //print information in comment cards
                try{
                    commentsV.add(Util.printValueInComment("$"+name, s, ds, unit, true));
                }catch ( IOException e){
                    e.printStackTrace();
                }
            }

            // The reference is stored whenever NAME_REF is a key, even when ref is empty, so a
            // later record with the same name replaces it.
            if(EnsdfConfig.normFieldMap.containsKey(name+"_REF")){
                dataMap.put(name+"_REF", ref);
            }
        } //end of the for loop.
    }
}

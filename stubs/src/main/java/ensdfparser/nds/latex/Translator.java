package ensdfparser.nds.latex;

import java.util.HashMap;

// Stand-in for the outside library ensdfparser (class ensdfparser.nds.latex.Translator); it is not that library.
// The words that lower-case ENSDF comment text uses for ENSDF quantity names, written in the
// comment text's own markup (|x a Greek letter, {-x} a subscript, {+x} a superscript).
public class Translator {
	private static final HashMap<String,String> wordMap=new HashMap<String,String>();

	public static void init() {
		if(!wordMap.isEmpty()) return;
		String[] pairs={"E","E","EL","E(level)","EG","E|g","J","J|p","JPI","J|p","T","T{-1/2}","L","L","S","S","MS","Q",
			"RI","I|g","TI","I(|g+ce)","M","Mult.","MUL","Mult.","MR","|d","CC","|a","IB","I|b{+-}","IE","I|e","IA","I|a",
			"IP","I(p)","TIE","I(|e+|b{++})","LOGFT","log {Ift}","HF","HF","R0","r{-0}","DCO","DCO","POL","POL","G","g",
			"MOMM1","|m","MOME2","Q","WIDTH","|G","WIDTHG","|G{-|g}","WIDTHN","|G{-n}","WIDTHP","|G{-p}","WIDTHA","|G{-|a}",
			"%IG","%I|g","ECC","|a(exp)"};
		for(int i=0;i<pairs.length;i+=2) wordMap.put(pairs[i],pairs[i+1]);
		for(String n:new String[] {"2","4","6"}) wordMap.put("A"+n,"A{-"+n+"}");
		for(String shell:new String[] {"K","L","L1","L2","L3","M","M1","M2","M3","M4","M5","N","O"}) {
			wordMap.put(shell+"C","|a("+shell+")");
			wordMap.put("E"+shell+"C","|a("+shell+")exp");
		}
		for(String x:new String[] {"E","M"}) for(int l=1;l<=4;l++) {
			wordMap.put("B"+x+l+"W","B("+x+l+")(W.u.)");
			wordMap.put("B"+x+l+"UP","B("+x+l+")|^");
		}
	}

	/** The lower-case comment word for an ENSDF quantity name, "" when there is none. */
	public static String getTransWord(String name) {
		init();
		String word=wordMap.get(name.trim().toUpperCase());
		return word==null?"":word;
	}
}

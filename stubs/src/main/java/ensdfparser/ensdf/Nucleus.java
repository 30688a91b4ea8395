package ensdfparser.ensdf;

import java.util.Arrays;
import java.util.List;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.Nucleus); it is not that library.
// A nucleus named by an ENSDF NUCID such as " 60NI" or "222RN" (mass number, element symbol).
public class Nucleus {
	private static final List<String> ELEMENTS=Arrays.asList(("NN H HE LI BE B C N O F NE NA MG AL SI P S CL AR K CA SC TI V CR MN FE CO NI CU ZN GA GE AS SE BR KR "
		+"RB SR Y ZR NB MO TC RU RH PD AG CD IN SN SB TE I XE CS BA LA CE PR ND PM SM EU GD TB DY HO ER TM YB LU HF TA W RE OS IR PT AU HG TL PB BI PO AT RN "
		+"FR RA AC TH PA U NP PU AM CM BK CF ES FM MD NO LR RF DB SG BH HS MT DS RG CN NH FL MC LV TS OG").split(" "));
	private int A=0;
	private String EN="";

	Nucleus(String NUCID) {
		String s=NUCID.trim().toUpperCase();
		int i=0;
		while(i<s.length() && Character.isDigit(s.charAt(i))) i++;
		if(i>0) A=Integer.parseInt(s.substring(0,i));
		EN=s.substring(i).trim();
	}

	public int A() {return A;}
	/** The atomic number from the element symbol; -1 for a symbol that is not an element. */
	public int Z() {return ELEMENTS.indexOf(EN);}
	public int N() {return A-Z();}
	public String EN() {return EN;}
	/** The NUCID without padding, such as "222RN". */
	public String nameENSDF() {return A+EN;}
}

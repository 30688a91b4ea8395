package ensdfparser.ensdf;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.DecayMode); it is not that library.
// One decay-mode entry of a level's continuation record, such as "%B-=100" or "%A AP 1".
public class DecayMode {
	private String txt;

	DecayMode(String txt) {
		this.txt=txt.trim();
	}

	public String txt() {return txt;}
}

package ensdfparser.calc;

// Stand-in for the ensdfparser library (not that library): one result with its uncertainties found
// three ways: from the extreme values of the inputs, by normal propagation, and by Monte Carlo.
public class ResultOfUncertainties {
	public XDX extremeError = new XDX();
	public XDX MCError = new XDX();
	public XDX normalError = new XDX();
}

/*
 * Shows histograms of the Monte-Carlo samples of one gamma branch's inputs, one chart per input. A
 * BXLCalculator is given every gamma branch of the level and then the chosen branch, in that
 * order. sampleInputs then returns a map from input name to its RULERControl.NPSample samples.
 */
package ruler.ui;

import ruler.calc.BXLCalculator;
import ruler.calc.RULERControl;

import ensdfparser.calc.GammaBranch;
import ensdfparser.ensdf.Level;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Histograms of the Monte-Carlo samples of the inputs of one gamma branch: level half-life,
 * branching, mixing ratio and gamma energy.
 */
public class InputParameterPDFFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	public InputParameterPDFFrame(Level lev, GammaBranch gb) {
		super("PDFs of all input parameters");
		BXLCalculator calc = new BXLCalculator();
		calc.addGammaBranches(lev);
		calc.setCurrentBranch(gb);
		LinkedHashMap<String, double[]> samples = calc.sampleInputs(RULERControl.NPSample);
		// Two rows. With more than four entries, GridLayout adds columns.
		getContentPane().setLayout(new GridLayout(2, 2));
		for (Map.Entry<String, double[]> e : samples.entrySet()) {
			double[] v = e.getValue();
			// getAsDouble throws if an input has no samples.
			double min = Arrays.stream(v).min().getAsDouble(), max = Arrays.stream(v).max().getAsDouble();
			// When every sample is equal, the range is widened so the histogram has a nonzero
			// width: min=max=5 gives max=5.000005, and min=max=0 gives max=1e-12.
			if (max <= min) max = min + Math.max(Math.abs(min) * 1e-6, 1e-12);
			JPanel panel = ChartPlotting.plotHistogram("PDF of " + e.getKey(), e.getKey(), "count/bin", v, 100, min, max);
			panel.setName(e.getKey());
			getContentPane().add(panel);
		}
		setPreferredSize(new Dimension(1000, 750));
		pack();
	}
}

package ruler.ui;

import ensdfparser.calc.Histogram1D;
import ensdfparser.calc.MCErrorPropagation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;

import org.jfree.data.statistics.HistogramDataset;

/**
 * The histogram of the Monte-Carlo samples of one MCErrorPropagation, with rebin bins merged into
 * one.
 */
public class MCEPPlottingPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private MCErrorPropagation mcep;
	private HistogramDataset dataset;

	/**
	 * rebin must be at least 1, since 0 divides by zero. Source bins past nBins*rebin are dropped:
	 * 100 bins with rebin 3 give 33 merged bins, and bin 99 is left out.
	 */
	public MCEPPlottingPanel(MCErrorPropagation mcep, int rebin) {
		super(new BorderLayout());
		this.mcep = mcep;
		Histogram1D h = mcep.getHistogram();
		// each count of a merged bin stands at the bin's centre, so the dataset holds the merged counts
		int nBins = h.getNBins() / rebin;
		double width = h.getBinWidth() * rebin;
		int[] counts = new int[nBins];
		for (int j = 0; j < nBins * rebin; j++) counts[j / rebin] += h.getBinContent(j);
		double[] values = new double[Arrays.stream(counts).sum()];
		// Placing every value at its bin's centre keeps it off the bin edges.
		for (int i = 0, n = 0; i < nBins; n += counts[i++])
			Arrays.fill(values, n, n + counts[i], h.getXMin() + (i + 0.5) * width);
		// The range ends at the last full merged bin, so each merged bin matches exactly one
		// dataset bin.
		dataset = ChartPlotting.createHistogramDataset(h.getTitle(), values, nBins, h.getXMin(), h.getXMin() + nBins * width);
		Vector<HistogramDataset> datasetsV = new Vector<>();
		datasetsV.add(dataset);
		add(ChartPlotting.createPanel(ChartPlotting.createHistogramChart(h.getTitle(), h.getTitle(), "count/bin", datasetsV)));
		setPreferredSize(new Dimension(815, 436));
	}

	public HistogramDataset getDataset() { return dataset; }
	public MCErrorPropagation getMCEP() { return mcep; }
}

package ruler.ui;

import ensdfparser.calc.Histogram1D;
import ensdfparser.calc.MCErrorPropagation;

import java.awt.BorderLayout;
import java.awt.Dimension;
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

	public MCEPPlottingPanel(MCErrorPropagation mcep, int rebin) {
		super(new BorderLayout());
		this.mcep = mcep;
		Histogram1D h = mcep.getHistogram();
		dataset = new HistogramDataset();
		// TODO: bins of h merged by rebin
		Vector<HistogramDataset> datasetsV = new Vector<>();
		datasetsV.add(dataset);
		add(ChartPlotting.createPanel(ChartPlotting.createHistogramChart(h.getTitle(), h.getTitle(), "count/bin", datasetsV)));
		setPreferredSize(new Dimension(815, 436));
	}

	public HistogramDataset getDataset() { return dataset; }
	public MCErrorPropagation getMCEP() { return mcep; }
}

/*
 * Exercises the MCEP display on a dataset calculated by Run. Selecting a tree row shows the
 * sampled PDF of a gamma's reduced probability, and radio buttons switch between the components of
 * a mixed gamma. A right-click popup saves the histogram data, and the dataset row shows a
 * comparison chart. The chart helpers and the window of parameter PDFs are checked too. Component
 * search comes from MasterFrameTest.find, and Swing work runs inside invokeAndWait while a helper
 * thread answers the modal file chooser.
 */
package ruler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ruler.ui.MasterFrameTest.find;

import ruler.calc.RULERControl;
import ruler.main.Run;
import ruler.main.Setup;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.TreePath;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MCEPDisplayFrameTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Selects the first visible row whose label starts with the text, in row order, and fails the
	 * test if none does; collapsed rows are not visited.
	 */
	static void select(JTree tree, String label) {
		for (int i = 0; i < tree.getRowCount(); i++) {
			TreePath path = tree.getPathForRow(i);
			if (path.getLastPathComponent().toString().startsWith(label)) {
				tree.setSelectionPath(path);
				return;
			}
		}
		throw new AssertionError("no tree row " + label);
	}

	static void click(JComponent c, int modifiers) {
		// The button follows the mask: BUTTON1_MASK gives a left click, and anything else gives a
		// right click, so handlers can tell the two apart.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), modifiers, 5, 5, 1, false,
				modifiers == InputEvent.BUTTON1_MASK ? MouseEvent.BUTTON1 : MouseEvent.BUTTON3));
	}

	/** the window on a calculated dataset: a pure E2, a mixed M1+E2 with MR and one with MR=0.0 */
	MCEPDisplayFrame open() throws Exception {
		File in = new File(tmp.getRoot(), "in.ens");
		// trim drops the trailing blank lines of E2_DATASET, so the extra levels follow its last
		// gamma directly.
		Files.write(in.toPath(), String.join("\n", ruler.main.MainTest.E2_DATASET.trim(),
				"100MO  L 1500.0     2 2+               2.0 PS    2",
				"100MO  G 500.0      2 50      5 M1+E2     +0.5    1",
				"100MO  G 1500.0     2 50      5 E2",
				"100MO  L 1800.0     2 2+               1.0 PS    1",
				"100MO  G 1800.0     2 100       M1+E2     0.0     1", "", "").getBytes());
		Setup.outdir = tmp.getRoot().getPath();
		Run run = new Run();
		run.loadENSDFFile(in.getPath());
		run.calculate();
		MCEPDisplayFrame[] frame = {null};
		SwingUtilities.invokeAndWait(() -> {
			// Built and shown on the event thread from the mass chain that Run has just
			// calculated.
			frame[0] = new MCEPDisplayFrame(run.getMassChain(), run);
			frame[0].setVisible(true);
		});
		return frame[0];
	}

	@Test
	public void pdfOfGammaComponentsSaveDataAndComparison() throws Exception {
		MCEPDisplayFrame frame = open();
		// the chooser of "save plot data" is answered from this thread
		boolean[] datFilter = {false};
		// The chooser opened by "save plot data" is modal and shown from inside the invokeAndWait
		// below, so only another thread can answer it. This thread polls every window for up to 60
		// s.
		new Thread(() -> {
			try {
				for (int k = 0; k < 600; k++, Thread.sleep(100))
					for (Window w : Window.getWindows()) {
						JFileChooser fc = find(w, JFileChooser.class, c -> c.isShowing());
						if (fc != null) {
							for (FileFilter f : fc.getChoosableFileFilters())
								datFilter[0] |= f instanceof FileNameExtensionFilter && f.accept(new File("x.dat"));
							// Posted to the event thread, which the modal dialog keeps pumping
							// while it waits.
							SwingUtilities.invokeLater(() -> {
								fc.setSelectedFile(new File(tmp.getRoot(), "pdf"));
								fc.approveSelection();
							});
							return;
						}
					}
			} catch (InterruptedException e) {}
		}).start();

		SwingUtilities.invokeAndWait(() -> {
			JTree tree = find(frame, JTree.class, t -> true);
			select(tree, "G 1000.0");
			String label = find(frame, JLabel.class, l -> l.getText().contains("centroid=")).getText();
			assertTrue(label, label.contains("#of samples=" + RULERControl.NPSample) && label.contains("value at %16="));
			Matcher m = Pattern.compile("median\\(%50\\)=([0-9.]+)").matcher(label);
			assertTrue(label, m.find());
			// The median of the sampled B(E2) should lie near the 20.5 W.u. of the plain
			// calculation.
			assertEquals(20.5, Double.parseDouble(m.group(1)), 0.3);
			String messages = find(frame, TextPaneMessenger.class, t -> true).getText();
			assertTrue(messages, messages.contains("**MCEP result for: ") && messages.contains("B(E2)(W.u.)="));

			select(tree, "G 500.0");
			JRadioButton e2 = find(frame, JRadioButton.class, b -> b.getText().equals("E2") && b.isVisible());
			// For the mixed 500 keV gamma, M1 is selected first; clicking E2 switches the
			// histogram to B(E2).
			assertNotNull(find(frame, JRadioButton.class, b -> b.getText().equals("M1") && b.isVisible() && b.isSelected()));
			click(e2, InputEvent.BUTTON1_MASK);
			MCEPPlottingPanel panel = find(frame, MCEPPlottingPanel.class, p -> true);
			assertEquals("PDF of B(E2)(W.u.)", panel.getMCEP().getHistogram().getTitle());

			click(find(frame, JButton.class, b -> b.getText().equals("save plot")), InputEvent.BUTTON3_MASK);
			JMenuItem item = null;
			// The popup may be drawn inside the frame or in a window of its own, so every window
			// is searched.
			for (Window w : Window.getWindows()) {
				JPopupMenu popup = find(w, JPopupMenu.class, p -> p.isVisible());
				if (popup != null) item = find(popup, JMenuItem.class, i -> i.getText().equals("save plot data"));
			}
			item.doClick();

			select(tree, "ADOPTED LEVELS");
			ChartPanel chart = find(frame, ChartPanel.class, c -> c.getChart().getTitle().getText().startsWith("Comparisons of lower"));
			// six results, the E2 of MR=0.0 is 0 and stays out of the chart
			assertEquals(5, chart.getChart().getXYPlot().getDataset(0).getItemCount(0));
			for (Frame f : Frame.getFrames()) f.dispose();
		});
		// The file is pdf.dat although "pdf" was chosen, so the save adds the .dat extension.
		List<String> data = Files.readAllLines(new File(tmp.getRoot(), "pdf.dat").toPath());
		assertEquals("#  data points of histogram for PDF of B(E2)(W.u.)", data.get(0));
		assertTrue(data.size() > 10);
		assertTrue(datFilter[0]);
	}

	@Test
	public void chartsOfSeveralDatasets() {
		// each PDF of a line-mode chart is named by its own histogram in the legend
		Vector<HistogramDataset> pdfs = new Vector<>();
		pdfs.add(ChartPlotting.createHistogramDataset("PDF of T1/2", new double[] {1, 2}, 2, 0, 3));
		pdfs.add(ChartPlotting.createHistogramDataset("PDF of MR", new double[] {1}, 2, 0, 3));
		XYPlot plot = ChartPlotting.createHistogramChart("PDFs", "x", "count/bin", pdfs).getXYPlot();
		assertEquals("PDF of T1/2, PDF of MR", plot.getLegendItems().get(0).getLabel() + ", " + plot.getLegendItems().get(1).getLabel());
		// more datasets than the ten default shapes
		Vector<XYDataset> lines = new Vector<>();
		for (int i = 0; i < 11; i++) lines.add(ChartPlotting.createXYLineDataset("d" + i, new double[] {1}, new double[] {i}));
		assertEquals(11, ChartPlotting.createXYLineChart(lines).getXYPlot().getDatasetCount());
	}

	@Test
	public void pdfsOfParametersOfMixedGamma() throws Exception {
		MCEPDisplayFrame frame = open();
		SwingUtilities.invokeAndWait(() -> {
			select(find(frame, JTree.class, t -> true), "G 500.0");
			find(frame, JButton.class, b -> b.getText().equals("show PDFs of parameters")).doClick();
			Frame pdfs = null;
			// The parameter window is found among visible frames by its title.
			for (Frame f : Frame.getFrames()) if (f.getTitle().equals("PDFs of all input parameters") && f.isVisible()) pdfs = f;
			// T1/2, branching, MR and Eg
			assertEquals(4, ((InputParameterPDFFrame) pdfs).getContentPane().getComponentCount());
			for (Frame f : Frame.getFrames()) f.dispose();
		});
	}
}

/*
 * Main window that drives one Run, whose messages appear in messageArea. Files come from the input
 * field (Enter) or the open button, and both paths go through loadFiles, which records their
 * folder in Setup.filedir. calculate copies the output field into Setup.outdir, saves Setup and
 * runs the calculation. The Monte-Carlo button opens MCEPDisplayFrame on the Run's mass chain only
 * once a dataset is loaded.
 */
package ruler.ui;

import ruler.main.Run;
import ruler.main.Setup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Main window of Java_RULER: load ENSDF files, choose the output folder, calculate B(XL)W and open
 * the Monte-Carlo window.
 */
public class MasterFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Single Run shared by every button, so loaded files stay in effect until the next load.
	 */
	Run run = new Run();
	private JTextField inputField = new JTextField(45);
	private JTextField outdirField = new JTextField(45);
	private JTextArea messageArea = new JTextArea(25, 80);

	public MasterFrame() {
		super();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		messageArea.setName("messageArea");
		messageArea.setEditable(false);
		messageArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		run.setMessenger(messageArea);

		inputField.setName("inputField");
		inputField.setToolTipText("ENSDF file(s), separated by \";\"; press Enter to load");
		// "a.ens; b.ens" splits into two paths, and the spaces are trimmed in loadFiles.
		inputField.addActionListener(e -> loadFiles(inputField.getText().split(";")));
		outdirField.setName("outdirField");
		// Reads Setup.outdir once, at construction.
		outdirField.setText(Setup.outdir);

		JButton openButton = button("open ENSDF file(s)", "openButton");
		openButton.addActionListener(e -> {
			// Starts in the folder of the last loaded file. With a null folder, JFileChooser opens
			// the user's default directory.
			JFileChooser fc = new JFileChooser(Setup.filedir);
			fc.setMultiSelectionEnabled(true);
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				String s = "";
				// Joins the chosen files as "/d/a.ens;/d/b.ens", the same form the field accepts
				// when typed.
				for (File f : fc.getSelectedFiles()) s += (s.isEmpty() ? "" : ";") + f.getAbsolutePath();
				inputField.setText(s);
				loadFiles(s.split(";"));
			}
		});
		JButton outdirButton = button("output folder", "outdirButton");
		outdirButton.addActionListener(e -> {
			// Starts from the field's text, so a typed but not yet calculated folder is honoured.
			JFileChooser fc = new JFileChooser(outdirField.getText());
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// Only the field changes here. Setup.outdir follows at the next calculate.
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) outdirField.setText(fc.getSelectedFile().getAbsolutePath());
		});
		JButton calculateButton = button("calculate", "calculateButton");
		calculateButton.addActionListener(e -> calculate());
		JButton mcepButton = button("Monte-Carlo PDFs", "mcepButton");
		mcepButton.setToolTipText("PDF of B(XL)(W.u.) of each gamma and the comparison of the uncertainties");
		mcepButton.addActionListener(e -> {
			// Without a loaded dataset the display frame has nothing to show.
			if (run.getMassChain().nENSDF() == 0) {
				messageArea.append("Load an ENSDF file first.\n");
				return;
			}
			MCEPDisplayFrame frame = new MCEPDisplayFrame(run.getMassChain(), run);
			// opened from this window, closing it leaves the program running
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setTitle("Java_RULER: Monte-Carlo error propagation");
			frame.setLocation(getX() + 40, getY() + 40);
			frame.setVisible(true);
		});
		JButton clearButton = button("clear", "clearButton");
		clearButton.addActionListener(e -> messageArea.setText(""));

		JPanel top = new JPanel(new GridLayout(3, 1));
		top.add(row(new JLabel("Input:  "), inputField, openButton));
		top.add(row(new JLabel("Output: "), outdirField, outdirButton));
		top.add(row(calculateButton, mcepButton, clearButton));
		getContentPane().add(top, BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(messageArea);
		scrollPane.setPreferredSize(new Dimension(800, 450));
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		setTitle(run.title());
		pack();
	}

	private static JButton button(String text, String name) {
		JButton b = new JButton(text);
		b.setName(name);
		return b;
	}

	private static JPanel row(java.awt.Component... components) {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (java.awt.Component c : components) p.add(c);
		return p;
	}

	private void loadFiles(String[] paths) {
		try {
			File[] files = new File[paths.length];
			for (int i = 0; i < paths.length; i++) files[i] = new File(paths[i].trim());
			run.loadENSDFFiles(files);
			// Reached only when loading succeeded. The folder is written to disk at the next save,
			// which calculate performs.
			Setup.filedir = files[0].getAbsoluteFile().getParent();
		} catch (Exception e) {
			messageArea.append("Error when loading ENSDF file(s): " + e + "\n");
		}
	}

	private void calculate() {
		try {
			// The output folder is saved before the calculation runs, so it persists even when the
			// calculation throws.
			Setup.outdir = outdirField.getText().trim();
			Setup.save();
			run.calculate();
		} catch (Exception e) {
			messageArea.append("Error when calculating: " + e + "\n");
		}
	}
}

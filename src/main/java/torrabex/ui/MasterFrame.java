/*
 * Swing window that collects ENSDF input files, an output folder and the r0 and Q options, then
 * drives a single Run whose messages appear in the text area. The file choosers write Setup's
 * static folders and save them at once. The option widgets start from AlphaControl's static values
 * and write them back only when Run is pressed. Every press reloads the chosen files before
 * calculating, so changed options and edited files take effect. Any exception is shown as a
 * message instead of closing the window.
 */
package torrabex.ui;

import torrabex.calc.AlphaControl;
import torrabex.main.Run;
import torrabex.main.Setup;

import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.util.Str;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * TorraBex's window: the ENSDF file(s), the output folder, the r0 and Q options, and the
 * messages of the run.
 */
public class MasterFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * This area is also handed to the Run as its messenger, so the calculation's output and this
	 * window's own notes share it.
	 */
	JTextArea messageArea = new JTextArea(25, 90);
	JLabel inputLabel = new JLabel(" ");
	JLabel outdirLabel = new JLabel(Setup.outdir);
	/**
	 * The checkboxes and fields start from AlphaControl's static settings. A user r0 box is ticked
	 * only when a user r0 is already stored.
	 */
	JCheckBox inputR0Box = new JCheckBox("use r0 from the dataset", AlphaControl.isUseInputR0);
	JCheckBox userR0Box = new JCheckBox("user r0 (fm):", AlphaControl.userR0 != null);
	JTextField userR0Field = new JTextField(6);
	JTextField userDR0Field = new JTextField(3);
	JCheckBox QFromMassesBox = new JCheckBox("Q from the masses", AlphaControl.isUseQFromAME);
	JButton runButton = new JButton("Run");
	/**
	 * It starts as an empty array, not null, so runCalculator can test its length before any file
	 * is chosen.
	 */
	File[] files = new File[0];
	/**
	 * A single Run is reused for every press of Run.
	 */
	Run run;

	public MasterFrame() {
		super();
		// Closing this window ends the whole JVM.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		messageArea.setEditable(false);
		messageArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

		run = new Run();
		run.setMessenger(messageArea);

		JButton openButton = new JButton("Open ENSDF file(s)...");
		openButton.addActionListener(e -> {
			// The chooser opens in the last input folder, and several files may be picked at once.
			JFileChooser fc = new JFileChooser(Setup.filedir);
			fc.setMultiSelectionEnabled(true);
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) setInputFiles(fc.getSelectedFiles());
		});
		JButton outdirButton = new JButton("Output folder...");
		outdirButton.addActionListener(e -> {
			JFileChooser fc = new JFileChooser(Setup.outdir);
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				Setup.outdir = fc.getSelectedFile().getAbsolutePath();
				outdirLabel.setText(Setup.outdir);
				// The new output folder is saved as soon as it is chosen, not only when a run
				// starts.
				Setup.save();
			}
		});
		runButton.addActionListener(e -> runCalculator());
		// A stored user r0 fills the two fields with its value and uncertainty texts.
		if (AlphaControl.userR0 != null) {
			userR0Field.setText(AlphaControl.userR0.s());
			userDR0Field.setText(AlphaControl.userR0.ds());
		}

		// Three rows: input files, output folder, and the options with the Run button.
		JPanel top = new JPanel(new GridLayout(3, 1));
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(openButton);
		p.add(inputLabel);
		top.add(p);
		p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(outdirButton);
		p.add(outdirLabel);
		top.add(p);
		p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(inputR0Box);
		p.add(userR0Box);
		p.add(userR0Field);
		p.add(userDR0Field);
		p.add(QFromMassesBox);
		p.add(runButton);
		top.add(p);

		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(messageArea), BorderLayout.CENTER);
		// pack sizes the window to its parts' preferred sizes, chiefly the 25-row by 90-column
		// message area.
		pack();
	}

	/**
	 * The label shows the file names separated by spaces. An empty selection clears the list but
	 * leaves Setup.filedir as it was.
	 */
	void setInputFiles(File[] fs) {
		files = fs;
		String s = "";
		for (File f : fs) s += f.getName() + " ";
		inputLabel.setText(s);
		if (fs.length > 0) {
			// The folder of the first file becomes the default input folder, even when the other
			// files lie elsewhere.
			Setup.filedir = fs[0].getAbsoluteFile().getParent();
			Setup.save();
		}
	}

	/**
	 * The options are set, then the files are loaded anew (the Q option applies when a dataset is
	 * read) and the calculation runs.
	 */
	void runCalculator() {
		if (files.length == 0) {
			messageArea.append("Open an ENSDF file first\n");
			return;
		}
		AlphaControl.isUseInputR0 = inputR0Box.isSelected();
		AlphaControl.isUseQFromAME = QFromMassesBox.isSelected();
		// The user r0 is cleared on every run. It is set again only if the box is ticked and the
		// text is numeric, so a ticked box holding "abc" runs with no user r0.
		AlphaControl.userR0 = null;
		String r0 = userR0Field.getText().trim();

		try {
			if (userR0Box.isSelected() && Str.isNumeric(r0))
				AlphaControl.userR0 = new SDS2XDX(r0, userDR0Field.getText().trim(), AlphaControl.errorLimit);
			// One file goes through loadENSDFFile. Several go through loadENSDFFiles and
			// setNFiles, with the count set after the load.
			if (files.length == 1) run.loadENSDFFile(files[0].getAbsolutePath());
			else {
				run.loadENSDFFiles(files);
				run.setNFiles(files.length);
			}
			run.runAlphaCalculator();
		} catch (Exception e) {
			// Options already written to AlphaControl stay set when loading or calculating throws.
			messageArea.append(e.getMessage() + "\n");
		}
	}
}

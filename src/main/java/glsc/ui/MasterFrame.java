/*
 * Builds GLSC's main window, whose buttons load ENSDF files into one Run, pick the output folder,
 * open the normalization options window and start the run. The TI-to-GS fields and the options
 * window are alternatives: opening the options window disables the fields, and only while they are
 * enabled do they set GABS's ground-state normalization at run time. The Run's GTOL count of
 * datasets gates both the options window and the run.
 */
package glsc.ui;

import glsc.base.GABS;
import glsc.main.Run;

import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.util.Str;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
 * GLSC's main window: open ENSDF files, choose the output folder, give the total intensity to the
 * ground state for normalization or open the normalization options, and run GTOL and GABS.
 */
public class MasterFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * This is the only Run of the window; reloading files replaces its datasets and its GTOL and
	 * GABS, not the Run itself.
	 */
	Run run=new Run();
	private NormOptionsFrame normOptionsFrame=null;
	private JTextField outdirTextField=new JTextField(System.getProperty("user.dir"), 40);
	private JTextField tiToGSTextField=new JTextField(6);
	private JTextField tiToGSUncTextField=new JTextField(4);
	private JLabel infileLabel=new JLabel("no file loaded");
	private JTextArea messageTextArea=new JTextArea(20, 80);

	public MasterFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		run.setMessenger(messageTextArea);
		JButton openButton=new JButton("open ENSDF file(s)");
		openButton.addActionListener(e -> openFiles());
		JButton outdirButton=new JButton("output folder");
		outdirButton.addActionListener(e -> chooseOutdir());
		JButton normButton=new JButton("normalization options");
		normButton.addActionListener(e -> openNormOptions());
		JButton runButton=new JButton("run");
		// The run is started from mouseClicked, so it follows a mouse click on the button.
		runButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				runGTOLButtonMouseClicked(e);
			}
		});
		outdirTextField.setName("outdirTextField");
		tiToGSTextField.setName("tiToGSTextField");
		tiToGSTextField.setToolTipText("total intensity to the ground state, per 100 parent decays, in ENSDF format");
		tiToGSUncTextField.setName("tiToGSUncTextField");
		tiToGSUncTextField.setToolTipText("uncertainty in ENSDF format");
		messageTextArea.setName("messageTextArea");
		messageTextArea.setEditable(false);

		JPanel controlPanel=new JPanel(new GridLayout(4, 1));
		controlPanel.add(row(openButton, infileLabel));
		controlPanel.add(row(outdirButton, outdirTextField));
		controlPanel.add(row(new JLabel("TI to GS="), tiToGSTextField, new JLabel("%"), tiToGSUncTextField, normButton));
		controlPanel.add(row(runButton));
		getContentPane().add(controlPanel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(messageTextArea), BorderLayout.CENTER);
		pack();
	}

	private static JPanel row(java.awt.Component... components) {
		JPanel p=new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (java.awt.Component c : components) p.add(c);
		return p;
	}

	private void openFiles() {
		JFileChooser fc=new JFileChooser(outdirTextField.getText());
		fc.setMultiSelectionEnabled(true);
		if (fc.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION) return;
		File[] files=fc.getSelectedFiles();
		try {
			run.loadENSDFFiles(files);
			infileLabel.setText(files.length==1 ? files[0].getPath() : files.length+" files");
			// An open options window is told to refresh after a load that found datasets, since
			// the datasets it showed were replaced.
			if (normOptionsFrame!=null && normOptionsFrame.isDisplayable() && run.getGTOL().nENSDF()>0) normOptionsFrame.updateTableModel();
		} catch (Exception e) {
			// The message names only the first chosen file.
			run.printMessage("Error: cannot load "+files[0].getPath()+": "+e);
		}
	}

	private void chooseOutdir() {
		JFileChooser fc=new JFileChooser(outdirTextField.getText());
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (fc.showOpenDialog(this)==JFileChooser.APPROVE_OPTION) outdirTextField.setText(fc.getSelectedFile().getPath());
	}

	private void openNormOptions() {
		if (run.getGTOL().nENSDF()==0) {
			run.printMessage("Error: load an ENSDF file first.");
			return;
		}
		// The window is built once and then reused; DISPOSE_ON_CLOSE makes isDisplayable false
		// after it is closed, so the next request builds a fresh one.
		if (normOptionsFrame==null || !normOptionsFrame.isDisplayable()) {
			normOptionsFrame=new NormOptionsFrame(this);
			normOptionsFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			normOptionsFrame.setTitle("Normalization options");
			normOptionsFrame.pack();
		}
		// Disabled fields are skipped at run time, leaving GABS's normalization as set in the
		// options window until setEnabledTiToGSFields(true) is called.
		setEnabledTiToGSFields(false);
		normOptionsFrame.setVisible(true);
	}

	void setEnabledTiToGSFields(boolean b) {
		tiToGSTextField.setEnabled(b);
		tiToGSUncTextField.setEnabled(b);
	}

	/**
	 * Runs GTOL and GABS. While the normalization window is open its settings are used; otherwise
	 * a TI to GS, when given, sets the normalization.
	 */
	void runGTOLButtonMouseClicked(MouseEvent e) {
		if (run.getGTOL().nENSDF()==0) {
			run.printMessage("Error: load an ENSDF file first.");
			return;
		}
		GABS gabs=run.getGABS();
		String s=tiToGSTextField.getText().trim(), ds=tiToGSUncTextField.getText().trim();
		if (tiToGSTextField.isEnabled()) {
			// An empty value is accepted and turns TI-to-GS normalization off. A value must be
			// numeric, and a given uncertainty must be an integer in last-digit units, e.g. 95.2
			// and 14 for 95.2±1.4; otherwise nothing runs.
			if (!s.isEmpty() && (!Str.isNumeric(s) || (!ds.isEmpty() && !Str.isInteger(ds)))) {
				run.printMessage("Error: wrong TI to GS! Give a number and an uncertainty in ENSDF format.");
				return;
			}
			gabs.setIsUseTiToGSForNorm(!s.isEmpty());
			if (!s.isEmpty()) gabs.setTiToGSForNorm(new SDS2XDX(s, ds));
		}
		// The folder is read from the text field on each run, so a typed path counts too.
		run.setOutdir(outdirTextField.getText().trim());
		run.runGLSC();
	}
}

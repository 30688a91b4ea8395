/*
 * Builds the main window and hands every load, conversion and message to one Run object, which
 * keeps the loaded data between button presses. The frame keeps the paths of the last chosen ENSDF
 * and Excel files, and an empty path blocks the buttons that need that file. The static
 * Setup.filedir and Setup.outdir are read and written here, so each file chooser opens where the
 * last one left off. The ENSDF operation window is made once and reset on each new ENSDF load; the
 * Excel one is rebuilt each time it opens.
 */
package privavik.ui;

import privavik.main.Run;
import privavik.main.Setup;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Main window: loads an ENSDF or Excel file, converts it into the output folder as output.xls or
 * output.ens, and opens the two operation windows. Messages go to the text area.
 */
public class MasterFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Run holds the loaded file, so the conversion calls below pass only the output path.
	 */
	Run run = new Run();
	/**
	 * Empty means no file has been chosen yet; the path is set only after the chooser is approved.
	 */
	String ensfilePath = "";
	String xlsfilePath = "";

	/**
	 * Stays null until the window is first opened.
	 */
	private ENSDFOperationFrame ensdfOperationFrame = null;
	private ExcelColumnOperationFrame excelColumnOperationFrame = null;
	private JTextArea messageTextArea;

	public MasterFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		initComponents();
		// This runs after initComponents, so run already has the text area as its messenger when
		// the title is printed.
		run.printMessage(run.title() + "\nOutput folder: " + Setup.outdir);
	}

	private void initComponents() {
		JLabel titleLabel = new JLabel("Excel and ENSDF converter");
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setForeground(new Color(0, 0, 205));
		titleLabel.setFont(new Font("SansSerif", Font.BOLD, 14));

		JButton loadENSDFButton = button("Load ENSDF", "load an ENSDF file");
		loadENSDFButton.addActionListener(e -> loadENSDF());
		JButton loadExcelButton = button("Load Excel", "load an Excel file (.xls or .xlsx)");
		loadExcelButton.addActionListener(e -> loadExcel());
		JButton toExcelButton = button("ENSDF to Excel", "write the loaded ENSDF as output.xls in the output folder");
		toExcelButton.addActionListener(e -> convertToExcel());
		JButton toENSDFButton = button("Excel to ENSDF", "write the loaded Excel as output.ens in the output folder");
		toENSDFButton.addActionListener(e -> convertToENSDF());
		JButton outdirButton = button("Output folder", "choose the folder of the outputs");
		outdirButton.addActionListener(e -> chooseOutputDir());
		JButton ensdfOperationButton = button("Operation on ENSDF records", "operations on fields of the loaded ENSDF");
		ensdfOperationButton.addActionListener(e -> openENSDFOperation());
		JButton excelOperationButton = button("Operation on Excel columns", "operations on columns of the loaded Excel");
		excelOperationButton.addActionListener(e -> openExcelOperation());

		messageTextArea = new JTextArea(20, 60);
		messageTextArea.setName("messageTextArea");
		messageTextArea.setEditable(false);
		messageTextArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		JScrollPane scrollPane = new JScrollPane(messageTextArea);
		// From here on, run writes its messages into this text area.
		run.setMessenger(messageTextArea);

		JSeparator separator1 = new JSeparator();
		JSeparator separator2 = new JSeparator();

		GroupLayout layout = new GroupLayout(getContentPane());
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		// The horizontal layout is one centred column; each button row is a sequential group, and
		// the vertical group lists the same rows in the same order.
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.CENTER)
				.addComponent(titleLabel)
				.addGroup(layout.createSequentialGroup().addComponent(loadENSDFButton).addComponent(loadExcelButton)
						.addComponent(outdirButton))
				.addGroup(layout.createSequentialGroup().addComponent(toExcelButton).addComponent(toENSDFButton))
				.addComponent(separator1)
				.addGroup(layout.createSequentialGroup().addComponent(ensdfOperationButton)
						.addComponent(excelOperationButton))
				.addComponent(separator2)
				.addComponent(scrollPane));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(titleLabel)
				.addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(loadENSDFButton)
						.addComponent(loadExcelButton).addComponent(outdirButton))
				.addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(toExcelButton)
						.addComponent(toENSDFButton))
				.addComponent(separator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(ensdfOperationButton)
						.addComponent(excelOperationButton))
				.addComponent(separator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(scrollPane));
		getContentPane().setLayout(layout);
		// pack sizes the window to the preferred sizes, including the 20 by 60 text area.
		pack();
	}

	private static JButton button(String text, String tip) {
		JButton b = new JButton(text);
		b.setToolTipText(tip);
		return b;
	}

	/**
	 * Returns the chosen path, or null when the chooser is cancelled.
	 */
	private String choosePath(String dir, int mode, FileNameExtensionFilter filter) {
		JFileChooser fc = new JFileChooser(dir);
		fc.setFileSelectionMode(mode);
		if (filter != null) fc.addChoosableFileFilter(filter);
		// A cancelled or closed chooser gives null, and every caller then returns without changing
		// anything.
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return null;
		return fc.getSelectedFile().getAbsolutePath();
	}

	private void loadENSDF() {
		String path = choosePath(Setup.filedir, JFileChooser.FILES_ONLY, null);
		if (path == null) return;
		ensfilePath = path;
		// The parent folder is remembered in Setup so the next chooser opens there.
		Setup.filedir = new File(path).getParent();
		run.setInfilePath(path);
		run.loadENSDF(path);
		// An ENSDF window that is already open is reset so it works on the newly loaded data.
		if (ensdfOperationFrame != null) ensdfOperationFrame.reset();
	}

	private void loadExcel() {
		String path = choosePath(Setup.filedir, JFileChooser.FILES_ONLY,
				new FileNameExtensionFilter("Excel files", "xls", "xlsx"));
		if (path == null) return;
		xlsfilePath = path;
		Setup.filedir = new File(path).getParent();
		run.setInfilePath(path);
		run.loadExcel(path);
	}

	private void chooseOutputDir() {
		String path = choosePath(Setup.outdir, JFileChooser.DIRECTORIES_ONLY, null);
		if (path == null) return;
		run.setOutputDir(path);
		run.printMessage("Output folder: " + path);
	}

	private String outputPath(String name) {
		// mkdirs creates the output folder and any missing parents; a folder that already exists
		// is left as it is.
		new File(Setup.outdir).mkdirs();
		// For example, outdir "/data/out" and name "output.xls" give "/data/out" plus run's
		// separator plus "output.xls".
		String path = Setup.outdir + run.dirSeparator() + name;
		run.setOutfilePath(path);
		return path;
	}

	private void convertToExcel() {
		if (ensfilePath.isEmpty()) {
			run.printMessage("Please load an ENSDF file first.");
			return;
		}
		// The output name is fixed, so every conversion targets the same file in the output
		// folder.
		run.convertToExcel(outputPath("output.xls"));
	}

	private void convertToENSDF() {
		if (xlsfilePath.isEmpty()) {
			run.printMessage("Please load an Excel file first.");
			return;
		}
		// Unlike convertToExcel, the Excel path is passed here together with the output path.
		run.convertPrivaVik(xlsfilePath, outputPath("output.ens"));
	}

	private void openENSDFOperation() {
		if (ensfilePath.isEmpty()) {
			run.printMessage("Please load an ENSDF file first.");
			return;
		}
		// Made only once; later clicks show the same window again.
		if (ensdfOperationFrame == null) ensdfOperationFrame = new ENSDFOperationFrame(this);
		ensdfOperationFrame.setVisible(true);
	}

	/**
	 * The window reads the columns when it is made, so a new one is made for each Excel file.
	 */
	private void openExcelOperation() {
		if (xlsfilePath.isEmpty()) {
			run.printMessage("Please load an Excel file first.");
			return;
		}
		// The old window is disposed first so that only one Excel operation window remains.
		if (excelColumnOperationFrame != null) excelColumnOperationFrame.dispose();
		excelColumnOperationFrame = new ExcelColumnOperationFrame(this);
		excelColumnOperationFrame.setVisible(true);
	}
}

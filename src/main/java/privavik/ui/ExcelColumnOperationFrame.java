/*
 * Shows a Swing form that reads the first sheet of the program's current Excel workbook as columns
 * of value(uncertainty) entries, applies an arithmetic operation across each row and writes the
 * result table to a new workbook. The constructor builds the widgets first and then calls
 * readColumnData, which needs those widgets: it decides whether the first row is a header and
 * whether that header names the operations, and enables or disables the operation buttons to
 * match. The limit and style radio buttons write their choices into the shared DataControl, which
 * doOperationMouseClicked reads when the run button is clicked. doOperationMouseClicked checks the
 * header names or takes the selected button, calls Util.operationOnColumnData, then writes the
 * rows through writeResultSheet and writeExcel.
 */
package privavik.ui;

import ensdfparser.nds.util.Str;

import privavik.ensdf.DataControl;
import privavik.ensdf.Util;
import privavik.main.Run;
import privavik.main.Setup;

import excelapi.excel.Excel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Operation on Data in Excel Columns frame.
 *
 */
public class ExcelColumnOperationFrame extends JFrame {
	private static final long	serialVersionUID	= 1L;
	// Other variables
	Run							run					= null;
	private MasterFrame			parent;
	/**
	 * Holds the error limit and the uncertainty-style flags. The radio-button listeners write to
	 * it and doOperationMouseClicked reads from it. The initial selections are set before any
	 * listener is attached, so this object keeps its own defaults until the user changes a button.
	 */
	DataControl					control;

	/**
	 * Set by readColumnData from run.getExcel(), so it is the workbook that was current when the
	 * frame was built.
	 */
	Excel						xlsInput;
	Excel						xlsOutput;
	/**
	 * These style fields are reassigned on every initializeStyles call, so they belong to
	 * whichever workbook was passed most recently.
	 */
	private CellStyle			style, style_bgr;
	private CellStyle			style_blue, style_green;
	private CellStyle			style_bold, style_bold_border;
	private CellStyle			style_bold_red;
	private CellStyle			style_bold_red_bgr, style_bold_red_border, style_bold_red_border_bgr;
	/**
	 * Maps a header text to the style used for that column. It is cleared on each writeResultSheet
	 * call, and columns with the same header text share one entry.
	 */
	private HashMap<String, CellStyle> styleMap				= new HashMap<String, CellStyle>();
	/**
	 * Rows of cell text from the first sheet, with the header row removed when readColumnData
	 * detects one.
	 */
	String[][]					data				= null;
	/**
	 * True when some header cell starts with ADD, MULT, SUB, DIV or SUM, checked without regard to
	 * case. In that case the header, not the radio buttons, decides the operations.
	 */
	boolean						hasOperationTitle	= false;
	/**
	 * Copy of the header row, or null when the first row was read as data.
	 */
	String[]					opTitles			= null;
	private JPanel				panel;
	private JLabel				titleLabel;
	private JButton				runButton;
	private JRadioButton		addRadioButton;
	private JRadioButton		subtractRadioButton;
	private ButtonGroup			operationButtonGroup;
	private ButtonGroup			uncStyleButtonGroup;
	private JTextField			otherLimitTextField;
	private JTextField			otherLimitTextField_1;
	private JRadioButton		limit35RadioButton;
	private JRadioButton		otherLimitRadioButton;
	private JRadioButton		limit99RadioButton;
	private JLabel				uncertaintyLimitLabel;
	private ButtonGroup			limitButtonGroup;
	private JLabel				uncStyleLabel;
	private JRadioButton		ENSDFStyleRadioButton;
	private JRadioButton		realStyleRadioButton;
	private JRadioButton		multiplyRadioButton;
	private JRadioButton		divideRadioButton;
	private JPanel				opPanel2;
	private JRadioButton		averageRadioButton;
	private JLabel				msgLabel;
	private JLabel				subtitleLabel;

	/**
	 * Constructor.
	 */
	public ExcelColumnOperationFrame(MasterFrame parent) {
		this.parent = parent;
		run = parent.run;
		control = new DataControl();

		// Must run before readColumnData, because that method enables buttons and sets msgLabel
		// text and would fail on null widgets.
		initComponents();

		// A read failure is shown, and the frame still opens. data then keeps whatever
		// readColumnData left, possibly null.
		try {
			readColumnData();

			xlsOutput = new Excel();
			initializeStyles(xlsOutput);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
	}

	/**
	 * Covariant override, so callers get the MasterFrame without a cast.
	 */
	@Override
	public MasterFrame getParent() {
		return parent;
	}

	/**
	 * Creates every style field in the given workbook from a style spec string. If an IOException
	 * stops it partway, the fields already assigned belong to this workbook and the rest keep the
	 * values from the previous call.
	 */
	public void initializeStyles(Excel xls) {
		try {
			style = xls.createStyle("alignment: horizontal left,vert center");

			style_bgr = xls.createStyle("alignment: horizontal left,vert center; "
					+ "pattern: pattern solid, fore_color light_green");

			style_blue = xls.createStyle("alignment: horizontal left,vert center; "
					+ "font: color blue");

			style_green = xls.createStyle("alignment: horizontal left,vert center; "
					+ "font: color green");

			style_bold = xls.createStyle("alignment: horizontal left,vert center; "
					+ "font: bold on");

			style_bold_red = xls.createStyle("alignment: horizontal left,vert center; "
					+ "font: color red, bold on");

			style_bold_border = xls.createStyle("alignment: horizontal left,vert center; "
					+ "font: bold on; "
					+ "borders: top thin");

			style_bold_red_bgr = xls.createStyle("alignment: horizontal left,vert center; "
					+ "font: color red, bold on; "
					+ "pattern: pattern solid, fore_color light_green");

			style_bold_red_border = xls.createStyle("alignment: horizontal left,vert center; "
					+ "font: color red, bold on; "
					+ "borders: top thin");

			style_bold_red_border_bgr = xls.createStyle("alignment: horizontal left,vert center; "
					+ "font: color red, bold on; borders: top thin; "
					+ "pattern: pattern solid, fore_color light_green");

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialize panels and components.
	 */
	@SuppressWarnings("serial")
	private void initComponents() {

		panel = new JPanel();

		JPanel opPanel1 = new JPanel();

		// All five operation buttons share this group, including averageRadioButton, which is
		// added further down. At most one operation is selected, and Average starts selected.
		operationButtonGroup = new ButtonGroup();

		addRadioButton = new JRadioButton("Add");
		addRadioButton.setToolTipText("add values of all columns at each row");
		operationButtonGroup.add(addRadioButton);
		addRadioButton.setSelected(false);

		subtractRadioButton = new JRadioButton("Subtract");
		subtractRadioButton.setToolTipText("subtract values in following columns from the value "
				+ "in the first column at each row");
		subtractRadioButton.setSelected(false);
		operationButtonGroup.add(subtractRadioButton);

		multiplyRadioButton = new JRadioButton("Multiply");
		multiplyRadioButton.setToolTipText("multiply values of all columns at each row");
		multiplyRadioButton.setSelected(false);
		operationButtonGroup.add(multiplyRadioButton);

		divideRadioButton = new JRadioButton("Divide");
		divideRadioButton.setToolTipText("divide the value in the first column by values in "
				+ "following columns at each row");
		divideRadioButton.setSelected(false);
		operationButtonGroup.add(divideRadioButton);
		GroupLayout gl_opPanel1 = new GroupLayout(opPanel1);
		gl_opPanel1.setHorizontalGroup(gl_opPanel1
			.createParallelGroup(Alignment.LEADING)
			.addGroup(
				gl_opPanel1
					.createSequentialGroup()
					.addContainerGap()
					.addComponent(addRadioButton, GroupLayout.PREFERRED_SIZE, 60,
						GroupLayout.PREFERRED_SIZE)
					.addGap(1)
					.addComponent(subtractRadioButton, GroupLayout.PREFERRED_SIZE, 78,
						GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(multiplyRadioButton, GroupLayout.PREFERRED_SIZE, 78,
						GroupLayout.PREFERRED_SIZE)
					.addGap(1)
					.addComponent(divideRadioButton, GroupLayout.PREFERRED_SIZE, 62,
						GroupLayout.PREFERRED_SIZE)
					.addGap(0, 0, Short.MAX_VALUE)));
		gl_opPanel1.setVerticalGroup(gl_opPanel1
			.createParallelGroup(Alignment.LEADING)
			.addGroup(
				gl_opPanel1
					.createSequentialGroup()
					.addContainerGap()
					.addGroup(
						gl_opPanel1
							.createParallelGroup(Alignment.BASELINE)
							.addComponent(addRadioButton)
							.addComponent(subtractRadioButton)
							.addComponent(multiplyRadioButton)
							.addComponent(divideRadioButton))
					.addContainerGap(10, Short.MAX_VALUE)));
		opPanel1.setLayout(gl_opPanel1);

		JLabel operationListLabel = new JLabel("Operations (if not specified in column header):");

		titleLabel = new JLabel("<HTML>Operation on Data in Excel Columns </HTML>");
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setToolTipText("<HTML>make operation on values in column of the input "
				+ "Excel table listed as value(uncertainty) </HTML>");
		titleLabel.setForeground(new Color(0, 0, 205));
		titleLabel.setFont(new Font("SansSerif", Font.BOLD, 14));

		JSeparator separator = new JSeparator();

		otherLimitTextField = new JTextField();
		otherLimitTextField.setEnabled(false);
		otherLimitTextField.setColumns(10);

		uncertaintyLimitLabel = new JLabel("Uncertainty Limit:");
		uncertaintyLimitLabel.setToolTipText("<HTML>choose ENSDF uncertainty limit "
				+ "for rounding-up</HTML>");

		limitButtonGroup = new ButtonGroup();

		limit35RadioButton = new JRadioButton("35");
		limit35RadioButton.setToolTipText("default ENSDF uncertainty limit");
		limit35RadioButton.setSelected(true);
		// A ButtonGroup fires a deselect event for the old button and a select event for the new
		// one, so only the select event changes the limit.
		limit35RadioButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (((JRadioButton) e.getSource()).isSelected()) {
					control.setErrorLimit(35);
				}
			}
		});
		limitButtonGroup.add(limit35RadioButton);

		limit99RadioButton = new JRadioButton("99");
		limit99RadioButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (((JRadioButton) e.getSource()).isSelected()) {
					control.setErrorLimit(99);
				}
			}
		});
		limitButtonGroup.add(limit99RadioButton);

		// The unlabeled button goes with otherLimitTextField_1, whose typed integer becomes the
		// limit.
		otherLimitRadioButton = new JRadioButton("");
		otherLimitRadioButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent evt) {
				otherLimitItemStateChanged(evt);
			}
		});
		limitButtonGroup.add(otherLimitRadioButton);

		otherLimitTextField_1 = new JTextField();
		// Each key release re-parses the whole field. See otherLimitFieldKeyReleased.
		otherLimitTextField_1.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent evt) {
				otherLimitFieldKeyReleased(evt);
			}
		});
		otherLimitTextField_1.setColumns(10);
		// Stays disabled until otherLimitRadioButton is selected, so key events only reach the
		// handler after that.
		otherLimitTextField_1.setEnabled(false);

		uncStyleLabel = new JLabel("input Style:");
		uncStyleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		uncStyleLabel.setToolTipText("<HTML>choose ENSDF uncertainty limit for rounding-up"
				+ "</HTML>");

		uncStyleButtonGroup = new ButtonGroup();

		ENSDFStyleRadioButton = new JRadioButton("ENSDF");
		ENSDFStyleRadioButton.setToolTipText("ENSDF style");
		ENSDFStyleRadioButton.setSelected(true);
		// The ENSDF and REAL listeners always set the two control flags to opposite values.
		// doOperationMouseClicked only checks the REAL flag.
		ENSDFStyleRadioButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (((JRadioButton) e.getSource()).isSelected()) {
					control.setENSDFUncForAll(true);
					control.setRealUncForAll(false);
				}
			}
		});
		uncStyleButtonGroup.add(ENSDFStyleRadioButton);

		realStyleRadioButton = new JRadioButton("REAL");
		realStyleRadioButton.setToolTipText("uncertainty is real number");
		realStyleRadioButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (((JRadioButton) e.getSource()).isSelected()) {
					control.setRealUncForAll(true);
					control.setENSDFUncForAll(false);

				}
			}
		});
		uncStyleButtonGroup.add(realStyleRadioButton);

		JSeparator separator_1 = new JSeparator();

		opPanel2 = new JPanel();

		averageRadioButton = new JRadioButton("Average");
		averageRadioButton.setToolTipText("average values of all columns at each row");
		averageRadioButton.setSelected(true);
		operationButtonGroup.add(averageRadioButton);
		GroupLayout gl_opPanel2 = new GroupLayout(opPanel2);
		gl_opPanel2.setHorizontalGroup(gl_opPanel2.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_opPanel2.createSequentialGroup().addContainerGap()
						.addComponent(averageRadioButton, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(217, Short.MAX_VALUE)));
		gl_opPanel2.setVerticalGroup(gl_opPanel2.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_opPanel2.createSequentialGroup().addContainerGap().addComponent(averageRadioButton)
						.addContainerGap(10, Short.MAX_VALUE)));
		opPanel2.setLayout(gl_opPanel2);

		JSeparator separator_1_1 = new JSeparator();

		msgLabel = new JLabel("");
		msgLabel.setForeground(new Color(0, 0, 255));
		msgLabel.setHorizontalAlignment(SwingConstants.CENTER);

		subtitleLabel = new JLabel("<HTML>each column contains val(unc) pair with/without<br><center>header=operation name</center></HTML>");
		// The tooltip lists the header names the user may type. doOperationMouseClicked checks
		// those names when a header is present.
		subtitleLabel.setToolTipText("<HTML>operation names: add, subtract, multiply, divide, and name_const for constants<br>"
				+ "in a column (only the first entry is needed for same constants in one column)</HTML>");
		subtitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(32)
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_panel.createSequentialGroup()
									.addComponent(uncStyleLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
									.addGap(92)
									.addComponent(realStyleRadioButton, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_panel.createSequentialGroup()
									.addGap(92)
									.addComponent(ENSDFStyleRadioButton, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE))))
						.addGroup(gl_panel.createSequentialGroup()
							.addContainerGap()
							.addComponent(separator, GroupLayout.PREFERRED_SIZE, 304, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panel.createSequentialGroup()
							.addContainerGap()
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING, false)
								.addComponent(opPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(separator_1, GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)
								.addGroup(gl_panel.createSequentialGroup()
									.addComponent(uncertaintyLimitLabel, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(limit35RadioButton, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
									.addGap(10)
									.addComponent(limit99RadioButton, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
									.addGap(10)
									.addComponent(otherLimitRadioButton, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
									.addGap(2)
									.addComponent(otherLimitTextField_1, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE))))
						.addGroup(gl_panel.createSequentialGroup()
							.addContainerGap()
							.addComponent(opPanel2, GroupLayout.PREFERRED_SIZE, 304, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panel.createSequentialGroup()
							.addContainerGap()
							.addComponent(separator_1_1, GroupLayout.PREFERRED_SIZE, 304, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(8)
							.addComponent(msgLabel, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(21)
							.addGroup(gl_panel.createParallelGroup(Alignment.TRAILING, false)
								.addComponent(subtitleLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(titleLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)))
						.addGroup(gl_panel.createSequentialGroup()
							.addContainerGap()
							.addComponent(operationListLabel, GroupLayout.PREFERRED_SIZE, 287, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(22, Short.MAX_VALUE))
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
					.addGap(1)
					.addComponent(subtitleLabel)
					.addGap(8)
					.addComponent(separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addComponent(uncertaintyLimitLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(2)
							.addComponent(limit35RadioButton))
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(2)
							.addComponent(limit99RadioButton))
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(2)
							.addComponent(otherLimitRadioButton))
						.addComponent(otherLimitTextField_1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
							.addComponent(ENSDFStyleRadioButton)
							.addComponent(realStyleRadioButton))
						.addComponent(uncStyleLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(separator_1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(operationListLabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(opPanel1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
					.addGap(1)
					.addComponent(opPanel2, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(separator_1_1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(msgLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		panel.setLayout(gl_panel);

		runButton = new JButton("Do operation");
		// The operation runs on a mouse click. An IOException is printed and also passed to run's
		// message output.
		runButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent evt) {
				try {
					doOperationMouseClicked(evt);
				} catch (IOException e) {
					e.printStackTrace();
					run.printMessage(e.getMessage());
				}
			}
		});
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(105)
							.addComponent(runButton))
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(3)
							.addComponent(panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(panel, GroupLayout.PREFERRED_SIZE, 241, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(runButton)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		getContentPane().setLayout(groupLayout);
		// Sizes the frame to the layout's preferred sizes. The panel is fixed at 241 pixels high.
		pack();
	}

	/**
	 * Load data from input Excel columns.
	 * @throws Exception
	 */
	protected void readColumnData() throws Exception {
		// Both are reset so that a second read keeps nothing from an earlier sheet.
		hasOperationTitle = false;
		opTitles = null;
		try {
			xlsInput = run.getExcel();

			// Takes only the first sheet. An empty table makes data[0] throw, and that ends up as
			// the IOException below instead of the "No column data" dialog.
			data = xlsInput.getTableOfSheetAt(0).getTable();

			String[] row0 = data[0];
			String s, s1;
			boolean toSkip = false;

			// The first cell effectively decides whether row 0 is a header. If its number part
			// counts as numeric, the loop stops with toSkip false. Otherwise toSkip becomes true,
			// and later cells are only searched for an operation name. For example, "12.5(3)" is
			// cut to "12.5" and read as data, while "Mult(SUM)" is cut to "Mult" and sets
			// hasOperationTitle. The text is cut only when "(" is not the first character.
			for (int i = 0; i < row0.length; i++) {
				s = row0[i];
				int n = s.indexOf("(");
				if (n > 0) {
					s = s.substring(0, n).trim();
				}

				s1 = Util.getNumberPart(s);
				if (Str.isNumeric(s1)) {
					break;
				}

				// first row is a header row, not data
				toSkip = true;

				s = s.toUpperCase();

				// The "(...)" suffix was removed above, so "ADD(SUM)" matches here as ADD.
				if (s.startsWith("ADD") || s.startsWith("MULT")
						|| s.startsWith("SUB") || s.startsWith("DIV")
						|| s.startsWith("SUM")) {
					hasOperationTitle = true;
					break;
				}

			}

			// Drops the header row, which opTitles keeps. A header-only sheet leaves data empty.
			if (data.length > 0 && toSkip) {
				String[][] tempData = data;
				opTitles = Arrays.copyOf(row0, row0.length);
				if (data.length > 1) {
					data = new String[tempData.length - 1][row0.length];
					for (int i = 0; i < data.length; i++) {
						for (int j = 0; j < row0.length; j++) {
							data[i][j] = tempData[i + 1][j];
						}
					}
				} else {
					// A sheet that holds only a header leaves no data rows, which triggers the
					// dialog just below.
					data = new String[0][0];
				}
			}

			if (data.length == 0) {
				JOptionPane.showMessageDialog(this, "No column data in the input Excel!");
			}

			// When the header names the operations, the buttons are disabled so they cannot
			// disagree with it.
			if (hasOperationTitle) {
				addRadioButton.setEnabled(false);
				subtractRadioButton.setEnabled(false);
				multiplyRadioButton.setEnabled(false);
				divideRadioButton.setEnabled(false);
				averageRadioButton.setEnabled(false);
				msgLabel.setText("Operation is specified in column title of input Excel");
			} else {
				addRadioButton.setEnabled(true);
				subtractRadioButton.setEnabled(true);
				multiplyRadioButton.setEnabled(true);
				divideRadioButton.setEnabled(true);
				averageRadioButton.setEnabled(true);
				msgLabel.setText("");
			}

		} catch (Exception e) {
			// Every failure is replaced by this fixed message, and the original exception is not
			// attached.
			throw new IOException("Error in reading column data in Excel");
		}
	}

	/**
	 * Perform operation on input columnar Excel data.
	 * @param evt
	 * @throws IOException
	 */
	@SuppressWarnings("unused")
	protected void doOperationMouseClicked(final MouseEvent evt) throws IOException {
		run.printMessage("\nMaking operation on colum data in: " + parent.xlsfilePath);

		// REAL is used only when the control's real-uncertainty flag is set. Otherwise ENSDF is
		// passed on.
		String uncStyle = "ENSDF";
		if (control.isRealUncForAll()) {
			uncStyle = "REAL";
		}

		String[][] out = null;
		if (hasOperationTitle) {
			run.printMessage("Make operation as specified as title of each column (not case-sensitive):");
			run.printMessage("  operation names for a whole column data:  ADD,SUBTRACT,MULTIPLY,DIVIDE\n");
			run.printMessage("  operation names for a constant in colunm: ADD_CONST,SUBTRACT_CONST,MULTIPLY_CONST,DIVIDE_CONST\n");
			run.printMessage("**add \"(SUM)\" after operation name to put the sum of a column at bottom\n");

			// check all operation name in first row
			ArrayList<String> wrongNames = new ArrayList<>();
			// Each header cell must name an operation, even though one name was enough to set
			// hasOperationTitle. An underscore at position 0 is rejected. After any other first
			// underscore, the rest must start with CONST. The whole name must also start with an
			// operation prefix. For example, "Divide_Const" passes (CONST, then DIV), "add_x"
			// fails on the suffix and "Ratio" fails on the prefix. The raw titles are checked, so
			// "ADD(SUM)" passes on its ADD prefix.
			for (int i = 0; i < opTitles.length; i++) {
				String s = opTitles[i];
				String s1 = "";
				int n = s.indexOf("_");
				if (n == 0) {
					wrongNames.add(s);
				} else {
					if (n > 0) {
						s1 = s.substring(n + 1).trim().toUpperCase();
						if (!s1.startsWith("CONST")) {
							wrongNames.add(s);
							continue;
						}
					}

					s1 = s.toUpperCase();
					if (!s1.startsWith("ADD") && !s1.startsWith("MULT")
							&& !s1.startsWith("SUB") && !s1.startsWith("DIV")
							&& !s1.startsWith("SUM")) {
						wrongNames.add(s);
						continue;
					}
				}
			}

			// Joins the bad names with commas, removes the trailing comma, reports them, and
			// returns before any computation or file writing.
			if (wrongNames.size() > 0) {
				String s = "";
				for (String name : wrongNames) {
					s += name + ",";
				}
				s = s.substring(0, s.length() - 1);
				run.printMessage("\nError: wrong operation name in column title: " + s + "\n");
				return;
			}

			// Passes the full header titles, so each column is handled by its own named operation.
			out = Util.operationOnColumnData(data, opTitles, uncStyle, control.errorLimit());
		} else {
			// Maps the selected button to one operation name for every column. If no button is
			// selected, AVERAGE is used, which is also the default selection.
			String opName = "";
			if (addRadioButton.isSelected()) {
				opName = "ADD";
			} else if (subtractRadioButton.isSelected()) {
				opName = "SUBTRACT";
			} else if (multiplyRadioButton.isSelected()) {
				opName = "MULTIPLY";
			} else if (divideRadioButton.isSelected()) {
				opName = "DIVIDE";
			} else if (averageRadioButton.isSelected()) {
				opName = "AVERAGE";
			} else {
				opName = "AVERAGE";
			}

			out = Util.operationOnColumnData(data, opName, uncStyle, control.errorLimit());
		}

		// A null result from Util means no output, so no workbook is written.
		if (out == null) {
			run.printMessage("\nNothing has been done. Please check input Excel.\n");
			return;
		}

		// Each run writes to a fresh workbook.
		Excel xlsOut = new Excel();
		// writeResultSheet creates the styles again inside xlsOut before it writes any cell, so
		// the result cells use styles from xlsOut.
		initializeStyles(xlsInput);

		writeResultSheet("result", xlsOut, out);

		// The same file name is used on every run, inside Setup.outdir.
		String xlsfilePath = Setup.outdir + run.dirSeparator() + "operation_result.xls";
		writeExcel(xlsfilePath, xlsOut);

		run.printMessage("\nOperation results have been successfully written into:\n  " + xlsfilePath);
	}

	private void writeExcel(String excelFilePath, Excel xls) throws IOException {
		xls.writeExcel(excelFilePath);

	}

	/**
	 * Export output in Excel.
	 *
	 * @param sheetName
	 * @param xls
	 * @param data
	 * @throws IOException
	 */
	public void writeResultSheet(final String sheetName, final Excel xls, final String[][] data)
			throws IOException {
		// With nothing to write, no sheet is created, but the caller still writes the workbook
		// file.
		if (data == null || data.length == 0) {
			return;
		}

		// Styles are created in xls itself, so each cell gets a style from the workbook that holds
		// it.
		initializeStyles(xls);

		Vector<String> columnNames = new Vector<>();
		// Row 0 of the result holds the column names, and those names key the style lookup for the
		// data rows.
		String[] row = data[0];
		for (int i = 0; i < row.length; i++) {
			columnNames.add(row[i]);
		}

		String sheetName1 = sheetName;
		if (sheetName1.isEmpty()) {
			sheetName1 = "result";
		}

		Sheet sheet = xls.createSheet(sheetName1);

		String colName = "";
		Vector<Integer> indexesOfautosizeColumns = new Vector<>();
		int irow = 0;
		CellStyle tempStyle = null;
		styleMap.clear();

		// write column names
		Vector<String> tempColumnNames = new Vector<>();

		// A column name counts as an operation column only when its upper-case form equals one of
		// these words or contains FORMATTED. For example, "Add" matches ADD and is styled bold
		// red, while "ADD(SUM)" is not an exact match and is styled plain. Both branches mark the
		// column for autosizing, so every column is resized.
		ArrayList<String> opNames = new ArrayList<String>(Arrays.asList("WEIGHTED",
				"UNWEIGHTED", "AVERAGE", "ADD", "MULTIPLY", "SUBTRACT", "DIVIDE", "ADOPTED",
				"SUGGESTED"));
		for (int i = 0; i < columnNames.size(); i++) {
			colName = columnNames.get(i);
			String temp = colName.toUpperCase();
			if (!(opNames.contains(colName.toUpperCase()) || temp.contains("FORMATTED"))) {
				tempStyle = style;

				indexesOfautosizeColumns.add(Integer.valueOf(i));

			} else {
				tempStyle = style_bold_red;

				indexesOfautosizeColumns.add(Integer.valueOf(i));

				tempColumnNames.add(colName);

			}

			xls.writeCell(sheet, irow, i, colName, tempStyle);
			styleMap.put(colName, tempStyle);
		}
		irow++;

		// write data
		for (int i = irow; i < data.length; i++) {
			row = data[i];
			for (int j = 0; j < row.length; j++) {
				colName = columnNames.get(j);
				xls.writeCell(sheet, i, j, row[j], styleMap.get(colName));
			}
		}

		// highlight columns with operation names
		int index = -1;
		// indexOf finds only the first column with a given name, so duplicate operation names
		// highlight a single column. The loop starts at row 0, so the header cell also gets the
		// bold red style on a green background. Cells whose lookup throws are printed and skipped.
		for (int i = 0; i < tempColumnNames.size(); i++) {
			colName = tempColumnNames.get(i);
			index = columnNames.indexOf(colName);
			if (index >= 0) {
				for (int j = 0; j < data.length; j++) {
					// put highlighted green background
					try {
						xls.getCell(sheet, j, index).setCellStyle(style_bold_red_bgr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// resize column width
		for (int i = 0; i < indexesOfautosizeColumns.size(); i++) {
			sheet.autoSizeColumn(indexesOfautosizeColumns.get(i));
		}

		// Freezes the header row so it stays visible while scrolling.
		sheet.createFreezePane(0, 1);

	}

	/**
	 * Checks a field on key release. Blank text is ignored, non-numeric text or a negative value
	 * shows a dialog naming the field, and nothing is stored.
	 */
	private void textFieldKeyReleased(final KeyEvent evt) {
		final JTextField tf = (JTextField) evt.getSource();
		String s = tf.getText().trim();
		if (s.isEmpty()) {
			return;
		}

		if (!Str.isNumeric(s)) {
			JOptionPane.showMessageDialog(this, "Error: wrong format of input value for "
					+ tf.getName());
			return;
		}

		if (Float.valueOf(s) < 0) {
			JOptionPane.showMessageDialog(this, "Error: negative input value for "
					+ tf.getName());
			return;
		}

		return;
	}

	/**
	 * Returns -1 when the text does not parse, which cannot be told apart from a typed -1. The
	 * error is printed only when the text is not blank.
	 */
	private float getFloatValueOfTextField(final JTextField tf) {
		float value = -1;
		try {
			value = Float.valueOf(tf.getText());
		} catch (NumberFormatException e) {
			if (!tf.getText().trim().isEmpty()) {
				run.printMessage("Error: wrong format of input value for " + tf.getName());
			}
		} catch (Exception e) {
		}

		return value;
	}

	/**
	 * Same contract as getFloatValueOfTextField, but parses an int.
	 */
	private int getIntValueOfTextField(final JTextField tf) {
		int value = -1;
		try {
			value = Integer.valueOf(tf.getText());
		} catch (NumberFormatException e) {
			if (!tf.getText().trim().isEmpty()) {
				run.printMessage("Error: wrong format of input value for " + tf.getName());
			}
		} catch (Exception e) {
		}

		return value;
	}

	@SuppressWarnings("unused")
	private void otherLimitFieldKeyReleased(final KeyEvent evt) {
		try {
			control.setErrorLimit(Integer.parseInt(otherLimitTextField_1.getText()));
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Error: wrong input for error limit! "
					+ "Please re-type a integer <100.");
		}
	}

	/**
	 * Selecting the button enables the field and applies any text already typed in it. A blank
	 * field keeps the earlier 35 or 99 limit until a key is released. Deselecting only disables
	 * the field, because the newly selected limit button sets its own value.
	 */
	private void otherLimitItemStateChanged(final ItemEvent e) {
		if (((JRadioButton) e.getSource()).isSelected()) {
			otherLimitTextField_1.setEnabled(true);

			try {
				String s = otherLimitTextField_1.getText().trim();
				if (!s.isEmpty()) {
					control.setErrorLimit(Integer.parseInt(s));
				}
			} catch (NumberFormatException e1) {
				JOptionPane.showMessageDialog(this, "Error: wrong input for error limit! "
						+ "Please re-type a integer <100.");
			}
		} else {
			otherLimitTextField_1.setEnabled(false);
		}
	}
}

/*
 * Builds a Swing window where the user queues operations on one field of the level, gamma, decay
 * or delay records of the ENSDF dataset held by the parent's Run, then applies them and writes the
 * changed dataset to an output file. The operation kinds are arithmetic, append, replace and EG
 * de-recoil. A shared list of ColumnOperation entries ties the controls together: the set button
 * parses the typed constant or expression into entries keyed by field name, the reset buttons
 * remove entries, and choosing a field shows its entries back in the controls. The Do operation
 * click rereads the dataset, passes each entry through an XLS2ENS instance against the matching
 * record lists, optionally turns gamma intensities into per-level branching ratios, and writes the
 * result. The uncertainty limit picked with the radio buttons lives in a DataControl and is handed
 * both to the writer and to the branching calculation.
 */
package privavik.ui;

import ensdfparser.calc.GammaBranchingCalculator;
import ensdfparser.ensdf.FindValue;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.ensdf.EnsdfConfig;
import ensdfparser.nds.util.Str;

import privavik.ensdf.DataControl;
import privavik.ensdf.DecayWrap;
import privavik.ensdf.DelayWrap;
import privavik.ensdf.ENSDFRecord;
import privavik.ensdf.ENSDFWrap;
import privavik.ensdf.GammaWrap;
import privavik.ensdf.LevelWrap;
import privavik.ensdf.PNRecordWrap;
import privavik.ensdf.Util;
import privavik.main.Run;
import privavik.main.Setup;
import privavik.xls2ens.ColumnOperation;
import privavik.xls2ens.XLS2ENS;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * Each window is bound to one MasterFrame and its Run, and the queue of pending operations lives
 * only in this window.
 */
public class ENSDFOperationFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the dataset, the ENS2XLS reader used for rereads, and the message output. It is
	 * taken from the parent in the constructor.
	 */
	Run run = null;

	private MasterFrame parent;
	/**
	 * Holds the uncertainty limit chosen with the limit buttons. Its value is copied into the
	 * XLS2ENS control at run time and into every SDS2XDX built by convertIG.
	 */
	DataControl control;
	/**
	 * Replaced by a fresh read of the parent's file when values are taken from comments and at
	 * each run, so it does not always stay the Run's original object.
	 */
	private ENSDFWrap ensWrap = null;
	
	boolean hasOperationTitle = false;
	/**
	 * Cached result of canConvertIG(). It is recomputed by reset() and must hold together with the
	 * check box for the conversion to run.
	 */
	boolean canConvertIG = false;
	String opTitles[] = null;
	/**
	 * Pending operations in the order they were set. Entries are found by their source column
	 * name, and doOperationMouseClicked applies them in list order.
	 */
	Vector<ColumnOperation> columnOperationsV = new Vector<ColumnOperation>();
	ColumnOperation selectedOperation = null;

	/**
	 * A failure to fetch the dataset is treated the same as having none. In that case the user is
	 * prompted and initComponents is never called, so the frame has no controls.
	 */
	public ENSDFOperationFrame(MasterFrame parent) {
		this.parent = parent;
		run = parent.run;
		control = new DataControl();
		try {
			ensWrap = run.getENSDF();
		} catch (Exception e) { // no ensfile
		}
		if (ensWrap == null) {
			JOptionPane.showMessageDialog(this, "Please load an ENSDF file");
			return;
		}

		initComponents();
	}

	/**
	 * Overrides Component.getParent with a narrower return type, so any caller asking this frame
	 * for its parent gets the MasterFrame passed to the constructor.
	 */
	public MasterFrame getParent() {
		return parent;
	}
	
	/**
	 * Creates, wires and lays out every control. It reads ensWrap to decide which record types to
	 * offer, so ensWrap must be non-null when it runs.
	 */
	private void initComponents() {
		panel = new JPanel();
		JPanel opPanel1 = new JPanel();

		// One group is shared by the arithmetic, append, replace, expression and de-recoil
		// buttons, so at most one operation kind is selected at a time. Multiply is the one
		// selected at start.
		operationButtonGroup = new ButtonGroup();
		
		// row 1 for operation --------------------------
		addRadioButton = new JRadioButton("Add");
		addRadioButton.setToolTipText("add values of all columns at each row");
		operationButtonGroup.add(addRadioButton);

		subtractRadioButton = new JRadioButton("Subtract");
		subtractRadioButton
				.setToolTipText("subtract values in following columns from the value in the first column at each row");
		subtractRadioButton.setSelected(false);
		operationButtonGroup.add(subtractRadioButton);
		
		multiplyRadioButton = new JRadioButton("Multiply");
		multiplyRadioButton
				.setToolTipText("multiply values of all columns at each row");
		multiplyRadioButton.setSelected(true);
		operationButtonGroup.add(multiplyRadioButton);

		divideRadioButton = new JRadioButton("Divide");
		divideRadioButton
				.setToolTipText("divide the value in the first column by values in following columns at each row");
		divideRadioButton.setSelected(false);
		operationButtonGroup.add(divideRadioButton);
		
		GroupLayout gl_opPanel1 = new GroupLayout(opPanel1);
		gl_opPanel1.setHorizontalGroup(
			gl_opPanel1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_opPanel1.createSequentialGroup()
					.addGap(12)
					.addComponent(addRadioButton, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addGap(1)
					.addComponent(subtractRadioButton, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(multiplyRadioButton, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
					.addGap(1)
					.addComponent(divideRadioButton, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(41, Short.MAX_VALUE))
		);
		gl_opPanel1.setVerticalGroup(
			gl_opPanel1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_opPanel1.createSequentialGroup()
					.addGap(4)
					.addGroup(gl_opPanel1.createParallelGroup(Alignment.BASELINE)
						.addComponent(addRadioButton)
						.addComponent(subtractRadioButton)
						.addComponent(multiplyRadioButton)
						.addComponent(divideRadioButton))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		opPanel1.setLayout(gl_opPanel1);
		
		
		// operation list  ---------------------------
		JLabel operationListLabel = new JLabel("Operation on record:");
		
		titleLabel = new JLabel(
				"<HTML>Operation on record in an ENSDF dataset</HTML>");
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel
				.setToolTipText("<HTML>make operation on values in column of the input Excel table "
						+ "listed as value(uncertainty) </HTML>");
		titleLabel.setForeground(new Color(0, 0, 205));
		titleLabel.setFont(new Font("SansSerif", Font.BOLD, 14));

		JSeparator separator1 = new JSeparator();

		// selection of uncertainty limit ------------------
		uncertaintyLimitLabel = new JLabel("Uncertainty Limit:");
		uncertaintyLimitLabel
				.setToolTipText("<HTML>choose ENSDF uncertainty limit for rounding-up</HTML>");

		limitButtonGroup = new ButtonGroup();

		limit35RadioButton = new JRadioButton("35");
		limit35RadioButton.setToolTipText("default ENSDF uncertainty limit");
		// setSelected runs before the listener below is attached, so this initial selection does
		// not call control.setErrorLimit.
		limit35RadioButton.setSelected(true);
		limit35RadioButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Within a button group, switching fires a deselect on the old button and a select
				// on the new one. Only the select updates the limit.
				if (((JRadioButton) e.getSource()).isSelected()) {
					control.setErrorLimit(35);
				}
			}
		});
		limitButtonGroup.add(limit35RadioButton);

		limit99RadioButton = new JRadioButton("99");
		limit99RadioButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (((JRadioButton) e.getSource()).isSelected()) {
					control.setErrorLimit(99);
				}
			}
		});
		limitButtonGroup.add(limit99RadioButton);

		// This unlabelled button works with the text field next to it. Selecting it enables the
		// field and applies the field's number if one is already typed.
		otherLimitRadioButton = new JRadioButton("");
		otherLimitRadioButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				otherLimitItemStateChanged(e);
			}
		});
		limitButtonGroup.add(otherLimitRadioButton);

		// Starts disabled and is enabled only while the other-limit button is selected. Each key
		// release stores the whole current text as the limit.
		otherLimitTextField = new JTextField();
		otherLimitTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				otherLimitFieldKeyReleased(evt);
			}
		});
		otherLimitTextField.setColumns(10);
		otherLimitTextField.setEnabled(false);

		JSeparator separator2 = new JSeparator();

		opPanel2 = new JPanel();
		
		// additional operation
		appendAfterRadioButton = new JRadioButton("Append (end)");
		appendAfterRadioButton
				.setToolTipText("append a text at the end of the record");
		operationButtonGroup.add(appendAfterRadioButton);
		
		appendBeforeRadioButton = new JRadioButton("Append (pre)");
		appendBeforeRadioButton
				.setToolTipText("append a text before the record");
		operationButtonGroup.add(appendBeforeRadioButton);
		
		// De-recoil needs no constant, so selecting it disables the constant field and the set
		// button. Selecting any other button in the group re-enables them.
		decorrectEGButton = new JRadioButton("De-recoil EG");
		decorrectEGButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (((JRadioButton) e.getSource()).isSelected()) {
					opTextField.setEnabled(false);
					setOperationButton.setEnabled(false);
				}
				else {
					opTextField.setEnabled(true);
					setOperationButton.setEnabled(true);
				}
			}
		});
		decorrectEGButton
			.setToolTipText("de-correct recoil energy for corrected EG");
		operationButtonGroup.add(decorrectEGButton);
		// Stays disabled until EG is chosen as the source field (see the source-field listener
		// below).
		decorrectEGButton.setEnabled(false);
		
		GroupLayout gl_opPanel2 = new GroupLayout(opPanel2);
		gl_opPanel2.setHorizontalGroup(
			gl_opPanel2.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_opPanel2.createSequentialGroup()
					.addGap(12)
					.addComponent(appendAfterRadioButton, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
					.addGap(2)
					.addComponent(appendBeforeRadioButton, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(decorrectEGButton, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		gl_opPanel2.setVerticalGroup(
			gl_opPanel2.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_opPanel2.createSequentialGroup()
					.addGap(3)
					.addGroup(gl_opPanel2.createParallelGroup(Alignment.BASELINE)
						.addComponent(appendAfterRadioButton)
						.addComponent(appendBeforeRadioButton)
						.addComponent(decorrectEGButton))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		opPanel2.setLayout(gl_opPanel2);
		
		JSeparator separator4 = new JSeparator();
	
		// define new operation -----------------------------------
		opTextField = new JTextField();
		opTextField.setColumns(10);
		opConstLabel = new JLabel("const or text for op:");
		opConstLabel
				.setToolTipText("type the constant for the selected operation, like 1.23(4) or a text for appending");
		exampleLabel = new JLabel("e.g., 1.23(4) or +SN");
		exampleLabel.setToolTipText("");

		// The placeholder stays only when the dataset has no levels, gammas, decay type or delay
		// type. Otherwise the types are listed in the fixed order LEVEL, GAMMA, DECAY, DELAY.
		String[] recordTypeItems = { "record type" };
		recordTypeComboBox = new JComboBox<String>(recordTypeItems);
		recordTypeComboBox.setModel(new DefaultComboBoxModel<String>(
				new String[] { "record type" }));
		Vector<String> types = new Vector<String>();
		if (ensWrap.levelWrapsV().size() > 0)
			types.add("LEVEL");
		if (ensWrap.gammaWrapsV().size() > 0)
			types.add("GAMMA");
		if (!ensWrap.decayType().isEmpty())
			types.add("DECAY");
		if (!ensWrap.delayType().isEmpty())
			types.add("DELAY");
		// The listener is not attached yet, so refilling here does not populate the field combos;
		// the setSelectedIndex call below does that.
		if (types.size() > 0) {
			recordTypeComboBox.removeAllItems();
			for (String s : types) {
				recordTypeComboBox.addItem(s);
			}
		}

		String[] recordPropertyItems = { "field" };
		recordPropertyComboBox = new JComboBox<String>(recordPropertyItems);
		newFieldComboBox = new JComboBox<String>();
		// Both field combos receive the same list for the chosen type, so the result field starts
		// out equal to the source field. With the placeholder type, both lists stay empty.
		recordTypeComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox<?> cb = (JComboBox<?>) e.getSource();
				String recordType = (String) cb.getSelectedItem();
				initializeRecordPropertySelections(recordPropertyComboBox,
						recordType);	
				initializeRecordPropertySelections(newFieldComboBox,
						recordType);
			}
		});
		// Called after the listener is attached: JComboBox fires an action event even when the
		// index is already selected, and that event fills both field combos for the first record
		// type.
		recordTypeComboBox.setSelectedIndex(0);

		// The listener runs for deselect and select events alike, including while the combo is
		// refilled. An emptied combo reports a null selection; getOperations then finds nothing,
		// and the null check makes the EG test fail, so de-recoil stays disabled.
		recordPropertyComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				JComboBox<?> cb = (JComboBox<?>) evt.getSource();
				String recName = (String) cb.getSelectedItem();
				displayOperation(recName);
				// Mirrors the chosen field into the result-field combo, so by default the result
				// stays in the same field.
				newFieldComboBox.setSelectedItem(recName);
				if (recName!=null && recName.equals("EG"))
					decorrectEGButton.setEnabled(true);
				else
					decorrectEGButton.setEnabled(false);
			}

		});
		
		newFieldComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
			}
		});

		resetAllButton = new JButton("reset all");
		resetAllButton.setToolTipText("clear all operations");
		// Only the queue is cleared. The controls keep showing the last setting until another
		// field is chosen.
		resetAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				columnOperationsV.clear();
			}
		});

		resetButton = new JButton("reset");
		// Removes the selected field's entries and, through resetColumnOperation, the entries of
		// any field they moved their result to. Any exception is discarded without a message.
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					String recName = (String) recordPropertyComboBox
							.getSelectedItem();
					resetColumnOperation(recName);
				} catch (Exception e1) {
				}
			}
		});
		resetButton.setToolTipText("clear operation for selected field");

		setOperationButton = new JButton("set");
		setOperationButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setOperationButtonActionPerformed(e);
			}
		});
		setOperationButton
				.setToolTipText("set operation for selected field and previous setting will be overridden");

		// 2nd row -----------------------------
		opPanel3 = new JPanel();
		
		replaceRadioButton = new JRadioButton("Replace");
		replaceRadioButton.setToolTipText("replace a record with the given text");
		operationButtonGroup.add(replaceRadioButton);
		
		useExpressionRadioButton = new JRadioButton(
				"Use expression, like +1.23(4)*0.23(4)");
		useExpressionRadioButton
				.setToolTipText("<HTML>use expresson for multiple operations, which are done by the order they appear.<br>Only takes arithmetic operations: +-*/</HTML>");
		operationButtonGroup.add(useExpressionRadioButton);
		
		GroupLayout gl_opPanel3 = new GroupLayout(opPanel3);
		gl_opPanel3.setHorizontalGroup(
			gl_opPanel3.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_opPanel3.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(replaceRadioButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
					.addGap(1)
					.addComponent(useExpressionRadioButton, GroupLayout.PREFERRED_SIZE, 252, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		gl_opPanel3.setVerticalGroup(
			gl_opPanel3.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_opPanel3.createSequentialGroup()
					.addGap(4)
					.addGroup(gl_opPanel3.createParallelGroup(Alignment.BASELINE)
						.addComponent(replaceRadioButton)
						.addComponent(useExpressionRadioButton))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		opPanel3.setLayout(gl_opPanel3);
		
		// one operation for each field unless an expression is used
		noteLabel = new JLabel(
				"<HTML>one operation for each record (last set) <br>"
						+ "<center>use expression for multiple operations</center></HTML>");
		noteLabel.setHorizontalAlignment(SwingConstants.CENTER);
		noteLabel.setForeground(Color.BLUE);

		// Enabled only when the header's normalization option permits conversion. The state is
		// computed once here and again in reset().
		convertIGcheckBox = new JCheckBox(
				"convert relative Ig to %BR from each level");
		convertIGcheckBox
				.setToolTipText("");
		convertIGcheckBox.setSelected(false);
		canConvertIG = canConvertIG();
		convertIGcheckBox.setEnabled(canConvertIG);
		
		moveToColumnLabel = new JLabel("Put result in field:");
		moveToColumnLabel.setHorizontalAlignment(SwingConstants.LEFT);
		moveToColumnLabel.setToolTipText("<HTML>choose a different field to place the result after operation</HTML>");
		
		JLabel moveNoteLabel = new JLabel("same field by default");
		moveNoteLabel.setToolTipText("<HTML>choose ENSDF uncertainty limit for rounding-up</HTML>");
		moveNoteLabel.setHorizontalAlignment(SwingConstants.LEFT);
		
		// Taking the value from comments disables the source-field combo. The value is still
		// written into the field chosen in the result-field combo (see
		// setOperationButtonActionPerformed).
		comValueCheckBox = new JCheckBox("Or on a value (first show) from comment, following");
		comValueCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (((JCheckBox) e.getSource()).isSelected()) {
					recordPropertyComboBox.setEnabled(false);
				}
				else {
					recordPropertyComboBox.setEnabled(true);
				}
			}
		});
		comValueCheckBox.setToolTipText("operation on a value (first showed) picked up from a comment");
		comValueCheckBox.setSelected(false);
		
		comValueNameLabel = new JLabel("name=");
		comValueNameLabel.setToolTipText("<HTML>choose a different field to place the result after operation</HTML>");
		comValueNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
		
		comNameTextField = new JTextField();
		comNameTextField.setColumns(10);

		// layout of the window
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(11)
							.addComponent(separator1, GroupLayout.PREFERRED_SIZE, 320, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(12)
							.addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 318, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panel.createSequentialGroup()
							.addContainerGap()
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_panel.createSequentialGroup()
									.addGap(6)
									.addComponent(noteLabel, GroupLayout.PREFERRED_SIZE, 319, GroupLayout.PREFERRED_SIZE))
								.addComponent(opPanel3, GroupLayout.PREFERRED_SIZE, 333, GroupLayout.PREFERRED_SIZE)))
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(7)
							.addComponent(operationListLabel, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
							.addGap(1)
							.addComponent(recordTypeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(recordPropertyComboBox, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(10)
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addComponent(separator2, GroupLayout.PREFERRED_SIZE, 320, GroupLayout.PREFERRED_SIZE)
								.addGroup(gl_panel.createSequentialGroup()
									.addComponent(uncertaintyLimitLabel, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(limit35RadioButton, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
									.addGap(10)
									.addComponent(limit99RadioButton, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
									.addGap(10)
									.addComponent(otherLimitRadioButton, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
									.addGap(2)
									.addComponent(otherLimitTextField, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE))))
						.addGroup(gl_panel.createParallelGroup(Alignment.LEADING, false)
							.addGroup(gl_panel.createSequentialGroup()
								.addGap(14)
								.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
									.addGroup(gl_panel.createSequentialGroup()
										.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
											.addComponent(resetAllButton, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
											.addComponent(opConstLabel, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
										.addGap(1)
										.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
											.addGroup(gl_panel.createSequentialGroup()
												.addComponent(exampleLabel, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(ComponentPlacement.RELATED)
												.addComponent(resetButton))
											.addGroup(gl_panel.createSequentialGroup()
												.addComponent(opTextField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(ComponentPlacement.RELATED)
												.addComponent(setOperationButton, GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE)))
										.addPreferredGap(ComponentPlacement.RELATED))
									.addGroup(gl_panel.createSequentialGroup()
										.addComponent(moveToColumnLabel, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
										.addGap(0)
										.addComponent(newFieldComboBox, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addComponent(moveNoteLabel, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)))
								.addGap(38))
							.addComponent(opPanel2, 0, 0, Short.MAX_VALUE)
							.addComponent(opPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(11)
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addComponent(separator4, GroupLayout.PREFERRED_SIZE, 320, GroupLayout.PREFERRED_SIZE)
								.addComponent(convertIGcheckBox, GroupLayout.PREFERRED_SIZE, 271, GroupLayout.PREFERRED_SIZE)))
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(11)
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_panel.createSequentialGroup()
									.addGap(22)
									.addComponent(comValueNameLabel, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
									.addGap(1)
									.addComponent(comNameTextField, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE))
								.addComponent(comValueCheckBox, GroupLayout.PREFERRED_SIZE, 318, GroupLayout.PREFERRED_SIZE))))
					.addContainerGap(35, Short.MAX_VALUE))
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
					.addGap(2)
					.addComponent(separator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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
						.addComponent(otherLimitTextField, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
					.addGap(4)
					.addComponent(separator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addComponent(recordPropertyComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
							.addComponent(recordTypeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(operationListLabel)))
					.addGap(6)
					.addComponent(comValueCheckBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(comValueNameLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addComponent(comNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(23)
					.addComponent(opPanel1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
					.addGap(1)
					.addComponent(opPanel2, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
					.addGap(2)
					.addComponent(opPanel3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
					.addGap(3)
					.addComponent(noteLabel)
					.addGap(21)
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(opConstLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addComponent(opTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(setOperationButton))
					.addGap(1)
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(exampleLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addComponent(resetAllButton)
						.addComponent(resetButton))
					.addPreferredGap(ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(moveToColumnLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addComponent(newFieldComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(moveNoteLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(separator4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(convertIGcheckBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		panel.setLayout(gl_panel);

		runButton = new JButton("Do operation");
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}


		});

		// The operation runs on mouse click. Exceptions are printed and sent to the Run message
		// output instead of propagating to the event thread.
		runButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				try {
					doOperationMouseClicked(evt);
				} catch (Exception e) {
					e.printStackTrace();
					run.printMessage(e.getMessage());
				}
			}
		});

		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(125)
					.addComponent(runButton)
					.addContainerGap(124, Short.MAX_VALUE))
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(3)
					.addComponent(panel, GroupLayout.PREFERRED_SIZE, 342, Short.MAX_VALUE)
					.addGap(3))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(panel, GroupLayout.PREFERRED_SIZE, 455, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(runButton)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		getContentPane().setLayout(groupLayout);

		pack();
	}

	/**
	 * Points the entries just queued for the source field at the field chosen in the result combo.
	 * For the source field's entries, the first keeps its column and only changes its target.
	 * Every later entry is renamed to the target field as well, so it acts on that field. A
	 * refused move resets the combo to the source field, and any exception is discarded.
	 */
	protected void setNewPropertyFieldAfterOperation() {
		try {
			String newFieldName = (String)newFieldComboBox.getSelectedItem();
			String oldFieldName = (String)recordPropertyComboBox.getSelectedItem();
			
			Vector<ColumnOperation> opsV = getOperations(oldFieldName);
			
			// Uncertainty columns are named by prefixing D to the field, e.g. EG pairs with DEG,
			// as at the comment-value step below.
			boolean hasUncField1 = EnsdfConfig.isUncertaintyColumn("D"+newFieldName); 
			boolean hasUncField2 = EnsdfConfig.isUncertaintyColumn("D"+oldFieldName);
			// T has no error field, so its result cannot be moved. A result kept in its own field is
			// not moved.
			if (!newFieldName.equals(oldFieldName)
					&& (!hasUncField1 || !hasUncField2 || newFieldName.equals("T") || oldFieldName.equals("T"))) { // T has no error field
				JOptionPane.showMessageDialog(this, 
						"Error: cannot put result into " + newFieldName + " field");
				newFieldComboBox.setSelectedItem(oldFieldName);
				return;
			}
			
			// The loop reuses oldFieldName to hold each entry's previous target. After the loop it
			// holds the last entry's previous target, or the source field when there are no
			// entries, and that value drives the message below.
			for (int i=0; i<opsV.size(); i++) {
				ColumnOperation co = opsV.get(i);
				oldFieldName = co.moveToColumnName;
				if (!newFieldName.equals(oldFieldName)) {
					if (i==0) {
						co.moveToColumnName = newFieldName;
					}
					else {
						co.columnName = newFieldName;
						co.moveToColumnName = newFieldName;
					}
				}
			}
			// Example: with EG entries moved to RI, the last entry's previous target was EG, so
			// the message says EG results go to RI. Keeping EG in EG prints nothing.
			if (!oldFieldName.equals(newFieldName)) {
				run.printMessage("Result after operation of " + oldFieldName + " will be placed in " + newFieldName + " field\n");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a field's queued entries in the controls. The text field is cleared first, so a field
	 * with no entries shows an empty constant and leaves the operation buttons as they were.
	 */
	private void displayOperation(String recName) {
		Vector<ColumnOperation> coV = getOperations(recName);
		opTextField.setText("");
		if (coV.size()==0) return;
		
		String constStr = "";
		// Several operations on one field can only come from an expression, so they are shown
		// rebuilt as an expression string. Non-arithmetic operations and empty or no constants
		// (DECORR has none) add nothing.
		if (coV.size()!=1) {
			// Example: entries ADD 1.23(4) and MULTIPLY 0.23(4) rebuild the text +1.23(4)*0.23(4).
			// Each constant is written as s(ds), or as s alone when ds is empty.
			useExpressionRadioButton.setSelected(true);
			for (ColumnOperation co : coV) {
				String op = getOpSymbol(co.operation);
				SDS2XDX s2x = co.constant;
				String s = s2x == null ? "" : s2x.s();
				String ds = s2x == null ? "" : s2x.ds();
				String tempS = "";
				if (!s.isEmpty()) {
					if (ds.isEmpty())
						tempS = s;
					else
						tempS = s + "(" + ds + ")";
					constStr += op + tempS;
				}
			}
		}
		else {  // only one operation
			// For one entry, its operation name picks the matching button; a DECORR name is
			// matched by prefix. An unknown name leaves the buttons unchanged, and the constant is
			// shown in the same s(ds) form.
			ColumnOperation co = coV.get(0);
			String opName = co.operation;
			if (opName.equals("ADD")) {
				addRadioButton.setSelected(true);
			}
			else if (opName.equals("SUBTRACT")) {
				subtractRadioButton.setSelected(true);
			}
			else if (opName.equals("MULTIPLY")) {
				multiplyRadioButton.setSelected(true);
			}
			else if (opName.equals("DIVIDE")) {
				divideRadioButton.setSelected(true);
			}
			else if (opName.equals("APPENDAFTER")) {
				appendAfterRadioButton.setSelected(true);
			}
			else if (opName.equals("APPENDBEFORE")) {
				appendBeforeRadioButton.setSelected(true);
			}
			else if (opName.equals("REPLACE")) {
				replaceRadioButton.setSelected(true);
			}
			else if (opName.startsWith("DECORR")) {
				decorrectEGButton.setSelected(true);
			}
			 
			SDS2XDX s2x = co.constant;
			String s = s2x == null ? "" : s2x.s();
			String ds = s2x == null ? "" : s2x.ds();
			if (!s.isEmpty()) {
				if (ds.isEmpty()) constStr = s;
				else constStr = s + "(" + ds + ")";
			}
		}
		opTextField.setText(constStr);
	}

	/**
	 * Matches by prefix after upper-casing and trimming, e.g. "subtract " gives "-" and "MULTIPLY"
	 * gives "*". APPENDAFTER, REPLACE and DECORR give an empty string.
	 */
	private String getOpSymbol(String opName) {
		opName = opName.toUpperCase().trim();
		if (opName.startsWith("ADD")) return "+";
		if (opName.startsWith("SUB")) return "-";
		if (opName.startsWith("MULT")) return "*";
		if (opName.startsWith("DIV")) return "/";
		return "";
	}

	/**
	 * Returns a new vector with the entries whose source column equals recName, in queue order.
	 * The queue itself is left unchanged.
	 */
	private Vector<ColumnOperation> getOperations(String recName) {
		Vector<ColumnOperation> out = new Vector<ColumnOperation>();
		for (ColumnOperation co : columnOperationsV) {
			if (co.columnName.equals(recName)) {
				out.add(co);
			}
		}
		return out;
	}

	/**
	 * Walks the queue backwards, so removing an entry does not shift the ones still to be checked.
	 * For each removed entry whose result went to another field, it recurses into that field.
	 * Example: an EG entry moved to RI also clears the entries whose source column is RI.
	 */
	private void resetColumnOperation(String recName) {
		for (int i=columnOperationsV.size()-1; i>=0; i--) {
			ColumnOperation co = columnOperationsV.get(i);
			if (co.columnName.equals(recName)) {
				columnOperationsV.remove(co);
				if (!co.moveToColumnName.equals(recName))  // so that no endless loop
					resetColumnOperation(co.moveToColumnName);
			}
		}
	}

	/**
	 * Replaces the queue entries for the chosen field with what the controls now describe, in four
	 * steps: clear the source and result fields, optionally fill the target field from comment
	 * text, build entries from the selected button and typed text, and finally apply the
	 * result-field redirect. The type parameter only lets level, gamma, decay and delay wraps
	 * share the comment loop.
	 */
	protected <T extends ENSDFRecord> void setOperationButtonActionPerformed(
			ActionEvent e) {

		String constStr = opTextField.getText();
		String[] values = new String[0];
		String recName = (String) recordPropertyComboBox.getSelectedItem();
		String moveToName = (String) newFieldComboBox.getSelectedItem();
		// Clearing both fields first is what makes a new set override earlier settings for that
		// field, including entries another field moved there.
		resetColumnOperation(recName);
		if (!moveToName.equals(recName)) // so that no endless loop
			resetColumnOperation(moveToName);
		
		// get values from comment lines
		if (comValueCheckBox.isSelected()) {
			String recType = recordTypeComboBox.getSelectedItem().toString();
			if (recType==null || recType.isEmpty()) {
				JOptionPane.showMessageDialog(this, 
						"Please select record type first");
				return;
			}
			String valName = comNameTextField.getText().trim();
			if (valName.isEmpty()) {
				JOptionPane.showMessageDialog(this, 
						"Please type the name of the value in comment");
				return;
			}
			// reload the dataset
			try {
				// The dataset is reread so the comment values go into unaltered records.
				// doOperationMouseClicked skips its own reread while this box is checked, so the
				// values written here survive until the run.
				run.getENS2XLS().readENSDF(parent.ensfilePath);
				ensWrap = run.getENS2XLS().getENSDF();
			} catch (Exception e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, 
					"Error: something wrong when reading ENSDF");				
				return;
			}
			
			recName = moveToName; // save new value in the new field
			// collect the records having this field
			Vector<T> recordsV = new Vector<T>();			
			// The record list is chosen by the column type of the target field. A field matching
			// no type leaves the list empty, so nothing is filled or marked.
			if (EnsdfConfig.isLevelColumn(recName)) {
				recordsV = (Vector<T>) ensWrap.levelWrapsV();
			}
			else if (EnsdfConfig.isGammaColumn(recName)) {
				recordsV = (Vector<T>) ensWrap.gammaWrapsV();
			}
			else if (EnsdfConfig.isDecayColumn(recName)) {
				// A new vector is built so that adding the level-attached decay records leaves the
				// dataset's unplaced list untouched. The delay branch below does the same.
				recordsV = new Vector<T>((Vector<T>) ensWrap.unpDecayWrapsV());
				for (int j=0; j<ensWrap.levelWrapsV().size(); j++) {
					Vector<DecayWrap> tempV = ensWrap.levelWrapsV().get(j).decayWrapsV();
					for (DecayWrap dw : tempV) {
						recordsV.add((T)dw);
					}
				}
			}
			else if (EnsdfConfig.isDelayColumn(recName)) {
				recordsV = new Vector<T>((Vector<T>) ensWrap.unpDelayWrapsV());
				for (int j=0; j<ensWrap.levelWrapsV().size(); j++) {
					Vector<DelayWrap> tempV = ensWrap.levelWrapsV().get(j).delayWrapsV();
					for (DelayWrap dw : tempV) {
						recordsV.add((T)dw);
					}
				}
			}
			
			// for each entry
			for (int i=0; i<recordsV.size(); i++) {
				T r = recordsV.get(i);
				boolean hasValue = false;
				// for each comment line
				for (String cs : r.commentsV()) {
					// Only the text after the first $ is tested, or the whole line when there is
					// none. For example, a line "$BR=0.45 5" is tested as "BR=0.45 5" against the
					// typed name.
					int k = cs.indexOf("$");
					if (k<0)
						k = -1;
					cs = cs.substring(k+1).trim();  // remove starting $ sign
					if (cs.startsWith(valName)) {
						FindValue fv = new FindValue();
						fv.findValueInEntry(cs, valName);
						// Only the first comment line that yields a value is used. Its uncertainty
						// is stored only when the target field has a D-prefixed uncertainty
						// column.
						if (fv.canGetV()) {
							String s = fv.s();
							String ds = fv.ds();
							if (!s.isEmpty()) {
								r.dataMap().put(recName, s);
							}
							if (!ds.isEmpty() && EnsdfConfig.isUncertaintyColumn("D"+recName)) {
								r.dataMap().put("D"+recName, ds);
							}
							hasValue = true;
							break;
						}
					}
				}
				
				// no value, mark this entry to be left out of output
				if (!hasValue) {
					r.setMark("NO");
				}
			}
		}
		
		// isMath stays true for the four arithmetic buttons and decides whether the constant must
		// be numeric. isMultOP sends the text to the expression parser. With no button selected,
		// opName stays empty and the single-constant path is taken.
		boolean isMultOP = false;
		boolean isMath = true;
		String opName = "";
		if (addRadioButton.isSelected()) {
			opName = "ADD";
		} else if (subtractRadioButton.isSelected()) {
			opName = "SUBTRACT";
		} else if (multiplyRadioButton.isSelected()) {
			opName = "MULTIPLY";
		} else if (divideRadioButton.isSelected()) {
			opName = "DIVIDE";
		} 
		else if (appendAfterRadioButton.isSelected()) {
			opName = "APPENDAFTER";
			isMath = false;
		} else if (appendBeforeRadioButton.isSelected()) {
			opName = "APPENDBEFORE";
			isMath = false;
		} 
		else if (replaceRadioButton.isSelected()) {
			opName = "REPLACE";
			isMath = false;
		} 
		else if (useExpressionRadioButton.isSelected()) {
			isMultOP = true;
		}
		else if (decorrectEGButton.isSelected()) {
			opName = "DECORR";
			isMath = false;
		}
		// The expression is scanned left to right and split at + - * / found outside parentheses.
		// Each value between two symbols becomes one entry, using the symbol before it. A sign
		// inside parentheses stays part of the value because nb is above zero there.
		if (isMultOP) { // alter to multiple operations
			char op = 0;
			int nb = 0;
			// use expression, like +1.23(4)*0.23(4),
			if (constStr.isEmpty()) {
				JOptionPane.showMessageDialog(this, 
						"Error: invalid expression for multiple operations: " + constStr);
				return;
			}
			// A leading digit gets an implied +. A leading symbol is kept as typed, so "-2"
			// becomes one SUBTRACT entry with constant 2.
			if (Str.isDigit(constStr.charAt(0)))
				constStr = "+" + constStr;
			constStr += "*";  // a dummy operation symbol to end the iteration
			String valStr = "";
			for (int i=0; i<constStr.length(); i++) {
				char c = constStr.charAt(i);
				// nb counts open parentheses, so the uncertainty in 1.23(4) is kept with its value
				// and is not treated as a separator.
				if (c=='(') {
					nb++;
					valStr += c;
				}
				else if (c==')') {
					nb--;
					valStr += c;
				}
				else if ("+-*/".contains(c+"") && nb==0) {
					// Worked example: "1.23(4)*0.23(4)" becomes "+1.23(4)*0.23(4)*". At the first
					// + nothing is pending. At the first *, 1.23(4) is queued as ADD. At the final
					// *, 0.23(4) is queued as MULTIPLY.
					if (op!=0 && !valStr.isEmpty()) {
						// get value for the last operation (constant op1 value op2 meaning valStr is the value for op1)
						try {
							values = Util.parseDataEntry(valStr);
						} catch (Exception e1) {
							values = new String[0];
						}	
						// values[0] is the central value returned by Util.parseDataEntry. It must
						// be numeric for every step of an expression.
						if (values.length==0 || !Str.isNumeric(values[0])) {
							JOptionPane.showMessageDialog(this, 
									"Error: invalid expression for multiple operations: " + valStr);
							return;
						}
						if (op=='+')
							opName = "ADD";
						else if (op=='-')
							opName = "SUBTRACT";
						else if (op=='*')
							opName = "MULTIPLY";
						else if (op=='/')
							opName = "DIVIDE";
						columnOperationsV.add(new ColumnOperation(recName, opName, values));
						run.printMessage(String.format("*** multi-op: set op=%-10s for record=%-5s with const=%s", 
								opName, recName, valStr));
					}
					else if (op==0 && valStr.isEmpty()) {
						// normal to set for the new operation
					}
					else {
						JOptionPane.showMessageDialog(this, 
								"Error: invalid expression for multiple operations: " + constStr);
						return;
					}
					// Two symbols in a row, as in "+*2", leave an empty value at the second symbol
					// with op already set, so the input is rejected by the else branch above.
					op = c;
					valStr = "";
				} else {
					valStr += c;
				}
			}
		}
		else if (opName.equals("DECORR")) { // de-correct recoil energy
			// No entry is queued for de-recoil here. doOperationMouseClicked adds the DECORR entry
			// if the button is still selected at run time.
			Vector<ColumnOperation> tempV = new Vector<ColumnOperation>();
			tempV.addAll(columnOperationsV);
			for (ColumnOperation co : tempV) {
				if (co.columnName.equals(recName)) {
					columnOperationsV.remove(co);
				}
			}
			run.printMessage(String.format("*** De-correct recoil energy for EG. All other ops on EG are removed"));
		}
		else {
			// get value for the last operation
			try {
				// The whole text is parsed as one data entry. A parse failure leaves values at
				// length zero, and the check below reports it.
				values = Util.parseDataEntry(constStr);
			} catch (Exception e1) {
			}
			// Arithmetic needs a numeric central value, while append and replace accept any parsed
			// text.
			if (values.length==0 || (isMath && !Str.isNumeric(values[0]))) {
				JOptionPane.showMessageDialog(this, 
						"Error: invalid input for constant");
				return;
			}
			columnOperationsV.add(new ColumnOperation(recName, opName, values));
			run.printMessage(String.format("*** set operation=%-10s for record=%-5s with const=%s (override previous)", 
					opName, recName, constStr));
		}
		
		// set field for result after operation
		setNewPropertyFieldAfterOperation();
	}

	/**
	 * Refills the given combo with the fields that can be operated on for a record type. Decay
	 * fields depend on the dataset's decay type (B, E or A). Any other decay type or record type
	 * leaves the combo empty. The parameter shadows the field of the same name, so only the combo
	 * passed in is changed, and the same method serves both the source and result combos.
	 */
	public void initializeRecordPropertySelections(
			JComboBox<String> recordPropertyComboBox, String recordType) {
		// Clearing and refilling the source-field combo fires its item listener, first with no
		// selection and then with the first new field selected.
		recordPropertyComboBox.removeAllItems();

		// get the property name from the mapping
		ArrayList<String> itemsV = new ArrayList<String>();
		if (recordType.equals("LEVEL")) {
			itemsV = new ArrayList<String>(
					Arrays.asList("EL", "JPI", "T", "L", "S")); // using property names
		} else if (recordType.equals("GAMMA")) {
			itemsV = new ArrayList<String>(Arrays.asList("EG", "RI", "MUL",
					"MR", "CC", "TI"));
		} else if (recordType.equals("DECAY")) {
			// The decay type is read from the dataset, not from any control.
			String decayType = ensWrap.decayType();
			if (decayType.equals("B")) {
				itemsV = new ArrayList<String>(Arrays
						.asList("EB", "IB", "LOGFT"));
			} else if (decayType.equals("E")) {
				itemsV = new ArrayList<String>(Arrays.asList("EB",
						"IBE", "IE", "TIE", "LOGFT"));
			} else if (decayType.equals("A")) {
				itemsV = new ArrayList<String>(Arrays.asList("EA",
						"IA", "HF"));
			}
		} else if (recordType.equals("DELAY")) {
			itemsV = new ArrayList<String>(Arrays
					.asList("EP", "IP", "EI"));
		}

		for (int i = 0; i < itemsV.size(); i++) {
			String item = itemsV.get(i);
			recordPropertyComboBox.addItem(item);
		}
	}

	/**
	 * Applies every queued entry to the dataset and writes it to dataset_after_operation.out in
	 * the configured output directory. Rereading the input file first means repeated runs start
	 * from the file, not from the previous run's result. Read failures propagate to the click
	 * handler.
	 */
	protected void doOperationMouseClicked(MouseEvent evt) throws Exception {
		// reload the dataset unless values have already been taken from comments
		if (!comValueCheckBox.isSelected()) {
			run.getENS2XLS().readENSDF(parent.ensfilePath);
			ensWrap = run.getENS2XLS().getENSDF();
		}

		// out put operation results into file
		run.printMessage("\nMaking operation on record data in: " + parent.ensfilePath);
		// The output name is fixed, so each run overwrites the previous output.
		String ensfilePath = Setup.outdir+run.dirSeparator()+"dataset_after_operation.out";

		XLS2ENS x2e = new XLS2ENS();
		// Only the uncertainty limit is carried over to the writer's control.
		x2e.getControl().setErrorLimit(control.errorLimit());

		// Entries to drop are collected first and removed after the loop, because removing them
		// inside the for-each over the same vector would throw ConcurrentModificationException.
		Vector<ColumnOperation> tempV = new Vector<ColumnOperation>();
		boolean hasDecorr = false;
		// Other operations on EG are removed, and a DECORR entry is appended unless the list
		// already holds one, so a repeated run de-corrects only once.
		if (decorrectEGButton.isSelected()) {
			// delete all operations on EG prior to decorrection
			for (ColumnOperation co : columnOperationsV) {
				if (co.columnName.equals("EG")) {
					if (co.operation.startsWith("DECORR")) {
						hasDecorr = true;
						continue;
					}
					tempV.add(co);
				}
			}
			if (tempV.size()>0)
				columnOperationsV.removeAll(tempV);			
			// The DECORR entry has a null constant, so it is never logged by the constant message
			// below.
			if (!hasDecorr)
				columnOperationsV.add(new ColumnOperation("EG", "DECORR", (SDS2XDX)null));
			run.printMessage(String.format("*** De-correct recoil energy for EG. All other ops on EG are removed"));
		}
		
		// An entry applies to the record type whose column list holds both the field and its
		// D-prefixed uncertainty column. Decay and delay entries run over the unplaced list and
		// then over each level's own list. A field matching no branch is skipped without a
		// message.
		for (int i = 0; i < columnOperationsV.size(); i++) {
			ColumnOperation colOP = columnOperationsV.get(i);
			SDS2XDX constant = colOP.constant;
			String colName = colOP.columnName;
			
			// write data based on their column
			if (EnsdfConfig.isLevelColumn(colName)
					&& EnsdfConfig.isLevelColumn("D" + colName)) { // level record
				x2e.doColumnOperation(colOP, ensWrap.levelWrapsV());
			} else if (EnsdfConfig.isGammaColumn(colName)
					&& EnsdfConfig.isGammaColumn("D" + colName)) { // gamma record
				x2e.doColumnOperation(colOP, ensWrap.gammaWrapsV());
			} else if (EnsdfConfig.isDecayColumn(colName)
					&& EnsdfConfig.isDecayColumn("D" + colName)) { // decay record
				x2e.doColumnOperation(colOP, ensWrap.unpDecayWrapsV());
				for (int j = 0; j < ensWrap.levelWrapsV().size(); j++) {
					x2e.doColumnOperation(colOP, ensWrap.levelWrapsV().get(j)
							.decayWrapsV());
				}
			} else if (EnsdfConfig.isDelayColumn(colName)
					&& EnsdfConfig.isDelayColumn("D" + colName)) { // delay record
				x2e.doColumnOperation(colOP, ensWrap.unpDelayWrapsV());
				for (int j = 0; j < ensWrap.levelWrapsV().size(); j++) {
					x2e.doColumnOperation(colOP, ensWrap.levelWrapsV().get(j)
							.delayWrapsV());
				}
			}
			// The constant is logged as value(uncertainty), or as the value alone when there is no
			// uncertainty. Empty constants log nothing.
			if (constant != null) {
				String cs = constant.S().trim();
				String dcs = constant.DS().trim();
				if (cs.length() > 0 && dcs.length() > 0)
					cs += "(" + dcs + ")";
				if (cs.length() > 0)
					run.printMessage("*** all data values of " + colName + " "
							+ colOP.operation + " constant=" + cs);
			}
		}
		
		// Conversion runs after all column operations, so the branching ratios use the RI and CC
		// values as changed by this run.
		if (convertIGcheckBox.isSelected() && canConvertIG) {
			convertIG(ensWrap);
			run.printMessage("\n*** gamma intensities have been converted to %IG from each level");
		}
		
		// output as ensfile
		try {
			// Write failures are reported to the message output instead of thrown.
			x2e.writeENSDF(ensWrap, ensfilePath);
			run.printMessage("\nOperation results have been successfully written into:\n  "
					+ ensfilePath);
		} catch (Exception e) {
			e.printStackTrace();
			run.printMessage("\nError when writting output after operation\n");
		}
	}
	
	/**
	 * Rebinds the frame to the Run's current dataset and re-evaluates whether IG conversion is
	 * allowed. The queue and the field combos are left unchanged, and any exception is discarded.
	 */
	public void reset() {		
		try {
			this.ensWrap = run.getENSDF();
			canConvertIG = canConvertIG();
			convertIGcheckBox.setEnabled(canConvertIG);
		} catch (Exception e) {			
		}
	}
	
	/**
	 * Returns true only when the header has a PN record whose PNOPT value is an integer other than
	 * 7. Any exception gives false.
	 */
	private boolean canConvertIG() {
		boolean canConvert = false;
		try {
			if (ensWrap.header().hasPN()) {
				PNRecordWrap pnRec = ensWrap.header().pn();
				if (pnRec != null) {
					String optS = pnRec.get("PNOPT");
					// isInteger screens out a missing or non-numeric option. For example, PNOPT 6
					// allows conversion and 7 does not.
					if (Str.isInteger(optS) && !optS.equals("7")) {
						canConvert = true;
					}
				}
			}
		} catch (Exception e) {			
		}
		return canConvert;
	}
	
	/**
	 * For each level, builds RI and CC value/uncertainty pairs for its gammas in list order. It
	 * gets one branching ratio per gamma from GammaBranchingCalculator and writes each back at the
	 * same index. Ratios are therefore relative to the gammas of that level only. An exception
	 * ends the conversion without a message, and levels already processed keep their new values.
	 */
	private void convertIG(ENSDFWrap ensWrap) {
		try {
			for (int i=0; i<ensWrap.levelWrapsV().size(); i++) {
				LevelWrap levWrap = ensWrap.levelWrapsV().get(i);
				// Levels without gammas are skipped, so the calculator never receives empty
				// arrays.
				if (levWrap.gammaWrapsV().size()==0) continue;
				SDS2XDX riA[] = new SDS2XDX[levWrap.gammaWrapsV().size()];
				SDS2XDX ccA[] = new SDS2XDX[levWrap.gammaWrapsV().size()];
				for (int j=0; j<riA.length; j++) {
					GammaWrap gamWrap = levWrap.gammaWrapsV().get(j);
					SDS2XDX riSx = new SDS2XDX();
					String RIS = gamWrap.get("RI");
					String DRIS = gamWrap.get("DRI");
					riSx.setValues(RIS, DRIS);
					// Each pair carries the uncertainty limit chosen in this window.
					riSx.setErrorLimit(control.errorLimit());
					riA[j] = riSx;
					SDS2XDX ccSx = new SDS2XDX();
					String CCS = gamWrap.get("CC");
					String DCCS = gamWrap.get("DCC");
					ccSx.setValues(CCS, DCCS);
					ccSx.setErrorLimit(control.errorLimit());
					ccA[j] = ccSx;
				}
				// The result array is read by the same index as riA, so ratio j belongs to gamma j
				// of this level.
				SDS2XDX brA[] = GammaBranchingCalculator.calculateBranchingRatios(riA, ccA);
				for (int j=0; j<riA.length; j++) {
					GammaWrap gamWrap = levWrap.gammaWrapsV().get(j);
					SDS2XDX br = brA[j];
					// Only RI and DRI are rewritten. CC and DCC keep their values.
					gamWrap.put("RI", br.s());
					gamWrap.put("DRI", br.ds());
				}
			}
		} catch (Exception e) {
		}
	}
		
	private void textFieldKeyReleased(KeyEvent evt) {
		JTextField tf = (JTextField) evt.getSource();
		String text = tf.getText().trim();
		if (!text.isEmpty()) {
			if (!Str.isNumeric(text)) {
				JOptionPane.showMessageDialog(this, 
						"Error: wrong format of input value for " + tf.getName());
				return;
			}
			if (Float.valueOf(text) < 0) {
				JOptionPane.showMessageDialog(this, 
						"Error: negative input value for " + tf.getName());
				return;
			}
		}
	}

	private float getFloatValueOfTextField(JTextField tf) {
		float value = -1;
		try {
			value = Float.valueOf(tf.getText());
		} catch (NumberFormatException e) {
			if (!tf.getText().trim().isEmpty())
				run.printMessage("Error: wrong format of input value for "
						+ tf.getName());
		} catch (Exception e) {
		}
		return value;
	}

	private int getIntValueOfTextField(JTextField tf) {
		int value = -1;
		try {
			value = Integer.valueOf(tf.getText());
		} catch (NumberFormatException e) {
			if (!tf.getText().trim().isEmpty())
				run.printMessage("Error: wrong format of input value for "
						+ tf.getName());
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Every key release reparses the whole text, so typing 4 then 0 sets the limit to 4 and then
	 * to 40. Deleting every digit leaves empty text, which fails parsing and shows the error
	 * dialog.
	 */
	private void otherLimitFieldKeyReleased(KeyEvent evt) {
		try {
			control.setErrorLimit(Integer.parseInt(otherLimitTextField
					.getText()));
		} catch (NumberFormatException e) {
			JOptionPane
					.showMessageDialog(this,
							"Error: wrong input for error limit! Please re-type a integer <100.");
		}
	}

	/**
	 * Selecting this button enables its field and applies a typed number at once, while an empty
	 * field keeps the previous limit. Deselecting only disables the field, because the newly
	 * selected 35 or 99 button sets its own limit.
	 */
	private void otherLimitItemStateChanged(ItemEvent e) {
		if (((JRadioButton) e.getSource()).isSelected()) {
			otherLimitTextField.setEnabled(true);
			try {
				String text = otherLimitTextField.getText().trim();
				if (!text.isEmpty())
					control.setErrorLimit(Integer.parseInt(text));
			} catch (NumberFormatException e1) {
				JOptionPane
						.showMessageDialog(this,
								"Error: wrong input for error limit! Please re-type a integer <100.");
			}
		} else {
			otherLimitTextField.setEnabled(false);
		}
	}

	/**
	 * Controls created in initComponents. They stay null when the constructor returns early for
	 * lack of a dataset.
	 */
	private JPanel panel;
	private JLabel titleLabel;
	private JButton runButton;
	private JRadioButton addRadioButton;
	private JRadioButton subtractRadioButton;
	private ButtonGroup operationButtonGroup;
	private JTextField otherLimitTextField;
	private JRadioButton limit35RadioButton;
	private JRadioButton otherLimitRadioButton;
	private JRadioButton limit99RadioButton;
	private JLabel uncertaintyLimitLabel;
	private ButtonGroup limitButtonGroup;
	private JRadioButton multiplyRadioButton;
	private JRadioButton divideRadioButton;
	private JPanel opPanel2;
	private JRadioButton appendAfterRadioButton;
	private JTextField opTextField;
	private JLabel opConstLabel;
	private JLabel exampleLabel;
	private JComboBox recordTypeComboBox;
	private JComboBox recordPropertyComboBox;
	private JButton resetAllButton;
	private JButton resetButton;
	private JButton setOperationButton;
	private JPanel opPanel3;
	private JRadioButton replaceRadioButton;
	private JRadioButton useExpressionRadioButton;
	private JRadioButton appendBeforeRadioButton;
	private JLabel noteLabel;
	private JCheckBox convertIGcheckBox;
	private JLabel moveToColumnLabel;
	/**
	 * Target field for the result of the source field's operations. Selecting a source field
	 * resets it to that same field.
	 */
	private JComboBox<String> newFieldComboBox;
	private JRadioButton decorrectEGButton;
	private JCheckBox comValueCheckBox;
	private JLabel comValueNameLabel;
	private JTextField comNameTextField;
}

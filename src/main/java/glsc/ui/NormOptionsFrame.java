/*
 * A Swing window where the user picks gammas from the first ENSDF wrap of the run's GABS and
 * enters the summed intensity they carry, so that absolute intensities can be normalized. The
 * constructor takes Run and GABS from the parent MasterFrame and builds the gamma table before
 * laying out the controls. updateTableModel rebinds the table when the run holds a different GABS
 * object. Pressing run either flags use of input NR or validates the sum fields and stores them,
 * with the chosen gammas, in GABS; only if that succeeds does it call the parent's GTOL run.
 * Closing the window resets GABS for the wrap and re-enables the parent's TI-to-GS fields.
 */
package glsc.ui;

import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.ensdf.XDX2SDS;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.nds.util.Str;

import glsc.base.EnsdfWrapGTOL;
import glsc.base.GABS;
import glsc.base.GLSCControl;
import glsc.main.Run;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class NormOptionsFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared with the parent frame; gabs is compared by identity against run.getGABS() in
	 * updateTableModel to detect that a new GABS has been created.
	 */
	Run run=null;
	GABS gabs=null;	
	private MasterFrame parent;
	private JButton runButton;
	private JPanel settingPanel;
	private JLabel sumIntensityLabel;
	private JTextField sumIntensityTextField;
	private JTextField sumIntensityUncTextField;
	private JLabel percentSignLabel;
	private JRadioButton sumForTIRadioButton;
	private JRadioButton sumForRIRadioButton;
	private JCheckBox cascadeGammaCheckBox;
	private ButtonGroup sumIntensityTypeButtonGroup=new ButtonGroup();
	private ButtonGroup sumBranchTypeButtonGroup=new ButtonGroup();
	private JTable intensityTable;
	private NormGammaTableModel tableModel=null;
	private JLabel perParentDecaysLabel;
	/**
	 * First wrap of gabs.ensdfWrapsV(); the table shows its gammas and the close handler passes it
	 * to gabs.reset.
	 */
	private EnsdfWrapGTOL ensWrap=null;
	private JCheckBox useDefaultNRCheckBox;
	private JRadioButton currentBranchRadioButton;
	private JRadioButton allBranchesRadioButton;
	private JLabel topNoeLabel;
	private JLabel titleLabel;

	/**
	 * run, gabs and ensWrap must be assigned before initComponents, because initComponents builds
	 * the table model from gabs.ensdfWrapsV().get(0).
	 */
	public NormOptionsFrame(MasterFrame parent) {
		this.parent=parent;
		run=parent.run;
		gabs=run.getGABS();
		ensWrap=gabs.ensdfWrapsV().get(0);
		initComponents();
		// windowClosed is delivered only after the frame is disposed, so hiding the frame does not
		// run this reset.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				gabs.reset(ensWrap);
				parent.setEnabledTiToGSFields(true);
			}
		});
	}
	public MasterFrame getParent() {
		return parent;
	}
	/**
	 * Returns early while the run still holds the same GABS object; otherwise ensWrap is re-read
	 * from the new GABS, and the existing tableModel is refilled and told its data changed, so the
	 * JTable keeps the same model instance.
	 */
	public void updateTableModel() {
		if (gabs==run.getGABS()) return;
		gabs=run.getGABS();
		ensWrap=gabs.ensdfWrapsV().get(0);
		tableModel.setTableValues(ensWrap);
		tableModel.fireTableDataChanged();
		intensityTable.repaint();
	}
	private void initComponents() {
		JPanel mainPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		intensityTable = new JTable();
		// Column indexes used by the handlers below: 2 holds the final-level energy being matched,
		// 4 is tested for null to find the end of filled rows, and 8 is the Select checkbox.
		intensityTable.setModel(new DefaultTableModel(
			new Object[][] {
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
				{null, null, null, null, null, null, null, null, null},
			},
			new String[] {
				"EI", "JI", "EF", "JF", "EG", "RI", "CC", "TI", "Select"
			}
		));
		// Built from the same first wrap as ensWrap; its selectedGammas() later supplies the
		// gammas stored in GABS.
		tableModel=new NormGammaTableModel(gabs.ensdfWrapsV().get(0));
		intensityTable.setModel(tableModel);
		intensityTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
		        int row = intensityTable.rowAtPoint(evt.getPoint());
				int col=intensityTable.columnAtPoint(evt.getPoint());
				// Reacts only to a right click (BUTTON3) on a real row of the Select column;
				// rowAtPoint gives -1 below the last row, so clicks on empty space are ignored.
				if (row<0 || col!=8 ||evt.getButton()!=MouseEvent.BUTTON3) return;
				// popup menu to select all gammas having same final level
	            JPopupMenu popupMenu=new JPopupMenu();
	            popupMenu.setBorder(BorderFactory.createEtchedBorder(
           		   EtchedBorder.RAISED, SystemColor.windowText, UIManager.getColor("ArrowButton.background")));
	            popupMenu.setForeground(SystemColor.windowText);
	            popupMenu.setBackground(UIManager.getColor("ArrowButton.background"));
	            
	            JMenuItem selectAllGammasToThisLevel=new JMenuItem("select all gammas to this EF");
	            selectAllGammasToThisLevel.addActionListener(new ActionListener() {
	            	public void actionPerformed(ActionEvent e) {
	            		NormGammaTableModel tm=(NormGammaTableModel)intensityTable.getModel();
	            		// row is the clicked row captured from the mouse event; its EF string is
	            		// the key matched against every other row.
	            		String EFS=(String)intensityTable.getModel().getValueAt(row, 2);
	            		int nrow=tm.getRowCount();
	            		// Scanning stops at the first row whose column 4 is null. Matching is
	            		// exact string equality, so if the clicked row has EF "500.2", every
	            		// earlier-filled row with EF "500.2" is set to true, while "500.20" would
	            		// not match. Rows already selected stay selected, and none are cleared.
	            		for (int i=0; i<nrow && tm.getValueAt(i, 4)!=null; i++) {
	            			String es=(String)tm.getValueAt(i, 2);
	            			if (es.equals(EFS)) tm.setValueAt(true, i, 8);
	            		}
	            		// Forces the table to redraw so the newly checked boxes appear at once.
	            		intensityTable.updateUI();
	                }
	            });
	            popupMenu.add(selectAllGammasToThisLevel);
	            popupMenu.show(evt.getComponent(),evt.getX(),evt.getY());
			}
		});
		setTableRenderer(intensityTable);
		scrollPane.setViewportView(intensityTable);
		
		settingPanel = new JPanel();
		JSeparator separator = new JSeparator();
		
		sumIntensityLabel = new JLabel("<HTML>set &Sigma;(Intensity)=</HTML>");
		sumIntensityLabel.setToolTipText("<HTML>Set the total %(Ig+ce) carried by selected gammas used for normalization,<br>per 100 decays through the current decay branch.</HTML>");
		sumIntensityTextField = new JTextField();
		sumIntensityTextField.setToolTipText("value in ENSDF format");
		sumIntensityTextField.setColumns(10);
		
		sumIntensityUncTextField = new JTextField();
		sumIntensityUncTextField.setToolTipText("uncertainty in ENSDF format");
		sumIntensityUncTextField.setColumns(10);
		
		percentSignLabel = new JLabel("%");
		
		sumForRIRadioButton = new JRadioButton("<HTML>I&gamma;</HTML>");
		sumForRIRadioButton.setToolTipText("sum is for gamma intensity");
		sumIntensityTypeButtonGroup.add(sumForRIRadioButton);
		
		sumForTIRadioButton = new JRadioButton("<HTML>I(&gamma;+ce)</HTML>");
		sumForTIRadioButton.setToolTipText("sum is for gamma+ce total intensity");
		// Defaults: the sum is for total (gamma+ce) intensity, per 100 decays through the current
		// branch.
		sumForTIRadioButton.setSelected(true);
		sumIntensityTypeButtonGroup.add(sumForTIRadioButton);
		
		currentBranchRadioButton = new JRadioButton("Current branch");
		currentBranchRadioButton.setToolTipText("input sum intensity is for per 100 parent decays via current branch");
		currentBranchRadioButton.setSelected(true);
		sumBranchTypeButtonGroup.add(currentBranchRadioButton);
		allBranchesRadioButton = new JRadioButton("All branches");
		allBranchesRadioButton.setToolTipText("input sum intensity is for per 100 parent decays via all branches");
		sumBranchTypeButtonGroup.add(allBranchesRadioButton);
		
		cascadeGammaCheckBox = new JCheckBox("cascade gamma");
		// In cascade mode setGammasForNorm accepts an empty sum value, so the sum fields are
		// disabled while the box is checked.
		cascadeGammaCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				boolean isSelected=((JCheckBox)event.getSource()).isSelected();
		    	sumIntensityTextField.setEnabled(!isSelected);
				sumIntensityUncTextField.setEnabled(!isSelected);
			}
		});
		cascadeGammaCheckBox.setToolTipText("check if selected gammas are in a cascade");
		
		perParentDecaysLabel = new JLabel("<HTML><center>per 100 parent<br>decays via</center></HTML>");
		perParentDecaysLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		
		useDefaultNRCheckBox = new JCheckBox("<HTML>use input NR or NRBR to calculate %I&gamma;</HTML>");
		// When input NR is used, runButtonMouseClicked ignores every sum and branch setting, so
		// all of those controls are disabled together.
		useDefaultNRCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				boolean isSelected=((JCheckBox)event.getSource()).isSelected();
		    	sumIntensityTextField.setEnabled(!isSelected);
				sumIntensityUncTextField.setEnabled(!isSelected);
				cascadeGammaCheckBox.setEnabled(!isSelected);
				sumForTIRadioButton.setEnabled(!isSelected);
				sumForRIRadioButton.setEnabled(!isSelected);
				currentBranchRadioButton.setEnabled(!isSelected);
				allBranchesRadioButton.setEnabled(!isSelected);
				
			}
		});
		useDefaultNRCheckBox.setToolTipText("<HTML>If checked, NR in the input file will be used to calculate absolute intensities.<br> If NRBR is given in PN record, NRBR instead of NR will be used.</HTM>");
		// Sum value, %, and uncertainty sit on one row, with the branch choice below them; the
		// intensity type and the two checkboxes are stacked in columns to the right.
		GroupLayout gl_settingPanel = new GroupLayout(settingPanel);
		gl_settingPanel.setHorizontalGroup(
			gl_settingPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_settingPanel.createSequentialGroup()
					.addGap(10)
					.addGroup(gl_settingPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_settingPanel.createSequentialGroup()
							.addComponent(sumIntensityLabel)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(sumIntensityTextField, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
							.addGap(1)
							.addComponent(percentSignLabel)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(sumIntensityUncTextField, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_settingPanel.createSequentialGroup()
							.addGap(12)
							.addComponent(perParentDecaysLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_settingPanel.createParallelGroup(Alignment.LEADING, false)
								.addComponent(allBranchesRadioButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(currentBranchRadioButton, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)))) 
					.addGap(20)
					.addGroup(gl_settingPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(sumForRIRadioButton, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
						.addComponent(sumForTIRadioButton, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED, 101, Short.MAX_VALUE)
					.addGroup(gl_settingPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(cascadeGammaCheckBox, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
						.addComponent(useDefaultNRCheckBox, GroupLayout.PREFERRED_SIZE, 248, GroupLayout.PREFERRED_SIZE))
					.addGap(18))
		);
		gl_settingPanel.setVerticalGroup(
			gl_settingPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_settingPanel.createSequentialGroup()
					.addGroup(gl_settingPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_settingPanel.createSequentialGroup()
							.addGroup(gl_settingPanel.createParallelGroup(Alignment.BASELINE)
								.addComponent(sumForRIRadioButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
								.addComponent(cascadeGammaCheckBox))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_settingPanel.createParallelGroup(Alignment.BASELINE)
								.addComponent(sumForTIRadioButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
								.addComponent(useDefaultNRCheckBox)))
						.addGroup(gl_settingPanel.createSequentialGroup()
							.addGroup(gl_settingPanel.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_settingPanel.createSequentialGroup()
									.addContainerGap()
									.addGroup(gl_settingPanel.createParallelGroup(Alignment.LEADING)
										.addComponent(sumIntensityUncTextField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
										.addGroup(gl_settingPanel.createParallelGroup(Alignment.TRAILING)
											.addComponent(sumIntensityTextField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
											.addGroup(gl_settingPanel.createSequentialGroup()
												.addComponent(percentSignLabel)
												.addGap(5)))))
								.addGroup(gl_settingPanel.createSequentialGroup()
									.addGap(8)
									.addComponent(sumIntensityLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(gl_settingPanel.createParallelGroup(Alignment.TRAILING)
								.addGroup(gl_settingPanel.createSequentialGroup()
									.addComponent(currentBranchRadioButton)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(allBranchesRadioButton, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
								.addComponent(perParentDecaysLabel, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)))) 
					.addGap(33))
		);
		// A layout must be set on the panel itself before the panel is added to mainPanel's layout
		// further down.
		settingPanel.setLayout(gl_settingPanel);
		
		
		runButton = new JButton("run");
		// Runs only on a mouse click. Keyboard activation of the button fires an action event, and
		// no action listener is registered here.
		runButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				runButtonMouseClicked(e);
			}
		});
		runButton.setFont(new Font("SansSerif", Font.PLAIN, 15));
		
		titleLabel = new JLabel("List of gammas to be used for intensity normalization");
		titleLabel.setFont(new Font("SansSerif", Font.BOLD, 14));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setForeground(new Color(0, 0, 0));
		GroupLayout gl_mainPanel = new GroupLayout(mainPanel);
		gl_mainPanel.setHorizontalGroup(
			gl_mainPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_mainPanel.createSequentialGroup()
					.addGap(0)
					.addGroup(gl_mainPanel.createParallelGroup(Alignment.LEADING, false)
						.addGroup(gl_mainPanel.createSequentialGroup()
							.addGap(6)
							.addComponent(separator, GroupLayout.PREFERRED_SIZE, 683, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_mainPanel.createSequentialGroup()
							.addGap(2)
							.addComponent(settingPanel, GroupLayout.PREFERRED_SIZE, 703, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(19, Short.MAX_VALUE))
				.addGroup(gl_mainPanel.createSequentialGroup()
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 722, Short.MAX_VALUE)
					.addGap(2))
		);
		gl_mainPanel.setVerticalGroup(
			gl_mainPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_mainPanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 478, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(settingPanel, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(separator, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE))
		);
		mainPanel.setLayout(gl_mainPanel);
		
		topNoeLabel = new JLabel("Note: right click \"Select\" box at a gamma to select all gammas to the same final level");
		topNoeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		topNoeLabel.setForeground(new Color(0, 0, 255));
		
		// Title, note, main panel and run button are stacked vertically in the content pane; the
		// run button is centered with gaps on both sides.
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(12)
					.addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, 717, Short.MAX_VALUE)
					.addGap(2))
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap(102, Short.MAX_VALUE)
					.addComponent(topNoeLabel, GroupLayout.PREFERRED_SIZE, 557, GroupLayout.PREFERRED_SIZE)
					.addGap(72))
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(1)
					.addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
					.addGap(1))
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(308)
					.addComponent(runButton, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(312, Short.MAX_VALUE))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(5)
					.addComponent(titleLabel)
					.addGap(1)
					.addComponent(topNoeLabel)
					.addGap(1)
					.addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, 611, GroupLayout.PREFERRED_SIZE)
					.addGap(1)
					.addComponent(runButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGap(10))
		);
		getContentPane().setLayout(groupLayout);
	}
	
	

	/**
	 * TI-to-GS normalization is always switched off first. With input NR, earlier normalization
	 * gammas are cleared so they cannot carry over. Otherwise the gammas and sum come from the
	 * form. The parent's GTOL run starts only when isSet is true, so a failed validation leaves
	 * only an error dialog.
	 */
	protected void runButtonMouseClicked(MouseEvent e) {
		gabs.setIsUseTiToGSForNorm(false);
		boolean isSet=false;
		if (!useDefaultNRCheckBox.isSelected()) {
			isSet=setGammasForNorm();
			gabs.setIsUseInputNR(false);
		} else {
			isSet=true;
			gabs.normGammaWrapsV().clear();
			gabs.setIsUseInputNR(true);
		}
		if (isSet) parent.runGTOLButtonMouseClicked(e);
	}
	
	/**
	 * Every column gets columnRenderer, which draws Boolean cells as checkboxes and text cells in
	 * an 11pt monospaced font.
	 */
	private void setTableRenderer(JTable recordTable) {
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        
        DefaultTableCellRenderer symbolRenderer = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Component c = null;
				try {
					c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					c.setFont(new Font("Monospaced", Font.PLAIN, 11));
				} catch (Exception e) {}
				setHorizontalAlignment(SwingConstants.LEFT);
				return c;
			}
        };
        
        DefaultTableCellRenderer columnRenderer = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				try {
					// A null cell value throws here; the catch below then falls back to the plain
					// default rendering.
					if (value.getClass()==Boolean.class) {
						// A new JCheckBox is returned for each Boolean cell, showing the stored
						// value; it is drawn only and takes no clicks itself.
						JCheckBox c=new JCheckBox();
						c.setSelected((Boolean)value);
						this.setHorizontalAlignment(SwingConstants.CENTER);
						c.setHorizontalAlignment(SwingConstants.CENTER);
						return c;						
					}
		        	
					Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					c.setFont(new Font("Monospaced", Font.PLAIN, 11));
					String colName=table.getColumnName(column);
					// EG is drawn red. The RI/TI test is a substring check on "RI,TI", which
					// matches the RI and TI headers.
					if (colName.equals("EG")) c.setForeground(Color.RED);
					else if ("RI,TI".contains(colName)) c.setForeground(Color.BLUE);
					else c.setForeground(Color.BLACK);
					setHorizontalAlignment(SwingConstants.LEFT);

					return c;
				} catch (Exception e) { 
					return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				}
			}
		};

		int ncol=recordTable.getColumnCount();
		for (int i=0; i<ncol; i++) recordTable.getColumnModel().getColumn(i).setCellRenderer(columnRenderer);
		// The last column, Select, is narrowed to 50 pixels.
		recordTable.getColumnModel().getColumn(ncol-1).setPreferredWidth(50);
        ((DefaultTableCellRenderer)recordTable.getTableHeader().getDefaultRenderer()).
        	setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	/**
	 * Sets the last column of every row to false; an exception on one row is swallowed so the loop
	 * goes on to the next.
	 */
	private void setSelectCheckboxes() {
		for (int i=0; i<tableModel.getRowCount(); i++) {
			try {
				tableModel.setValueAt(false, i, tableModel.getColumnCount()-1);
				intensityTable.updateUI();
			} catch(Exception e) { }
		}
	}
	
	/**
	 * Returns false after showing a dialog on any bad input, or true when the run may proceed. The
	 * list of normalization gammas is cleared up front, so every early return leaves GABS with no
	 * normalization gammas.
	 */
	private boolean setGammasForNorm() {
		gabs.normGammaWrapsV().clear();
		try {
            String s=sumIntensityTextField.getText().trim();
            String ds=sumIntensityUncTextField.getText().trim();
            // An empty value is allowed only in cascade mode and only with no uncertainty; for
            // example, value "" with uncertainty "3" is rejected.
            if (s.isEmpty()) {
            	if (!ds.isEmpty()) {
            		JOptionPane.showMessageDialog(this, "Error in sum intensity: uncertainty is present but value is empty!.");
            		return false;
            	}
            	if (!cascadeGammaCheckBox.isSelected()) {
            		JOptionPane.showMessageDialog(this, "Error in sum intensity: empty fields!");
            		return false;
            	}
            } else {
            	// Values above 100 are rejected, and exactly 100 is accepted. Float.parseFloat can
            	// throw NumberFormatException, which the catch at the end turns into an error
            	// dialog.
            	if (!Str.isNumeric(s) || Float.parseFloat(s)>100) {
            		JOptionPane.showMessageDialog(this, "Error: Wrong input for %intensity value! Please re-type a value<100.");
            		return false;
            	}
            	if (!ds.isEmpty() && (!Str.isNumeric(ds) || Float.parseFloat(ds)>100)) {
            		JOptionPane.showMessageDialog(this, "Error: Wrong input for %intensity uncertainty! Please re-type an integer (ENSDF format).");
            		return false;
            	}
            }
            String sum="";
            String dsum="";
            // A decimal point in the uncertainty selects the plain value-and-uncertainty form. For
            // example, "0.45" and "0.03" are parsed as doubles and turned into strings by XDX2SDS
            // with GLSCControl.errorLimit. Otherwise the pair is kept as typed, such as "45" with
            // "3".
            if (ds.contains(".")) { //US format, just assume s is not in %
            	double x=Double.parseDouble(s);
        		double dx=Double.parseDouble(ds);
        		XDX2SDS xs=new XDX2SDS(x, dx, GLSCControl.errorLimit);
        		sum=xs.s();
        		dsum=xs.ds();
            } else { //ENSDF format, assume total intensity in %
        		// In ENSDF form the uncertainty must be empty or an integer, in last-digit units;
        		// "3" is accepted and "3e1" is rejected.
        		if (!Str.isInteger(ds) && !ds.isEmpty()) {
            		JOptionPane.showMessageDialog(this, "Error: wrong input for %intensity uncertainty! Please re-type an integer (ENSDF format).");
            		return false;
        		}
        		SDS2XDX sx=new SDS2XDX(s, ds);
        		sx.setErrorLimit(GLSCControl.errorLimit);
        		// The value is scaled to a fraction: "100" gives x=100 and s1 "1.0". If
        		// EnsdfUtil.isUnity accepts it with an empty uncertainty, ds becomes "0".
        		String s1=String.valueOf(sx.x()/100.0);
        		if (ds.isEmpty() && EnsdfUtil.isUnity(s1, ds)) ds="0"; //a sum of 100% without uncertainty is taken as exact
        		sum=s;
        		dsum=ds;
            }
            
            // With more than one dataset the method returns true without storing the sum or any
            // gammas. Since the list was cleared at the start, the run goes ahead with no
            // normalization gammas.
            if (run.getGTOL().nENSDF()!=1) { //normalization settings are applied only for a single dataset
        		return true;
            }
            
            // The sum, intensity type, branch scope and cascade flag are written to GABS before
            // the selection check. If the check below fails, these values remain set.
            gabs.setSumIntensityForNorm(new SDS2XDX(sum, dsum));
            gabs.setIsSumForTI(sumForTIRadioButton.isSelected());
            gabs.setIsSumForCurrentBranch(currentBranchRadioButton.isSelected());
            gabs.setIsCascadeNormGammas(cascadeGammaCheckBox.isSelected());
			// Cleared again so the list holds exactly the gammas currently ticked in the table,
			// with no duplicates from earlier runs.
			gabs.normGammaWrapsV().clear();
            gabs.normGammaWrapsV().addAll(tableModel.selectedGammas());

			// A run with no ticked gamma is refused, even in cascade mode.
			if (gabs.normGammaWrapsV().size()==0) {
				JOptionPane.showMessageDialog(this, "Error: no gamma has been selected for normalization.");
				return false;
			}

		} catch (NumberFormatException e) {
			// Catches number parsing failures from the Float and Double parses above and shows one
			// generic message.
			JOptionPane.showMessageDialog(this, "Error: wrong input for %intensity! Please check.");
			return false;
		} 
			
		return true;
	}
	
}

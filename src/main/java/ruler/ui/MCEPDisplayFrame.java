/*
 * A Swing window that presents every dataset of a mass chain as a tree of levels and their gammas,
 * and shows Monte-Carlo error propagation (MCEP) results for them. Selecting a node goes through
 * ensTreeValueChanged: a level or gamma goes to setCurrentRecord, which loads the level's gamma
 * branches into the shared BXLCalc; for a gamma on the first tab it also sets the multipolarity
 * buttons and calls plotMCEP to draw a histogram and print its result lines. A dataset name goes
 * to setCurrentDataset, which prints comparisons through Run and calls plotComparisons to chart
 * extreme and normal uncertainties as ratios to the MC ones. The current branch stored in BXLCalc
 * by setCurrentRecord is read later by plotMCEP and the parameter-PDF button. The save buttons
 * write a plot panel to an image file or its histogram counts to a text file.
 */
package ruler.ui;

import ensdfparser.calc.GammaBranch;
import ensdfparser.calc.Histogram1D;
import ensdfparser.calc.MCErrorPropagation;
import ensdfparser.calc.ResultOfUncertainties;
import ensdfparser.calc.XDX;
import ensdfparser.ensdf.ENSDF;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;
import ensdfparser.ensdf.Record;
import ensdfparser.nds.ensdf.MassChain;
import ensdfparser.nds.util.Str;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.xy.XYDataset;

import ruler.calc.BXLCalcWrap;
import ruler.calc.BXLCalculator;
import ruler.calc.RULERControl;
import ruler.main.Run;
import ruler.main.Setup;

/**
 * The constructor must call initComponents before createLevelAndGammaTree and before setting
 * fonts, because both work on components that initComponents creates.
 */
public class MCEPDisplayFrame extends javax.swing.JFrame {
  private static final long serialVersionUID = 1L;

  /**
   * The record last passed to setCurrentRecord. It is set to null when the tree selection is
   * cleared or is not a plain tree node. allPDFButtonActionPerformed and plotMCEP read the gamma
   * and its parent level from it.
   */
  RecordWrap currentRecord = null;
	/**
	 * The dataset whose comparisons are shown. setCurrentDataset compares it by identity to skip a
	 * repeated selection.
	 */
	ENSDF currentENSDF = null;
	DefaultTreeModel tree;
	Run run;
	MassChain data;
	Vector<ENSDF> ensdfsV;
	Style messengerStyle = null;
	String currResults = "";
	/**
	 * One calculator serves the whole window. It holds the gamma branches of one level at a time
	 * and is reset whenever a record of a different level is selected.
	 */
	BXLCalculator BXLCalc = new BXLCalculator();
	private ButtonGroup comparisonOptionButtonGroup;

	/**
	 * Creates new form
	 */
	public MCEPDisplayFrame(MassChain chain, Run r) {
		super();
    this.data = chain;
    this.run = r;

    // create ensdfsV from data
    this.ensdfsV = new Vector<ENSDF>();
		// Copies the chain's datasets in index order. The tree and the dataset lookup in
		// ensTreeValueChanged both use this vector.
		for (int i = 0; i < data.nENSDF(); i++) {
			ensdfsV.add(data.getENSDF(i));
		}

		initComponents();

    // create level and gamma tree from ensdfsV
		createLevelAndGammaTree();

		// Defaults the output folder to "out" under the working directory. Both save dialogs start
		// in this folder.
		if (Setup.outdir == null) {
			Setup.outdir = System.getProperty("user.dir")+"//out";
    }

		// set font for messenger
		Font font = new Font("Monospaced", Font.PLAIN, 12);
		displayPanelmessenger.setFont(font);
    // The default style is used by the one-argument printMessage and printMessageAsIs overloads.
    messengerStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);

		font = new Font("Monospaced", Font.PLAIN, 11);
		comparisonPanelMessenger.setFont(font);
	}

	private static final String newline = "\n";
  private JTabbedPane tabbedPane;
	private JTable recordTable;
  private ButtonGroup EMoptionButtonGroup;
  private JTree ensTree;
  private JButton savePlotButton;
  private JPanel leftPanel;
  private JPanel rightPanel;

  private JPanel displayAndSettingPanel;
  private JPanel resultsComparisonPanel;
	private JScrollPane treeScrollPane;
	private JPanel pdfPlottingPanel;
	private JSplitPane splitPane;
	private JPanel displaySettingsPanel;

	private TextPaneMessenger displayPanelmessenger;
	private JScrollPane messengerScrollPane;
	private JRadioButton MultComp1RadioButton;
	private JRadioButton MultComp2RadioButton;
	private JLabel lblListOfLevel;
	private JLabel topLabel;
	private JScrollPane comparisonsOutputScrollPane;
	private TextPaneMessenger comparisonPanelMessenger;
	private JLabel mcepLabel;
	private JButton clearButton;
	private JPanel comparisonPlottingPanel;
	private JSeparator separator_2;
	private JPanel comparisonSettingPanel;
	private JLabel comparisonLabel;
	private JRadioButton compareLowerRadioButton;
	private JRadioButton compareUpperRadioButton;
	private JButton comparisonClearButton;
	private JButton comparisonSaveButton;

	/**
	 * Builds n HTML non-breaking spaces, e.g. n=4 gives four "&nbsp;" entities. The plotMCEP label
	 * is HTML, where plain runs of spaces would collapse, so it uses these to keep its fields
	 * apart.
	 */
	private String wsHTML(int n) {
		String out = "";
		for (int i=0; i<n; i++) {
			out += "&nbsp;";
		}
		return out;
	}

	/** This method initializes tree of level and gamma */
	private void createLevelAndGammaTree() {
		// create tree data
		DefaultMutableTreeNode top = new DefaultMutableTreeNode("Datasets");
		// Each dataset node holds its DSId0 string as user object, and ensTreeValueChanged matches
		// that string back to the dataset.
		for (int i = 0; i < ensdfsV.size(); i++) {
      ENSDF ens =  ensdfsV.get(i);
      DefaultMutableTreeNode ensdfNode = new DefaultMutableTreeNode(ens.DSId0());
			for (int j = 0; j < ens.levelsV().size(); j++) {
        Level level = ens.levelsV().get(j);
        // A level whose half-life text is not numeric is left out together with all its gammas, so
        // only levels with a numeric half-life can be selected.
        if (!Str.isNumeric(level.T12S()))
          continue;

        // A level node wraps the level and its dataset. Each gamma node below it also carries the
        // level, which setCurrentRecord reads as parentRecord.
        DefaultMutableTreeNode levelNode = new DefaultMutableTreeNode(new RecordWrap(level, ens));
				for (int k = 0; k < level.nGammas(); k++) {
          Gamma gamma = level.gammaAt(k);
          DefaultMutableTreeNode gammaNode =
              new DefaultMutableTreeNode(new RecordWrap(gamma, level, ens));
          levelNode.add(gammaNode);
				}
				ensdfNode.add(levelNode);
			}
			top.add(ensdfNode);
		}

		// create the tree model
		tree = new DefaultTreeModel(top);
		ensTree.setModel(tree);
		// getRowCount grows as rows are expanded. The loop therefore also reaches the rows just
		// revealed, so every level is expanded.
		for (int i = 0 ; i < ensTree.getRowCount() ; i++) {
			ensTree.expandRow(i);
    }
		ensTree.setRootVisible(false);
		ensTree.setShowsRootHandles(true);

		ensTree.updateUI();

		// set renderer
		ensTree.setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;
			@Override
			  public Component getTreeCellRendererComponent(JTree tree, Object value,
			      boolean sel, boolean expanded, boolean leaf, int row,
			      boolean hasFocus) {
			    Component c = super.getTreeCellRendererComponent(tree, value, sel,
			        expanded, leaf, row, hasFocus);
			    // if it contains data, note it
			    if (value.toString().contains("MULT=")) {
			      c.setFont(new Font("Monospaced", Font.ITALIC, 12));
			      c.setForeground(Color.RED);
			    } else {
			      c.setFont(new Font("Monospaced", Font.PLAIN, 12));
			      c.setForeground(Color.BLACK);
			    }
			    return c;
			  }
		});

		// Remove Icon for tree
		DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) ensTree.getCellRenderer();
		renderer.setLeafIcon(null);
		renderer.setClosedIcon(null);
		renderer.setOpenIcon(null);
	}

	public RecordWrap getCurrentRecord() {
		return currentRecord;
	}
	public ENSDF getCurrentDataset() {
		return currentENSDF;
	}

	/**
	 * Returns an array of n zeros, or null instead of throwing when the allocation fails, e.g. for
	 * a negative n.
	 */
	private double[] createZeroDoubleArray(int n) {
		double[] out = null;
		try {
			out = new double[n];
			Arrays.fill(out, 0);
		} catch (Exception e) {
			return null;
		}
		return out;
	}
  /**
   * Selecting the dataset that is already current does nothing. A null dataset clears the current
   * one and draws nothing.
   */
  public void setCurrentDataset(ENSDF ens) {
		ENSDF prevENSDF = currentENSDF;
		if (prevENSDF != null)  {
			if (ens == prevENSDF) return;
    }
		currentENSDF = ens;
		if (ens == null) return;

    // The comparison text is replaced, not appended, before Run writes the new comparisons into
    // it.
    comparisonPanelMessenger.clear();
		run.printResultComparisons(currentENSDF, comparisonPanelMessenger);

		// Results are kept per dataset under its DSId0. If there is no entry, the calculations
		// have not run, so a note goes to the first tab's messenger and the chart is left
		// unchanged.
		Run.DatasetBXLWResults datasetBXLWResults = run.getDatasetBXLWResultsMap().get(ens.DSId0());
    if (datasetBXLWResults == null) {
      printMessage("You havn't performed the calculations yet!\nClick \"calculate\" button in main window.");
      return;
    }

		// select lower radio button, and plot
		compareLowerRadioButton.setSelected(true);
		plotComparisons(ens, "LOWER");
	}

	/**
	 * Set the current record; for a gamma, plot the PDF of B(XL)(W.u.) from Monte-Carlo error propagation.
	 */
	public void setCurrentRecord(RecordWrap rec) {
    // Finds whether the new record belongs to the same level as the previous one, so the branch
    // calculation can be reused for gammas of one level.
    boolean isSameLevel = false;
    Level prevLevel = null;
    Level currLevel = null;

    Record r = rec.record;
    // On the first selection currentRecord is null and the access throws. The exception is
    // swallowed, and prevLevel stays null, so isSameLevel stays false and branches are
    // recalculated.
    try {
      r = currentRecord.record;
      if (r instanceof Level) {
        prevLevel = (Level) r;
      } else if (r instanceof Gamma) {
        prevLevel = (Level) currentRecord.parentRecord;
      }

      r = rec.record;
      if (r instanceof Level) {
        currLevel = (Level) r;
      } else if (r instanceof Gamma) {
        currLevel = (Level) rec.parentRecord;
      }
    } catch (Exception e) {
      ;
    }
    // Levels are compared by identity, so two equal-looking levels of different datasets count as
    // different.
    if (prevLevel != null && currLevel == prevLevel) {
      isSameLevel = true;
    }

    currentRecord = rec;
		String s="";
		r = rec.record;
		// Selecting a level only loads its gamma branches and computes branchings from relative
		// intensities. Nothing is plotted, and failures are ignored.
		if (r instanceof Level) {
      try {
        BXLCalc.reset();
        BXLCalc.addGammaBranches((Level)r);
        BXLCalc.calculateBranchingsFromRI();
      } catch (Exception e) {
        ;
      }
			return;
		} else if (r instanceof Gamma && tabbedPane.getSelectedIndex() == 0) {
			tabbedPane.setTitleAt(0, "PDF of B(XL)(W.u.) from Monte-Carlo Error Propagation");

			Gamma gam = (Gamma) r;
      try {

        // calculate branching
        Level lev = (Level) rec.parentRecord;
        // The branches are rebuilt when the calculator is empty or the gamma belongs to a
        // different level than the previous selection. Otherwise the branches already loaded are
        // kept.
        if(BXLCalc.nBranches()==0 || !isSameLevel) {
          BXLCalc.reset();
          BXLCalc.addGammaBranches(lev);
          BXLCalc.calculateBranchingsFromRI();
        }

        String mult = gam.MS();
        // No B(XL) is calculated when the multipolarity contains E0. The message goes to the
        // messenger and the existing plot is kept.
        if(mult.contains("E0")) {
          s = "Can't calculate B(E0) for gamma="+gam.ES()+" Mult="+mult;
          printMessage(s);
        } else {
          String parentES = gam.ILS();
          String parentTS = lev.halflife();
          // The first five characters of an ENSDF record line are its nuclide field.
          s = "Nuclide=" + r.recordLine().substring(0,5) + "   " + String.format("Gamma=%-10sMult=%-10s", gam.ES(),mult) +
            "  "+ String.format("Parent Level=%-10s T1/2=%s", parentES, parentTS);
          topLabel.setText(s);
          topLabel.setFont(new Font("Monospaced", Font.PLAIN, 12));

          // The old plot is removed before the multipolarity check, so a gamma without MULT leaves
          // the plot area empty.
          pdfPlottingPanel.removeAll();
          if(lev == null || mult.length() <= 0) {
            return;
          }

          // if multipolarity exists, there could be multiple MULT.
          int ig = lev.GammasV().indexOf(gam);
          GammaBranch gb = BXLCalc.branchAt(ig);
          BXLCalc.setCurrentBranch(gb);
          String[] expandedEMs = new String[gb.expandedEMs.length];
          Integer[] Ls = new Integer[gb.expandedEMs.length];
          Arrays.fill(Ls, -1);

          // sort expandedEMs first, then get Ls
          LinkedHashMap<String, String> expandedEMmap = BXLCalculator.sortEMs(gb.expandedEMs, gb.isMultMixed());
          int j = 0;
          for (String type : expandedEMmap.keySet()) {
            Ls[j] = 0; expandedEMs[j] = type;
            try {
              // L is taken from the last character, e.g. "M1" gives 1 and "E2" gives 2. A
              // non-digit leaves L at 0, which disables that button. Slots beyond the map's size
              // keep L=-1 and a null name.
              int L = Integer.parseInt(type.substring(type.length()-1));
              if (L > 0) Ls[j] = L;
            } catch (Exception e) {
            }
            j++;
          }

          // reset radio buttons, then enable those with a valid L
          MultComp1RadioButton.setSelected(false);
          MultComp1RadioButton.setEnabled(false);
          MultComp1RadioButton.setVisible(false);
          if (Ls.length > 0) {
            if (Ls[0] > 0) {
              MultComp1RadioButton.setText(expandedEMs[0]);
              MultComp1RadioButton.setEnabled(true);
              MultComp1RadioButton.setVisible(true);
              MultComp1RadioButton.setSelected(true);
              plotMCEP(Ls[0], "L", expandedEMs[0]);
            }
          }
          // The second component is only offered. It is plotted when the user clicks it, with
          // option "L+1".
          MultComp2RadioButton.setEnabled(false);
          MultComp2RadioButton.setVisible(false);
          if (Ls.length > 1) {
            if (Ls[1] > 0) {
              MultComp2RadioButton.setText(expandedEMs[1]);
              MultComp2RadioButton.setEnabled(true);
              MultComp2RadioButton.setVisible(true);
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        printMessage("Error in calculating Monte-Carlo uncertainty for Eg="+r.ES() +"\n");
      }
			return;
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form. */
	private void initComponents() {
    EMoptionButtonGroup = new ButtonGroup();
		comparisonOptionButtonGroup =  new ButtonGroup();

		splitPane = new JSplitPane();
		leftPanel = new JPanel();
		treeScrollPane = new JScrollPane();
		ensTree = new JTree();
		rightPanel = new JPanel();

    tabbedPane = new JTabbedPane();
    tabbedPane.setBorder(null);
    displayAndSettingPanel = new JPanel();
    displayAndSettingPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

		pdfPlottingPanel = new JPanel();
		recordTable = new JTable();
		resultsComparisonPanel = new JPanel();
    resultsComparisonPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		comparisonPlottingPanel = new JPanel();
		comparisonSettingPanel = new JPanel();
		comparisonsOutputScrollPane = new JScrollPane();

		// Closing this window ends the whole application.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				formWindowClosing(evt);
			}
		});


		GroupLayout gl_rightPanel = new GroupLayout(rightPanel);
		gl_rightPanel.setHorizontalGroup(
			gl_rightPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_rightPanel.createSequentialGroup()
					.addGap(3)
					.addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 830, Short.MAX_VALUE)
					.addGap(0))
		);
		gl_rightPanel.setVerticalGroup(
			gl_rightPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_rightPanel.createSequentialGroup()
					.addGap(3)
					.addComponent(tabbedPane))
		);
		rightPanel.setLayout(gl_rightPanel);

		splitPane.setDividerLocation(280);

		// update display when user selects a tree node
		ensTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt) {
				ensTreeValueChanged(evt);
			}
		});
		treeScrollPane.setViewportView(ensTree);

		lblListOfLevel = new JLabel("List of Level and Gamma groups:");
		GroupLayout gl_leftPanel = new GroupLayout(leftPanel);
		gl_leftPanel.setHorizontalGroup(
			gl_leftPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_leftPanel.createSequentialGroup()
					.addGroup(gl_leftPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(treeScrollPane, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
						.addGroup(gl_leftPanel.createSequentialGroup()
							.addGap(6)
							.addComponent(lblListOfLevel, GroupLayout.PREFERRED_SIZE, 204, GroupLayout.PREFERRED_SIZE)))
					.addGap(0))
		);
		gl_leftPanel.setVerticalGroup(
			gl_leftPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_leftPanel.createSequentialGroup()
					.addGap(7)
					.addComponent(lblListOfLevel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(treeScrollPane, GroupLayout.DEFAULT_SIZE, 825, Short.MAX_VALUE)
					.addGap(1))
		);
		leftPanel.setLayout(gl_leftPanel);

		splitPane.setLeftComponent(leftPanel);

		displaySettingsPanel = new JPanel();

		JLabel selectMULTLabel = new JLabel("Select MULT for plotting:");
		selectMULTLabel.setToolTipText("select multipolarity component for plotting");

		MultComp1RadioButton = new JRadioButton();
		MultComp1RadioButton.setToolTipText("MULT component 1");
		MultComp1RadioButton.setText("M1");
		MultComp1RadioButton.setSelected(true);
		// Uses a mouse listener rather than an item listener, so clicking a button that is already
		// selected still replots. The text must be one letter followed by an integer, e.g. "E2"
		// gives L=2; any other text throws in parseInt.
		MouseAdapter mouseAdapter1 = new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				JRadioButton rb = (JRadioButton) evt.getSource();
				String type = rb.getText();
				String Loption = "L";
				if (type != null) {
					int L = Integer.parseInt(type.substring(1));
					plotMCEP(L, Loption, type);
				}
			}
		};
		MultComp1RadioButton.addMouseListener(mouseAdapter1);

		MultComp2RadioButton = new JRadioButton();
		MultComp2RadioButton.setToolTipText("MULT component 2");
		MultComp2RadioButton.setText("E2");
		MouseAdapter mouseAdapter2 = new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				JRadioButton rb = (JRadioButton) evt.getSource();
				String type = rb.getText();
				String Loption = "L+1";
				if (type != null) {
					int L = Integer.parseInt(type.substring(1));
					plotMCEP(L, Loption, type);
				}
			}
		};
		MultComp2RadioButton.addMouseListener(mouseAdapter2);

		EMoptionButtonGroup.add(MultComp1RadioButton);
		EMoptionButtonGroup.add(MultComp2RadioButton);

		savePlotButton = new JButton();
		savePlotButton.setToolTipText("");
		savePlotButton.setText("save plot");
		savePlotButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				savePlotButtonMouseClicked(evt);
			}
		});

		clearButton = new JButton();
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					clearMessenger();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		clearButton.setToolTipText("clear message");
		clearButton.setText("clear");

		JButton allPDFButton = new JButton();
		allPDFButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				allPDFButtonActionPerformed(e);
			}
		});
		allPDFButton.setToolTipText("show PDFs of all input parameter, such as T1/2, branching, MR.");
		allPDFButton.setText("show PDFs of parameters");
		GroupLayout gl_displaySettingPanel = new GroupLayout(displaySettingsPanel);
		gl_displaySettingPanel.setHorizontalGroup(
			gl_displaySettingPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_displaySettingPanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(selectMULTLabel, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
					.addGap(2)
					.addComponent(MultComp1RadioButton, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(MultComp2RadioButton, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
					.addGap(52)
					.addComponent(allPDFButton, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, 60, Short.MAX_VALUE)
					.addComponent(clearButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(savePlotButton, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		gl_displaySettingPanel.setVerticalGroup(
			gl_displaySettingPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_displaySettingPanel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_displaySettingPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(selectMULTLabel)
						.addComponent(MultComp1RadioButton)
						.addComponent(MultComp2RadioButton)
						.addComponent(savePlotButton)
						.addComponent(clearButton)
						.addComponent(allPDFButton))
					.addContainerGap(12, Short.MAX_VALUE))
		);
		displaySettingsPanel.setLayout(gl_displaySettingPanel);

		topLabel = new JLabel("");

		displayPanelmessenger = new TextPaneMessenger();
		displayPanelmessenger.setEditable(false);
		// set margin
		displayPanelmessenger.setMargin(new Insets(5, 5, 5, 5));
		messengerScrollPane = new JScrollPane();
		messengerScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
		messengerScrollPane.setPreferredSize(new Dimension(340, 330));
		messengerScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		messengerScrollPane.add(displayPanelmessenger);
		messengerScrollPane.setViewportView(displayPanelmessenger);

		JSeparator separator = new JSeparator();

		mcepLabel = new JLabel("");
		GroupLayout gl_displayPanel = new GroupLayout(displayAndSettingPanel);
		gl_displayPanel.setHorizontalGroup(
			gl_displayPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_displayPanel.createSequentialGroup()
					.addGroup(gl_displayPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_displayPanel.createSequentialGroup()
							.addGap(1)
							.addComponent(displaySettingsPanel, GroupLayout.PREFERRED_SIZE, 815, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_displayPanel.createSequentialGroup()
							.addGap(3)
							.addComponent(messengerScrollPane, GroupLayout.PREFERRED_SIZE, 815, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_displayPanel.createSequentialGroup()
							.addGap(18)
							.addComponent(topLabel, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)))
					.addContainerGap(1, Short.MAX_VALUE))
				.addGroup(gl_displayPanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(separator, GroupLayout.PREFERRED_SIZE, 810, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(1, Short.MAX_VALUE))
				.addGroup(gl_displayPanel.createSequentialGroup()
					.addGap(3)
					.addComponent(mcepLabel, GroupLayout.PREFERRED_SIZE, 813, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(1, Short.MAX_VALUE))
				.addGroup(gl_displayPanel.createSequentialGroup()
					.addGap(3)
					.addComponent(pdfPlottingPanel, GroupLayout.PREFERRED_SIZE, 815, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(1, Short.MAX_VALUE))
		);
		gl_displayPanel.setVerticalGroup(
			gl_displayPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_displayPanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(topLabel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(pdfPlottingPanel, GroupLayout.PREFERRED_SIZE, 436, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(mcepLabel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
					.addComponent(separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(displaySettingsPanel, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
					.addGap(12)
					.addComponent(messengerScrollPane, GroupLayout.PREFERRED_SIZE, 227, GroupLayout.PREFERRED_SIZE)
					.addGap(1))
		);
		displayAndSettingPanel.setLayout(gl_displayPanel);

		// The PDF tab is added first, which makes it index 0, the index setCurrentRecord checks.
		tabbedPane.addTab("PDF of B(XL)(W.u.)", displayAndSettingPanel);
		tabbedPane.addTab("Results Comparison (for dataset)", resultsComparisonPanel);

		JSeparator separator_1 = new JSeparator();

		separator_2 = new JSeparator();

		comparisonLabel = new JLabel("Select uncertainty for comparisons:");
		comparisonLabel.setToolTipText("select multipolarity component for plotting");

		compareLowerRadioButton = new JRadioButton();
		// Each comparison button redraws the chart for currentENSDF when it becomes selected. With
		// no current dataset, plotComparisons returns at once.
		compareLowerRadioButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {
				JRadioButton rb = (JRadioButton) arg0.getSource();
				if (rb.isSelected()) {
					plotComparisons(currentENSDF, "LOWER");
				}
			}
		});
		compareLowerRadioButton.setToolTipText("plot comparisons of lower uncertainty");
		compareLowerRadioButton.setText("LOWER");
		compareLowerRadioButton.setSelected(true);

		compareUpperRadioButton = new JRadioButton();
		compareUpperRadioButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {
				JRadioButton rb = (JRadioButton) arg0.getSource();
				if (rb.isSelected()) {
					plotComparisons(currentENSDF, "UPPER");
				}
			}
		});
		compareUpperRadioButton.setToolTipText("plot comparisons of upper uncertainty");
		compareUpperRadioButton.setText("UPPER");

		comparisonOptionButtonGroup.add(compareLowerRadioButton);
		comparisonOptionButtonGroup.add(compareUpperRadioButton);

		comparisonClearButton = new JButton();
		comparisonClearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				comparisonPanelMessenger.clear();
			}
		});
		comparisonClearButton.setToolTipText("clear message");
		comparisonClearButton.setText("clear");

		comparisonSaveButton = new JButton();
		comparisonSaveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The chart is component 0 of the panel. When nothing has been plotted,
					// getComponent throws and the error message is shown instead.
					savePlot(comparisonPlottingPanel.getComponent(0));
				} catch (Exception e1) {
					printMessage("Error: plot can't be save.");
				}
			}
		});
		comparisonSaveButton.setToolTipText("");
		comparisonSaveButton.setText("save plot");

		GroupLayout gl_comparisonSettingPanel = new GroupLayout(comparisonSettingPanel);
		gl_comparisonSettingPanel.setHorizontalGroup(
			gl_comparisonSettingPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_comparisonSettingPanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(comparisonLabel, GroupLayout.PREFERRED_SIZE, 238, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(compareLowerRadioButton, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(compareUpperRadioButton, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, 77, Short.MAX_VALUE)
					.addComponent(comparisonClearButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
					.addGap(111)
					.addComponent(comparisonSaveButton, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		gl_comparisonSettingPanel.setVerticalGroup(
			gl_comparisonSettingPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_comparisonSettingPanel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_comparisonSettingPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(comparisonLabel)
						.addComponent(comparisonSaveButton)
						.addComponent(comparisonClearButton)
						.addComponent(compareLowerRadioButton)
						.addComponent(compareUpperRadioButton))
					.addContainerGap(13, Short.MAX_VALUE))
		);
		comparisonSettingPanel.setLayout(gl_comparisonSettingPanel);

		GroupLayout gl_resultsComparisonPanel = new GroupLayout(resultsComparisonPanel);
		gl_resultsComparisonPanel.setHorizontalGroup(
			gl_resultsComparisonPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_resultsComparisonPanel.createSequentialGroup()
					.addGroup(gl_resultsComparisonPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_resultsComparisonPanel.createSequentialGroup()
							.addContainerGap()
							.addComponent(separator_2, GroupLayout.PREFERRED_SIZE, 810, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_resultsComparisonPanel.createSequentialGroup()
							.addGap(3)
							.addGroup(gl_resultsComparisonPanel.createParallelGroup(Alignment.TRAILING)
								.addComponent(comparisonsOutputScrollPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 815, Short.MAX_VALUE)
								.addComponent(comparisonPlottingPanel, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 815, GroupLayout.PREFERRED_SIZE)))
						.addGroup(gl_resultsComparisonPanel.createSequentialGroup()
							.addContainerGap()
							.addComponent(comparisonSettingPanel, GroupLayout.PREFERRED_SIZE, 815, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap())
		);
		gl_resultsComparisonPanel.setVerticalGroup(
			gl_resultsComparisonPanel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_resultsComparisonPanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(comparisonPlottingPanel, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE)
					.addGap(12)
					.addComponent(separator_2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(comparisonSettingPanel, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
					.addGap(5)
					.addComponent(comparisonsOutputScrollPane, GroupLayout.PREFERRED_SIZE, 320, GroupLayout.PREFERRED_SIZE)
					.addGap(1))
		);

		comparisonPanelMessenger = new TextPaneMessenger();
    comparisonPanelMessenger.setEditable(false);
		// set margin
		comparisonPanelMessenger.setMargin(new Insets(5, 5, 5, 5));

		comparisonsOutputScrollPane.setViewportView(comparisonPanelMessenger);
		resultsComparisonPanel.setLayout(gl_resultsComparisonPanel);

		splitPane.setRightComponent(rightPanel);

		GroupLayout layout = new GroupLayout(getContentPane());
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(6)
					.addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 1110, Short.MAX_VALUE)
					.addGap(1))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 865, Short.MAX_VALUE)
					.addGap(3))
		);
		getContentPane().setLayout(layout);

		// pack fixes the frame at the layout's preferred sizes, and resizing is then switched off.
		pack();

		setResizable(false);
	}

  protected void allPDFButtonActionPerformed(ActionEvent e) {
    try {
      // With no selection currentRecord is null, so this access throws and the catch below reports
      // the error.
      if(currentRecord.record == null || !(currentRecord.record instanceof Gamma)) {
        return;
      }

      {
        // find a possible same GUI
        String title = "PDFs of all input parameters";
        InputParameterPDFFrame frame = null;
        Frame[] frames = JFrame.getFrames();
        for (int i=0; i<frames.length; i++) {
          if(frames[i].getTitle().equals(title)) {
            frame = (InputParameterPDFFrame) frames[i];
          }
        }

        // get gamma and its parent level
        Gamma gam = (Gamma) currentRecord.record;
        Level lev = (Level) currentRecord.parentRecord;

        int ig = lev.GammasV().indexOf(gam);
        // Uses the same position-based branch lookup as setCurrentRecord, so the branches in
        // BXLCalc must belong to this gamma's level.
        GammaBranch gb = BXLCalc.branchAt(ig);

        if (frame == null) {
          // create a new frame
          frame = new InputParameterPDFFrame(lev, gb);
          // A new window is placed just right of this frame, and closing it disposes only that
          // window.
          frame.setLocation(getX() + getWidth() + 5, getY() + 5);
          frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
          frame.setResizable(false);
        }

        frame.setVisible(true);
      }
    } catch (Exception e1) {
      run.printMessage("Error when displaying PDFs of all input parameters.\n");
      e1.printStackTrace();
    }
  }

  protected void savePlotButtonMouseClicked(MouseEvent evt) {
    try {
      // Throws when no plot has been drawn, which leads to the outer "No plot" message.
      final MCEPPlottingPanel mcepPanel = (MCEPPlottingPanel) pdfPlottingPanel.getComponent(0);
      // BUTTON1_MASK is the left button and BUTTON3_MASK the right button. The
      // equality test means no modifier key may be held. A left click saves the image and a right
      // click offers to save the data.
      if (evt.getModifiers() == InputEvent.BUTTON1_MASK) {
        try {
          savePlot(mcepPanel);
        } catch (Exception e) {
          printMessage("Error: plot can't be save.");
        }
      } else if(evt.getModifiers() == InputEvent.BUTTON3_MASK) {
        try {
          JPopupMenu popupMenu = new JPopupMenu();
          popupMenu.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, SystemColor.windowText, UIManager.getColor("ArrowButton.background")));
          popupMenu.setForeground(SystemColor.windowText);
          popupMenu.setBackground(UIManager.getColor("ArrowButton.background"));

          JMenuItem savePlotData = new JMenuItem("save plot data");
          savePlotData.setToolTipText("Save data points in the histogram plot");
          savePlotData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              try {
                savePlotData(mcepPanel);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
          popupMenu.add(savePlotData);
          // The menu opens at the click point on the save button.
          popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
        } catch (Exception e) {
          printMessage("Error: plot can't be save.");
        }
      }
    } catch (Exception e) {
      printMessage("No plot has been dranw.");
    }
  }

  protected void savePlotData(MCEPPlottingPanel mcepPanel) throws Exception {
    // save the plot to file
    String filename = "";
    JFileChooser fc;
    try {
      // If the default chooser cannot be created, a chooser with RestrictedFileSystemView is used
      // instead.
      fc = new JFileChooser(".");
    } catch (Exception e0) {
      fc = new JFileChooser(".", new RestrictedFileSystemView());
    }

    // get directory from file path
    if (Setup.outdir != null)
      fc.setCurrentDirectory(new File(Setup.outdir));

    // set up the file filter
    fc.addChoosableFileFilter(new FileNameExtensionFilter("Data (*.dat)", "dat"));
    ArrayList<String> types = new ArrayList<String>(Arrays.asList("dat"));
    String type = "dat";

    // filepath
    int ret = fc.showSaveDialog(this);
    if(ret == JFileChooser.APPROVE_OPTION){
      File f = fc.getSelectedFile();
      String filepath = f.getAbsolutePath();
      String name = f.getName();

      // Only the "dat" extension is kept, and the match is case-sensitive. "res.txt" and "res.DAT"
      // become "res.dat", and "res" becomes "res.dat". A name starting with its only dot, like
      // ".h", gets ".dat" appended.
      int n = name.lastIndexOf(".");
      if (n > 0) {
        type = name.substring(n+1);
        if(!types.contains(type)) {
          type = "dat";
          n = filepath.lastIndexOf(".");
          filepath = filepath.substring(0, n+1)+type;
        }
      } else {
        filepath += "." + type;
      }

      HistogramDataset hist = mcepPanel.getDataset();
      // Writes one line per bin of series 0: the bin's x value in scientific notation and its y
      // value truncated to an integer count.
      int nbins = hist.getItemCount(0);

      String s = "";
      for (int i=0; i<nbins; i++) {
        double x = hist.getX(0, i).doubleValue();
        int count = hist.getY(0, i).intValue();
        s += String.format("%20.6E %10d\n", x, count);
      }
      String title = "";
      title += "#  data points of histogram for "+mcepPanel.getMCEP().getHistogram().getTitle()+"\n";
      title += String.format("#%19s %10s\n", "x     ", "count");
      // The header is added only when there is at least one bin, so an empty histogram writes an
      // empty file.
      if (s.length() > 0) s = title + "\n" + s;

      // An existing file at the chosen path is overwritten.
      PrintWriter out = new PrintWriter(new File(filepath));
      out.write(s);
      out.close();

      printMessage("Plot data is saved to:");
      printMessage("     "+filepath);
    }
  }

  protected void savePlot(Component component) throws Exception {
    try {
      // The image is rendered at the component's current size before the chooser opens. A
      // failure is printed and passed on to the caller, which reports it in the window.
      BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g2 = image.createGraphics();
      component.paint(g2);

      // save the plot to file
      String filename = "";
      JFileChooser fc;
      try {
        fc = new JFileChooser(".");
      } catch (Exception e0) {
        fc = new JFileChooser(".", new RestrictedFileSystemView());
      }

      // get directory from file path
      if (Setup.outdir != null)
        fc.setCurrentDirectory(new File(Setup.outdir));

      // set up the file filter
      fc.addChoosableFileFilter(new FileNameExtensionFilter("Image", "jpg", "png", "gif", "bmp"));
      ArrayList<String> types = new ArrayList<String>(Arrays.asList("jpg", "png", "gif", "bmp"));
      String type = "png";

      // filepath
      int ret = fc.showSaveDialog(this);
      if(ret == JFileChooser.APPROVE_OPTION){
        File f = fc.getSelectedFile();
        String filepath = f.getAbsolutePath();
        String name = f.getName();

        // Accepts jpg, png, gif and bmp with a case-sensitive match; any other extension is
        // replaced by png, e.g. "plot.jpeg" becomes "plot.png". A name without an extension gets
        // ".png". The chosen type is also the format name given to ImageIO.
        int n = name.lastIndexOf(".");
        if (n > 0) {
          type = name.substring(n+1);
          if(!types.contains(type)) {
            type = "png";
            n = filepath.lastIndexOf(".");
            filepath = filepath.substring(0, n+1)+type;
          }
        } else {
          filepath += "." + type;
        }

        ImageIO.write(image, type, new File(filepath));
        printMessage("Plot image is saved to:");
        printMessage("     "+filepath);
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }

	/**
	 * 
	 * @param ens
	 * @param uncertaintyOption must be "LOWER" or "UPPER"
	 */
	@SuppressWarnings("unchecked")
	protected void plotComparisons(ENSDF ens, String uncertaintyOption) {
		// Returns silently when there is no dataset or no stored results for it, leaving the
		// previous chart in place.
		if (ens == null) return;
		Run.DatasetBXLWResults datasetBXLWResults = run.getDatasetBXLWResultsMap().get(ens.DSId0());
		if (datasetBXLWResults == null) return;

		boolean plotLower = true;
		// Any option that does not contain "UPPER", whatever its case, plots the lower
		// uncertainties.
		uncertaintyOption = uncertaintyOption.toUpperCase();
		if (uncertaintyOption.contains("UPPER")) {
			plotLower = false;
		}

		// create array
		int n = datasetBXLWResults.nResults();
		double[] bx = createZeroDoubleArray(n);
		double[] dbxlEX = createZeroDoubleArray(n);
		double[] dbxuEX = createZeroDoubleArray(n);
		double[] dbxlEP = createZeroDoubleArray(n);
		double[] dbxuEP = createZeroDoubleArray(n);
		double[] dbxlMC = createZeroDoubleArray(n);
		double[] dbxuMC = createZeroDoubleArray(n);
		double[] rlLOW = createZeroDoubleArray(n);
		double[] rlUP = createZeroDoubleArray(n);
		double[] ruLOW = createZeroDoubleArray(n);
		double[] ruUP = createZeroDoubleArray(n);

		ResultOfUncertainties result;
		n = 0;
		for (int i=0; i<ens.nLevels(); i++) {
			Level lev = ens.levelAt(i);
			for (int j=0; j<lev.nGammas(); j++) {
				// Each level and gamma pair maps a multipolarity to its results. Gammas with no
				// results are skipped.
				HashMap<String, ResultOfUncertainties> bxMap = datasetBXLWResults.getResult(i, j);
				if (bxMap == null || bxMap.isEmpty())  continue;

				for (String EM : bxMap.keySet()) {
					result = bxMap.get(EM);

					try {
						// Every uncertainty is turned into a ratio to the MC uncertainty, and the
						// MC band is expressed relative to the value. E.g. a value of 10 with MC
						// lower 2, extreme lower 3 and normal lower 1.5 gives EX=1.5, EP=0.75, an
						// MC line at 1, and a band from 0.8 to 1.2.
						bx[n] = result.extremeError.x;
						// A value of zero or less is skipped without advancing n, so its slot is
						// overwritten by the next result.
						if (bx[n] <= 0) continue;
						dbxlMC[n] = result.MCError.dxl;
						dbxuMC[n] = result.MCError.dxu;
						// Double division by a zero MC uncertainty gives Infinity or NaN rather
						// than an exception, so such a point is still counted.
						dbxlEX[n] = result.extremeError.dxl/dbxlMC[n];
						dbxuEX[n] = result.extremeError.dxu/dbxuMC[n];
						dbxlEP[n] = result.normalError.dxl/dbxlMC[n];
						dbxuEP[n] = result.normalError.dxu/dbxuMC[n];
						rlLOW[n] = 1 - dbxlMC[n]/bx[n];
						rlUP[n] = 1 + dbxlMC[n]/bx[n];
						ruLOW[n] = 1 - dbxuMC[n]/bx[n];
						ruUP[n] = 1 + dbxuMC[n]/bx[n];
						dbxlMC[n] = 1.0;
						dbxuMC[n] = 1.0;
            // The x axis is the running point number from 1, not the B(XL) value, which is why
            // integer tick units are set below.
            bx[n] = n+1; // use the data point index as x
						n++;
					} catch (Exception e) {
						continue;
					}
				}
			}
		}

		// Only the first n entries were filled; the unfilled tail would plot as false points at (0,0).
		bx = Arrays.copyOf(bx, n); dbxlMC = Arrays.copyOf(dbxlMC, n); dbxuMC = Arrays.copyOf(dbxuMC, n);
		dbxlEX = Arrays.copyOf(dbxlEX, n); dbxuEX = Arrays.copyOf(dbxuEX, n); dbxlEP = Arrays.copyOf(dbxlEP, n);
		dbxuEP = Arrays.copyOf(dbxuEP, n); rlLOW = Arrays.copyOf(rlLOW, n); rlUP = Arrays.copyOf(rlUP, n);
		ruLOW = Arrays.copyOf(ruLOW, n); ruUP = Arrays.copyOf(ruUP, n);

		// plot chart of comparisons
		String title = "";
		Vector<XYDataset> datasetsV = new Vector<XYDataset>();
		if (plotLower) {
			// The MC series is passed the band limits, while the EX and EP series carry only their
			// ratios.
			datasetsV.add(ChartPlotting.createXYLineDataset("MC",  bx, dbxlMC, rlLOW, rlUP));
			datasetsV.add(ChartPlotting.createXYLineDataset("EX",  bx, dbxlEX));
			datasetsV.add(ChartPlotting.createXYLineDataset("EP",  bx, dbxlEP));
			title = "Comparisons of lower uncertainties of BXLW";
		} else {
			datasetsV.add(ChartPlotting.createXYLineDataset("MC",  bx, dbxuMC, ruLOW, ruUP));
			datasetsV.add(ChartPlotting.createXYLineDataset("EX",  bx, dbxuEX));
			datasetsV.add(ChartPlotting.createXYLineDataset("EP",  bx, dbxuEP));
			title = "Comparisons of upper uncertainties of BXLW";
		}

		// Get the default chart theme and change various settings
		JFreeChart chart = ChartPlotting.createXYLineChart(title, "data point", "ratio to MC",  datasetsV);
		XYPlot plot = chart.getXYPlot();
		plot.setDomainPannable(true);
    plot.setRangePannable(true);
		plot.setBackgroundPaint(Color.white);
		plot.setDomainGridlinePaint(Color.lightGray);
		plot.setRangeGridlinePaint(Color.lightGray);
		plot.getDomainAxis().setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		// renderer of the first dataset
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRendererForDataset(datasetsV.get(0));
		renderer.setSeriesShapesVisible(0, false);
		// for MC values
		XYErrorRenderer errorRender = new XYErrorRenderer();
		errorRender.setBaseLinesVisible(true);
		errorRender.setBaseShapesVisible(false);
		errorRender.setSeriesPaint(0, Color.BLACK);

		plot.setRenderer(0,errorRender);

    // set value upper bound to 2.5 and lower bound to 0
    plot.getRangeAxis().setUpperBound(2.5);
    plot.getRangeAxis().setLowerBound(0);

		comparisonPlottingPanel.removeAll();
		comparisonPlottingPanel.add(ChartPlotting.createPanel(chart));
		revalidate();
	}

	protected void plotMCEP(int L, String Loption, String type) {
		MCErrorPropagation mcep = null;
		// Samples with the branch that setCurrentRecord stored as current, using
		// RULERControl.NPSample samples. A null result leaves the plot and label unchanged.
		mcep = BXLCalc.BXLW_MC(L, Loption, type, RULERControl.NPSample);
		if(mcep == null) {
			return;
		}

		Histogram1D h1 = mcep.getHistogram();
    String name = "B("+type+")(W.u.)";
		h1.setTitle("PDF of " + name);
		h1.setXTitle(name);
		h1.setYTitle("count/bin");

    int rebin = 1;
    double v = mcep.getResult().v;
    double dvl = mcep.getResult().dvl;
    double dvu = mcep.getResult().dvu;
    double median = mcep.getResult().median;
    double binWidth = h1.getBinWidth();
    // Bins are merged so that one merged bin is about a twentieth of the mean uncertainty. E.g.
    // dvl=0.3 and dvu=0.5 give sigma=0.4; with a bin width of 0.001 that makes rebin=20 and a
    // width of 0.02.
    double sigma = (dvl+dvu)/2.0;

    // merge several bins if the bin width is too small
    rebin = (int)((sigma/20.0)/binWidth);
    if(rebin < 1) rebin = 1;
    binWidth = rebin*binWidth;
    String widthS = "";
    String valueS = "";
    String formatType = "";
    String ws = wsHTML(5);

    // The decimals follow the merged bin width. E.g. 0.02 uses "%.3f" and shows "0.020", while
    // widths of 1e-4 or less, or above 1000, use scientific notation.
    if(binWidth <=0.0001 || binWidth > 1e3) {
      formatType = "%.3e";
    }
    else if(binWidth <=1) {
      formatType = "%.3f";
    }
    else if(binWidth< 10) {
      formatType = "%.2f";
    }
    else if(binWidth< 50) {
      formatType = "%.1f";
    }
    else {
      formatType = "%.0f";
    }

    // set format for width
    widthS = String.format(formatType, binWidth);

    // format for values
    valueS = String.format("centroid=" + formatType + ws +
        "value at %%16=" + formatType + ws +
        "at %%84=" + formatType + ws +
        "median(%%50)=" + formatType,
        v, v-dvl, v+dvu, median);

    // set label for mcepLabel: sample count and bin info, then values
    mcepLabel.setText("<HTML><center>#of samples="+RULERControl.NPSample+wsHTML(4) +
        "#of bins="+ h1.getNBins()/rebin+ wsHTML(4)+
        "bin width="+ widthS + "<br>" +
        valueS + "</center>"+"</HMTL>");
    mcepLabel.setHorizontalAlignment(SwingConstants.CENTER);

		pdfPlottingPanel.removeAll();
    // The plotting panel is handed the same rebin factor, so the drawn histogram matches the bin
    // width in the label.
    pdfPlottingPanel.add(new MCEPPlottingPanel(mcep, rebin));

    revalidate();

    try {
      Gamma gamma = (Gamma) currentRecord.record;
      Level level = (Level) currentRecord.parentRecord;
      // get key records
      BXLCalcWrap BXLCalcWrap = new BXLCalcWrap(BXLCalc);
      // Builds the result text from the first record line of the current branch and the formatted
      // B(XL) lines. An error here is only printed to the console; the plot stays.
      String msg = "**MCEP result for: " + BXLCalcWrap.printGammaBranchRecords(BXLCalc.getCurrentBranch(), level, gamma, "MCEP").get(0)+"\n";


      // get key results and errors
      MCErrorPropagation.Param MCBXLW = mcep.getResult();
      XDX bx = new XDX();
      bx.x = MCBXLW.v;
      bx.dxu = MCBXLW.dvu;
      bx.dxl = MCBXLW.dvl;

      Vector<String> lines = BXLCalcWrap.printBXLWResultLine(bx, type, BXLCalc.getCurrentBranch(), level.nucleus().A(), "   ");
      for (int i=0; i < lines.size(); i++) {
        msg += (lines.get(i)+"\n");
      }
      printMessage(msg);
      printMessage("");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void ensTreeValueChanged(TreeSelectionEvent evt) {
    TreePath tp = ensTree.getSelectionPath();
    Object o = (tp == null) ? null : tp.getLastPathComponent();
    // The class must be exactly DefaultMutableTreeNode. A null selection or any other node clears
    // both current record and dataset.
    if (o == null || o.getClass() != DefaultMutableTreeNode.class) {
      currentRecord = null;
      currentENSDF = null;
      return;
    }
    try {
      Object obj = ((DefaultMutableTreeNode)o).getUserObject();
      if (obj instanceof RecordWrap) {
        // plot MCEP
        setCurrentRecord((RecordWrap) obj);
      } else if(obj instanceof String) {
        String DSID = (String) obj;
        // Clearing currentENSDF first stops setCurrentDataset from returning early, so selecting a
        // dataset node always redraws its comparisons. If several datasets share the name, each is
        // processed and the last one stays current.
        currentENSDF = null;
        for (ENSDF ens : ensdfsV) {
          if(ens.DSId0().equals(DSID)) {
            setCurrentDataset(ens);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      currentRecord = null;
      currentENSDF = null;
    }
  }
  /**
   * Does nothing; the window's EXIT_ON_CLOSE behaviour still applies.
   */
  private void formWindowClosing(WindowEvent evt) {
  }

  public void printMessage(String message) {
    printMessage(message, messengerStyle);
  }
  /**
   * Messages are dropped while the display messenger does not yet exist.
   */
  public void printMessage(String message, AttributeSet style) {
    if (displayPanelmessenger != null) {
      displayPanelmessenger.printMessage(message, style);
    }
  }
  public void printMessageAsIs(String message, AttributeSet style) {
    if (displayPanelmessenger != null) {
      displayPanelmessenger.printMessageAsIs(message, style);
    }
  }
  public void printMessageAsIs(String message) {
    printMessageAsIs(message, messengerStyle);
  }
  public void clearMessenger() throws IOException {
    if (displayPanelmessenger != null)  {
      displayPanelmessenger.clear();
    }
  }
}

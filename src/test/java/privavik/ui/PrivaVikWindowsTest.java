/*
 * Drives the main window and the ENSDF and Excel operation windows as a user would, on a real
 * display. Each test loads an input through the window's own file chooser, presses buttons, then
 * reads the files and messages the program produced. Setup points user.home at a temporary folder
 * and starts the UI, and teardown disposes every frame and restores the property. Helpers find
 * components by type and text, depth first. Clicks that open modal dialogs are posted with
 * invokeLater so the test thread stays free to answer them. Because the program reacts on the
 * event thread, results are awaited by polling with waitFor.
 */
package privavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import privavik.main.Main;
import privavik.main.Setup;

import excelapi.excel.Excel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window and the two operation windows, driven through their components under a display.
 */
public class PrivaVikWindowsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The user.home value from before the test, put back in tearDown.
	 */
	private String home;
	private MasterFrame master;
	private File ens;

	@Before
	public void setUp() throws Exception {
		home = System.getProperty("user.home");
		// Redirected so anything the program reads or writes under the home folder stays inside
		// the temporary folder.
		System.setProperty("user.home", tmp.getRoot().getPath());
		ens = new File(tmp.getRoot(), "in.ens");
		// The bundled decay dataset is copied to a real file because the window loads ENSDF from a
		// path picked in a file chooser.
		Files.copy(getClass().getResourceAsStream("/privavik/decay.ens"), ens.toPath());
		Main.startUI();
		// The main window may appear later on the event thread, so the test polls for it instead
		// of looking it up once.
		master = (MasterFrame) window(MasterFrame.class);
	}

	@After
	public void tearDown() throws Exception {
		// Disposed on the event thread, since frames left over from one test would otherwise be
		// found by window() in the next.
		SwingUtilities.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames()) f.dispose();
		});
		System.setProperty("user.home", home);
	}

	@Test
	public void mainWindowLoadsAndConvertsBothWaysIntoTheOutputFolder() throws Exception {
		File out = tmp.newFolder("out");
		choose(master, "Output folder", out);
		// Setup.outdir is set once the chooser closes; the conversion buttons below write
		// output.xls and output.ens into it.
		waitFor(() -> out.getPath().equals(Setup.outdir));
		choose(master, "Load ENSDF", ens);
		waitFor(() -> messages().contains("ENSDF file has been loaded"));
		click(button(master, "ENSDF to Excel"));
		assertTrue(new File(out, "output.xls").exists());

		// The workbook just written is read back, so the round trip checks that the gamma record
		// of the dataset survives both conversions.
		choose(master, "Load Excel", new File(out, "output.xls"));
		waitFor(() -> messages().contains("Excel file has been loaded"));
		click(button(master, "Excel to ENSDF"));
		List<String> lines = Files.readAllLines(new File(out, "output.ens").toPath());
		assertTrue(lines.stream().anyMatch(l -> l.startsWith(" 60NI  G 1332.492  4")));
		assertTrue(messages().contains("ENSDF file has been written: " + new File(out, "output.ens").getPath()));
	}

	@Test
	public void ensdfOperationAddsToEGTakesIBFromCommentsAndConvertsRIToBranching() throws Exception {
		ENSDFOperationFrame frame = openENSDFOperationFrame();
		// Indexes follow the order all() collects them in. Here combos.get(0) takes record types
		// such as GAMMA or DECAY, and get(1) takes fields such as EG or IB.
		List<JComboBox<?>> combos = all(frame, JComboBox.class);
		List<JTextField> fields = all(frame, JTextField.class);
		// Two operations are set in turn with the same controls. First, the expression +1.5(2) is
		// set on EG of GAMMA. Then IB of DECAY is multiplied by 2, using the value that follows IB
		// in a comment.
		SwingUtilities.invokeAndWait(() -> {
			combos.get(0).setSelectedItem("GAMMA");
			combos.get(1).setSelectedItem("EG");
			find(frame, "Use expression, like +1.23(4)*0.23(4)").setSelected(true);
			fields.get(1).setText("+1.5(2)");
			find(frame, "set").doClick();
			find(frame, "convert relative Ig to %BR from each level").setSelected(true);

			combos.get(0).setSelectedItem("DECAY");
			combos.get(1).setSelectedItem("IB");
			find(frame, "Or on a value (first show) from comment, following").setSelected(true);
			fields.get(2).setText("IB");
			find(frame, "Multiply").setSelected(true);
			fields.get(1).setText("2");
			find(frame, "set").doClick();
		});
		JButton run = button(frame, "Do operation");
		// doClick fires only action events and sends no MouseEvent, so a MOUSE_CLICKED event is
		// dispatched to reach the button's mouse listeners.
		SwingUtilities.invokeAndWait(() -> run.dispatchEvent(
				new MouseEvent(run, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));

		List<String> out = Files.readAllLines(new File(tmp.getRoot(), "dataset_after_operation.out").toPath());
		List<List<String>> gammas = tokens(out, "  G ");
		// 1332.492(4) plus 1.5(2) gives 1333.992, shown as 1333.99. Its uncertainty is 20 in units
		// of the last digit, because 0.2 outweighs 0.004.
		assertEquals(List.of("60NI", "G", "1333.99", "20", "100", "E2"), gammas.get(0));
		assertEquals(List.of("60NI", "G", "1174.73", "20", "25.0", "27", "E2"), gammas.get(1));
		// only the decay with IB in its comment is kept, once, with IB=5(1) times 2
		List<List<String>> decays = tokens(out, "  B ");
		assertEquals(1, decays.size());
		assertEquals(List.of("60NI", "B", "317.05", "3", "10.0", "20", "7.5", "1"), decays.get(0));
		assertTrue(messages().contains("Operation results have been successfully written into"));
	}

	@Test
	public void deRecoilRunTwiceCorrectsOnceAndAnEmptyExpressionIsRefused() throws Exception {
		ENSDFOperationFrame frame = openENSDFOperationFrame();
		List<JComboBox<?>> combos = all(frame, JComboBox.class);
		SwingUtilities.invokeAndWait(() -> {
			combos.get(0).setSelectedItem("GAMMA");
			find(frame, "De-recoil EG").setSelected(true);
		});
		JButton run = button(frame, "Do operation");
		// The same operation is run twice, and the energy checked below must carry the correction
		// only once.
		for (int i = 0; i < 2; i++)
			SwingUtilities.invokeAndWait(() -> run.dispatchEvent(
					new MouseEvent(run, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
		List<String> out = Files.readAllLines(new File(tmp.getRoot(), "dataset_after_operation.out").toPath());
		// 1332.492 less its recoil 1332.492^2/(2*60*931494.1) = 0.016
		assertEquals("1332.476", tokens(out, "  G ").get(0).get(2));

		// EG shown again with its de-recoil, then an expression left empty
		SwingUtilities.invokeAndWait(() -> {
			// Moving the field selection away and back makes the frame show again the settings
			// kept for EG, which the next assertion reads.
			combos.get(1).setSelectedItem("RI");
			combos.get(1).setSelectedItem("EG");
		});
		assertTrue(find(frame, "De-recoil EG").isSelected());
		SwingUtilities.invokeAndWait(() -> {
			find(frame, "Use expression, like +1.23(4)*0.23(4)").setSelected(true);
			all(frame, JTextField.class).get(1).setText("");
		});
		// The refusal is shown in a modal dialog, which would hold invokeAndWait until closed, so
		// the click is posted and dialogMessage closes the dialog.
		SwingUtilities.invokeLater(find(frame, "set")::doClick);
		assertEquals("Error: invalid expression for multiple operations: ", dialogMessage());
	}

	@Test
	public void excelColumnOperationAveragesAndSubtractsEachRow() throws Exception {
		// Needed here because no output folder is chosen in this test; operation_result.xls is
		// written there.
		Setup.outdir = tmp.getRoot().getPath();
		Excel in = new Excel();
		Sheet sheet = in.createSheet("columns");
		String[][] cells = { { "10.0(5)", "12.0(5)" }, { "5.0(1)", "5.4(3)" } };
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 2; j++) in.writeCell(sheet, i, j, cells[i][j], null);
		File xls = new File(tmp.getRoot(), "columns.xls");
		in.writeExcel(xls.getPath());
		choose(master, "Load Excel", xls);
		waitFor(() -> messages().contains("Excel file has been loaded"));

		click(button(master, "Operation on Excel columns"));
		ExcelColumnOperationFrame frame = (ExcelColumnOperationFrame) window(ExcelColumnOperationFrame.class);
		JButton run = button(frame, "Do operation");
		SwingUtilities.invokeAndWait(() -> run.dispatchEvent(
				new MouseEvent(run, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
		String path = new File(tmp.getRoot(), "operation_result.xls").getPath();
		// Row 0 of the result sheet holds headers. For the first pair, 10.0(5) and 12.0(5) differ
		// by 2, so chi2 = 2*(1/0.5)^2 = 8 with one degree of freedom. Their plain mean of 11.0
		// with spread 1.0 is written as 11.0(10).
		String[][] result = new Excel(path).getTableOfSheet("result").getTable();
		assertEquals("average", result[0][2]);
		// chi2/ndf=8 suggests the unweighted mean
		assertEquals("11.0(10)", result[1][12]);

		SwingUtilities.invokeAndWait(() -> {
			find(frame, "Subtract").setSelected(true);
			// The radio button and the click share one runnable, so the operation runs with
			// Subtract already selected.
			run.dispatchEvent(new MouseEvent(run, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
		});
		result = new Excel(path).getTableOfSheet("result").getTable();
		// 5.0(1) - 5.4(3) = -0.4, with uncertainty sqrt(0.1^2 + 0.3^2) = 0.316, written as
		// -0.40(32).
		assertEquals("-0.40(32)", result[2][2]);
	}

	private ENSDFOperationFrame openENSDFOperationFrame() throws Exception {
		// The operation frame writes dataset_after_operation.out into Setup.outdir, which is set
		// here to the temporary folder.
		Setup.outdir = tmp.getRoot().getPath();
		choose(master, "Load ENSDF", ens);
		waitFor(() -> messages().contains("ENSDF file has been loaded"));
		click(button(master, "Operation on ENSDF records"));
		return (ENSDFOperationFrame) window(ENSDFOperationFrame.class);
	}

	private String messages() {
		// The message area is found by its component name, wherever it sits in the master window.
		return find(master, JTextArea.class, a -> "messageTextArea".equals(a.getName())).getText();
	}

	/** the message of the dialog shown, which is then closed */
	private static String dialogMessage() throws Exception {
		// A one-element array lets the polling lambda hand the pane back.
		JOptionPane[] pane = new JOptionPane[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing()) pane[0] = find(w, JOptionPane.class, p -> true);
			}
			return pane[0] != null;
		});
		// Setting a value on the option pane closes the dialog built around it, which also lets
		// the posted call that showed it return.
		SwingUtilities.invokeAndWait(() -> pane[0].setValue(JOptionPane.OK_OPTION));
		return String.valueOf(pane[0].getMessage());
	}

	/** clicks the button, which opens a file chooser, and picks the file in it */
	private void choose(Container frame, String buttonText, File file) throws Exception {
		JButton b = button(frame, buttonText);
		// Posted with invokeLater, because the chooser is modal and invokeAndWait would not return
		// until it closed.
		SwingUtilities.invokeLater(b::doClick);
		JFileChooser[] chooser = new JFileChooser[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// Every showing dialog is searched, since the chooser sits in a dialog of its own
				// and not in the frame.
				if (w instanceof Dialog && w.isShowing()) chooser[0] = find(w, JFileChooser.class, c -> true);
			}
			return chooser[0] != null;
		});
		SwingUtilities.invokeAndWait(() -> {
			chooser[0].setSelectedFile(file);
			chooser[0].approveSelection();
		});
		waitFor(() -> !chooser[0].isShowing());
		// This empty runnable returns only after every event queued before it has run. So the
		// button handler's work after approval is finished before the caller checks its results.
		SwingUtilities.invokeAndWait(() -> {});
	}

	private static void click(AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(b::doClick);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 200 times at 100 ms, about 20 s. The final check is asserted, so a timeout
		// fails the test instead of returning quietly.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	private static Window window(Class<?> type) throws InterruptedException {
		Window[] found = new Window[1];
		waitFor(() -> {
			// Only a showing frame counts; if several match, the last in Frame.getFrames() order
			// is kept.
			for (Frame f : Frame.getFrames()) if (type.isInstance(f) && f.isShowing()) found[0] = f;
			return found[0] != null;
		});
		return found[0];
	}

	private static JButton button(Container c, String text) {
		return find(c, JButton.class, b -> text.equals(b.getText()));
	}

	private static AbstractButton find(Container c, String text) {
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Container c, Class<? super T> type, java.util.function.Predicate<T> test) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test((T) child)) return (T) child;
			if (child instanceof Container) {
				T t = find((Container) child, type, test);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** the components of a type in the order the window holds them */
	@SuppressWarnings("unchecked")
	private static <T extends Component> List<T> all(Container c, Class<? super T> type) {
		List<T> out = new Vector<T>();
		for (Component child : c.getComponents()) {
			// A matching component is not searched further, so same-typed components nested inside
			// it are left out of the list.
			if (type.isInstance(child)) out.add((T) child);
			else if (child instanceof Container) out.addAll(all((Container) child, type));
		}
		return out;
	}

	private static List<List<String>> tokens(List<String> lines, String type) {
		// substring(5, 9) spans the column before the record type, the type, and the blank after
		// it. So "  G " keeps gamma records, while a comment line such as " 60NI cG" fails on its
		// 'c'. Each kept line is then split into words.
		return lines.stream().filter(l -> l.length() > 8 && l.substring(5, 9).equals(type))
				.map(l -> List.of(l.trim().split("\\s+"))).collect(Collectors.toList());
	}
}

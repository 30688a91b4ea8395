/*
 * Drives the Swing user interface end to end from a fresh input file. Before each test it writes
 * the bundled triangle dataset with its N record changed from 1.0 to 0.5, starts the UI on the
 * event thread, points the output-folder field at a temporary folder and loads the file through
 * the file chooser. Tests then fill fields and send clicks, and check the message area and the
 * files written in that folder. The helpers look components up by name, button text or class name.
 * They poll for visible windows, and they send a click either waiting for it or, when a modal
 * error dialog is expected, queued, so that the dialog can be read and closed from the test
 * thread.
 */
package glsc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import glsc.main.Main;
import glsc.main.MainTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the main window and the normalization window by their components' names and texts. */
public class MasterFrameTest {
	/**
	 * Holds the input file and the output folder; JUnit makes a new one for each test and deletes
	 * it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();
	private MasterFrame frame;
	private File outdir;

	@Before
	public void openAndLoad() throws Exception {
		// A new file is written on each run, so the tests never read or change the bundled
		// resource.
		File in=tmp.newFile("in.ens");
		String text=new String(getClass().getResourceAsStream("/glsc/triangle.ens").readAllBytes());
		// String.replace changes every occurrence of "N 1.0 ", not just the first.
		Files.writeString(in.toPath(), text.replace("N 1.0 ", "N 0.5 "));//input NR=0.5
		outdir=tmp.newFolder("out");
		// The Runnable cannot throw checked exceptions, so a startup failure is rethrown
		// unchecked; invokeAndWait then reports it to this thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				Main.startUI();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The frame may become visible after startUI returns, so it is polled for rather than read
		// at once.
		frame=(MasterFrame)waitForWindow(MasterFrame.class);
		SwingUtilities.invokeAndWait(() -> ((JTextField)find(frame, "outdirTextField")).setText(outdir.getPath()));
		// invokeLater is used because the click opens a modal file chooser; with invokeAndWait the
		// test thread would wait until that dialog closed.
		SwingUtilities.invokeLater(() -> ((AbstractButton)find(frame, "open ENSDF file(s)")).doClick());
		// The chooser is found inside its dialog by its class name, which find compares against
		// Component.getClass().getName().
		JFileChooser fc=(JFileChooser)find((JDialog)waitForWindow(JDialog.class), JFileChooser.class.getName());
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFiles(new File[] {in});
			fc.approveSelection();
		});
		// An empty task waits until every event queued before it, including those posted by
		// approveSelection, has been handled on the event thread.
		SwingUtilities.invokeAndWait(() -> {});
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Every window is disposed, hidden ones included, so that the next test's
			// waitForWindow cannot pick up a window left over from this one.
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	@Test
	public void mainWindowRunsWithTheTotalIntensityToTheGroundState() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			((JTextField)find(frame, "tiToGSTextField")).setText("77");
			((JTextField)find(frame, "tiToGSUncTextField")).setText("2");
		});
		// With no expected message the click runs through invokeAndWait, so the run handler has
		// been dispatched before the message area is read.
		click(find(frame, "run"), MouseEvent.BUTTON1, null);
		String messages=((JTextArea)find(frame, "messageTextArea")).getText();
		assertTrue(messages, messages.contains("1 dataset(s) loaded") && messages.contains("Done: GLSC_combined.out"));
		//NR*BR=77/(80+20)
		assertEquals("62 8 15", MainTest.intensities(read("Java_GABS.out")));
		assertTrue(read("Java_GABS.rpt").contains("NR*BR=0.77"));
		// Only the size of these two outputs is checked: each must exist and have content.
		assertTrue(new File(outdir, "Java_GTOL.rpt").length()>0 && new File(outdir, "GLSC_combined.out").length()>0);
	}

	@Test
	public void normalizationWindowTakesNRFromSelectedGammasOrFromTheInput() throws Exception {
		SwingUtilities.invokeAndWait(() -> ((AbstractButton)find(frame, "normalization options")).doClick());
		NormOptionsFrame norm=(NormOptionsFrame)waitForWindow(NormOptionsFrame.class);
		assertFalse(find(frame, "tiToGSTextField").isEnabled());
		List<Component> fields=all(norm, JTextField.class);
		// The first two text fields in the window's component tree are taken as the sum and its
		// uncertainty, so this depends on the order in which the layout adds them.
		JTextField sum=(JTextField)fields.get(0), dsum=(JTextField)fields.get(1);
		Component run=find(norm, "run");

		//the error dialogs: no gamma selected, empty sum, a sum over 100
		SwingUtilities.invokeAndWait(() -> sum.setText("100"));
		// Each check expects a different error dialog: sum 100 with no gamma selected, then an
		// empty sum, then a sum of 120, which is above 100.
		assertTrue(click(run, MouseEvent.BUTTON1, "no gamma has been selected"));
		SwingUtilities.invokeAndWait(() -> sum.setText(""));
		assertTrue(click(run, MouseEvent.BUTTON1, "empty fields"));
		SwingUtilities.invokeAndWait(() -> sum.setText("120"));
		assertTrue(click(run, MouseEvent.BUTTON1, "value<100"));

		//right click on "Select": the two gammas to the ground state, summed TI=100%
		JTable table=(JTable)find(norm, JTable.class.getName());
		// The right click goes to row 0, column 8 of the table, and it is flagged as a popup
		// trigger so that the table's popup menu opens.
		click(table, MouseEvent.BUTTON3, null);
		// The open popup menu is the first element of the menu selection path; its item is clicked
		// by its text.
		SwingUtilities.invokeAndWait(() -> ((JMenuItem)find((Container)MenuSelectionManager.defaultManager().getSelectedPath()[0].getComponent(),
				"select all gammas to this EF")).doClick());
		// Row 2 is the second gamma to the ground state, and column 8 holds the selection
		// checkbox.
		assertEquals(Boolean.TRUE, table.getValueAt(2, 8));
		SwingUtilities.invokeAndWait(() -> {
			sum.setText("100");
			// An empty uncertainty is accepted here, unlike the empty sum rejected earlier.
			dsum.setText("");
		});
		click(run, MouseEvent.BUTTON1, null);
		assertTrue(read("Java_GABS.rpt").contains("NR from 2 selected gammas"));
		assertEquals("80 10 20", MainTest.intensities(read("Java_GABS.out")));

		SwingUtilities.invokeAndWait(() -> ((AbstractButton)find(norm, "<HTML>use input NR or NRBR to calculate %I&gamma;</HTML>")).doClick());
		click(run, MouseEvent.BUTTON1, null);
		// With the input NR of 0.5 each intensity halves: 80, 10 and 20 become 40, 5 and 10.
		assertEquals("40 5 10", MainTest.intensities(read("Java_GABS.out")));

		SwingUtilities.invokeAndWait(() -> norm.dispose());
		// Flushes the event queue so that the handling of the dispose has run before the field is
		// checked.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(find(frame, "tiToGSTextField").isEnabled());
	}

	/**
	 * Reads the whole output file with the platform's default charset.
	 */
	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(outdir, name).toPath()));
	}

	/**
	 * Sends a mouse click to the component (the first row's last cell of a table). With a message
	 * expected, the click is queued and the error dialog that it opens is read and closed.
	 */
	private static boolean click(Component c, int button, String message) throws Exception {
		// For a table, the click lands at the centre of row 0, column 8, including the cell
		// spacing. For any other component it lands at the component's centre.
		Rectangle r=c instanceof JTable ? ((JTable)c).getCellRect(0, 8, true) : new Rectangle(0, 0, c.getWidth(), c.getHeight());
		Runnable sendClick=() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				(int)r.getCenterX(), (int)r.getCenterY(), 1, button==MouseEvent.BUTTON3, button));
		if (message==null) {
			SwingUtilities.invokeAndWait(sendClick);
			return true;
		}
		// The click is queued because the error dialog is modal, and dispatching it with
		// invokeAndWait would block this thread until the dialog closed.
		SwingUtilities.invokeLater(sendClick);
		JDialog d=(JDialog)waitForWindow(JDialog.class);
		String text=String.valueOf(((JOptionPane)find(d, JOptionPane.class.getName())).getMessage());
		// Disposing the dialog returns control to the handler that opened it; the result is a
		// substring match on the dialog's message.
		SwingUtilities.invokeAndWait(() -> d.dispose());
		return text.contains(message);
	}

	private static Window waitForWindow(Class<?> type) throws Exception {
		// Polls 200 times at 50 ms, so it waits up to about 10 s, and it returns the first visible
		// window of the type in Window.getWindows order.
		for (int i=0; i<200; i++) {
			for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isVisible()) return w;
			Thread.sleep(50);
		}
		throw new AssertionError("no "+type.getSimpleName());
	}

	/** the first component with this name, text or class name */
	static Component find(Container c, String key) {
		// Walks the tree depth first, parent before children, and returns the first component
		// whose name, class name or button text equals the key. It returns null on no match, which
		// callers cast without checking.
		for (Component x : all(c, Component.class)) {
			if (key.equals(x.getName()) || key.equals(x.getClass().getName())
					|| (x instanceof AbstractButton && key.equals(((AbstractButton)x).getText()))) return x;
		}
		return null;
	}

	/**
	 * Recurses into every child that is a Container, which covers all Swing components, and keeps
	 * matches in pre-order.
	 */
	static List<Component> all(Container c, Class<?> type) {
		List<Component> v=new ArrayList<>();
		for (Component x : c.getComponents()) {
			if (type.isInstance(x)) v.add(x);
			if (x instanceof Container) v.addAll(all((Container)x, type));
		}
		return v;
	}
}

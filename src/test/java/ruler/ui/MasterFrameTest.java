/*
 * Drives the RULER main window inside one runnable on the event thread. It names the input file,
 * fires the field's action to load it, sets the output folder, calculates and opens the MCEP
 * window. It then checks the messages, the close operation of that window, and the report and
 * output files. The find and named helpers are reused by MCEPDisplayFrameTest.
 */
package ruler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MasterFrameTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** the first component of the type under c that passes the test, or null */
	static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
		// Unlike a children-only search, c itself is tested first, then its children depth first
		// in component order.
		if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type, test);
				if (t != null) return t;
			}
		return null;
	}

	static <T extends Component> T named(Component c, Class<T> type, String name) {
		// Matches by the name given with setName, not by displayed text.
		return find(c, type, t -> name.equals(t.getName()));
	}

	@Test
	public void openCalculateAndShowMessages() throws Exception {
		System.setProperty("user.home", tmp.getRoot().getPath());
		File in = new File(tmp.getRoot(), "in.ens");
		Files.write(in.toPath(), ruler.main.MainTest.E2_DATASET.getBytes());
		File outdir = tmp.newFolder("out");
		SwingUtilities.invokeAndWait(() -> {
			MasterFrame frame = new MasterFrame();
			frame.setVisible(true);
			named(frame, JTextField.class, "inputField").setText(in.getPath());
			// postActionEvent fires the field's action listeners as Enter would; the load is
			// confirmed through the messages below.
			named(frame, JTextField.class, "inputField").postActionEvent();
			named(frame, JTextField.class, "outdirField").setText(outdir.getPath());
			named(frame, JButton.class, "calculateButton").doClick();
			// Read right after doClick in the same runnable, so loading and calculating must
			// finish inside the handlers on the event thread.
			String messages = named(frame, JTextArea.class, "messageArea").getText();
			assertTrue(messages, messages.contains("1 dataset(s) loaded") && messages.contains("Done running Java_RULER"));
			named(frame, JButton.class, "mcepButton").doClick();
			int nMCEP = 0;
			for (Frame f : Frame.getFrames()) {
				if (f instanceof MCEPDisplayFrame && f.isVisible()) {
					nMCEP++;
					// closing it must not end the program
					assertEquals(JFrame.DISPOSE_ON_CLOSE, ((JFrame) f).getDefaultCloseOperation());
				}
				// Every frame is disposed, MCEP or not, so none is left for later tests.
				f.dispose();
			}
			assertEquals(1, nMCEP);
		});
		assertTrue(new File(outdir, "Java_RULER.rpt").length() > 0 && new File(outdir, "Java_RULER.out").length() > 0);
	}
}

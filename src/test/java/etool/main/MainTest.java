/*
 * Tests the launcher in two ways. On the event thread, startUI must return a window titled after
 * EToolControl. Each tool button must open exactly one new visible frame that is disposed on
 * close, while the launcher stays up. From the command line, main takes a tool name followed by
 * that tool's arguments, and each tool's output file is checked. Messages for an unknown tool and
 * for FormatCheck are captured from System.out. user.home points at the temporary folder during
 * each test, so saved settings never touch the real home folder.
 */
package etool.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The real home folder, kept so tearDown can restore it.
	 */
	private String home;

	@Before
	public void setUp() {
		// the tools keep their settings in the home folder
		home = System.getProperty("user.home");
		// The override is set before each test, so tools that save settings write them under the
		// temporary root.
		System.setProperty("user.home", tmp.getRoot().getPath());
	}

	@After
	public void tearDown() {
		System.setProperty("user.home", home);
	}

	@Test
	public void launcherOpensEachToolAndStaysWhenOneIsClosed() throws Exception {
		// on the event thread, as the launcher's clicks are: the tools set their look and feel
		// while they open
		SwingUtilities.invokeAndWait(() -> {
			JFrame launcher = Main.startUI();
			assertEquals(EToolControl.title.trim(), launcher.getTitle());
			for(String name : EToolControl.allCodeNamesV) {
				// The frames are captured before the click so the new tool can be found by
				// difference. Frames that are not visible are not counted.
				List<Frame> before = Arrays.asList(Frame.getFrames());
				button(launcher, name).doClick();
				List<Frame> opened = Arrays.stream(Frame.getFrames()).filter(f -> !before.contains(f) && f.isVisible())
						.collect(Collectors.toList());
				assertEquals(name, 1, opened.size());
				JFrame tool = (JFrame) opened.get(0);
				assertEquals(name, JFrame.DISPOSE_ON_CLOSE, tool.getDefaultCloseOperation());
				// A WINDOW_CLOSING event acts like pressing the close button. Under
				// DISPOSE_ON_CLOSE the frame is disposed and stops being displayable, whereas
				// EXIT_ON_CLOSE would end the test JVM.
				tool.dispatchEvent(new WindowEvent(tool, WindowEvent.WINDOW_CLOSING));
				assertFalse(name, tool.isDisplayable());
			}
			assertTrue(launcher.isVisible());
			launcher.dispose();
		});
	}

	/**
	 * Depth-first search of the component tree for the first button with exactly this text;
	 * returns null if none is found.
	 */
	private static JButton button(Container c, String text) {
		for(Component child : c.getComponents()) {
			if(child instanceof JButton && text.equals(((JButton) child).getText())) return (JButton) child;
			if(child instanceof Container) {
				JButton b = button((Container) child, text);
				if(b != null) return b;
			}
		}
		return null;
	}

	@Test
	public void toolsRunByCommandAndWriteTheirOutputs() throws Exception {
		File in = tmp.newFile("in.ens"), alpha = tmp.newFile("alpha.ens");
		// REPLACE_EXISTING is needed because newFile has already created the target file.
		Files.copy(getClass().getResourceAsStream("/privavik/decay.ens"), in.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Files.write(alpha.toPath(), torrabex.main.MainTest.RA226.getBytes());
		String out = tmp.newFolder("out").getPath();

		// With no output folder given, PrivaVik writes output.xls beside its input, in the
		// temporary root.
		Main.main(new String[] {"PrivaVik", in.getPath()});
		assertTrue(new File(tmp.getRoot(), "output.xls").length() > 0);
		Main.main(new String[] {"TorraBex", alpha.getPath(), out});
		assertTrue(new File(out, "TorraBex.out").length() > 0);
		Main.main(new String[] {"Java_RULER", in.getPath(), out});
		assertTrue(new File(out, "Java_RULER.rpt").length() > 0);
		Main.main(new String[] {"GLSC", in.getPath(), out});
		assertTrue(new File(out, "GLSC_combined.out").length() > 0);

		// System.out is swapped to capture the messages, and finally restores it even if main
		// throws.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			Main.main(new String[] {"NoSuchTool", in.getPath()});
			Main.main(new String[] {"FormatCheck", in.getPath()});
		} finally {
			System.setOut(old);
		}
		String printed = buf.toString();
		// The known tools appear as the Vector's own text form, such as "[A, B]".
		assertTrue(printed, printed.contains("Unknown tool: NoSuchTool; known tools: " + EToolControl.allCodeNamesV));
		assertTrue(printed, printed.contains("FormatCheck is not part of this source") && printed.contains(in.getPath()));
	}
}

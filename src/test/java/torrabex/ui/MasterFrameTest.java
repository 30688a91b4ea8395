/*
 * Drives the main window on the Swing event thread. It points user.home and Setup.outdir at
 * temporary folders, gives the window the RA226 file as input, and clicks Run. It then checks the
 * start and end messages and that both output files are non-empty.
 */
package torrabex.ui;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import torrabex.main.MainTest;
import torrabex.main.Setup;

public class MasterFrameTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void openRunShowsMessagesAndWritesFiles() throws Exception {
		System.setProperty("user.home", tmp.getRoot().getPath());
		File in = tmp.newFile("ra226.ens");
		Files.write(in.toPath(), MainTest.RA226.getBytes());
		Setup.outdir = tmp.newFolder("out").getPath();

		// A one-element array lets the lambda store the frame, since a captured local must be
		// effectively final.
		MasterFrame[] frame = new MasterFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new MasterFrame();
			frame[0].setVisible(true);
			frame[0].setInputFiles(new File[] { in });
			frame[0].runButton.doClick();
		});
		// The text is read as soon as invokeAndWait returns, so the run is expected to finish
		// within doClick.
		String text = frame[0].messageArea.getText();
		SwingUtilities.invokeAndWait(() -> frame[0].dispose());

		assertTrue(text, text.contains("Running Alpha-decay calculator") && text.contains("Done running Alpha-decay Calculator"));
		assertTrue(new File(Setup.outdir, "TorraBex.out").length() > 0);
		assertTrue(new File(Setup.outdir, "TorraBex.rpt").length() > 0);
	}
}

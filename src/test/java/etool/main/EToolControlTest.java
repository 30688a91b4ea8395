/*
 * Tests two parts of EToolControl. makeDummyInputFile joins non-empty ENSDF files into dummy.ens
 * in Setup.filedir and returns "" when that folder does not exist. The run flags and starters are
 * looked up by code name, with unknown names and "RUN_message" treated apart. Flags and
 * Setup.filedir are static, so these tests change shared state.
 */
package etool.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import radreport.decay.RADControl;

public class EToolControlTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void dummyInputFileJoinsTheNonEmptyFiles() throws Exception {
		// The empty file in the middle checks that it adds neither lines nor a separator.
		File a = tmp.newFile("a.ens"), empty = tmp.newFile("empty.ens"), b = tmp.newFile("b.ens");
		Files.write(a.toPath(), List.of("A1", "A2"));
		Files.write(b.toPath(), List.of("B1"));
		Setup.filedir = tmp.newFolder("dir").getPath();

		String path = EToolControl.makeDummyInputFile(new Vector<>(List.of(a, empty, b)));
		assertEquals(new File(Setup.filedir, "dummy.ens").getPath(), path);
		// Each non-empty file's lines are followed by one line of spaces, so two files give five
		// lines.
		assertEquals(List.of("A1", "A2", "            ", "B1", "            "), Files.readAllLines(new File(path).toPath()));

		// With Setup.filedir pointing at a folder that does not exist, the result is an empty
		// string rather than a path.
		Setup.filedir = new File(tmp.getRoot(), "missing").getPath();
		assertEquals("", EToolControl.makeDummyInputFile(new Vector<>(List.of(a))));
	}

	@Test
	public void runFlagsAndStartersByName() {
		// Setting flags for "RUN_message" and an unknown name does not throw. isRunCode stays
		// false for "RUN_message", and isRunCode_test returns "" for an unknown name.
		EToolControl.setIsRunCode("GLSC", true);
		EToolControl.setIsRunCode("RUN_message", true);
		EToolControl.setIsRunCode("NoSuchTool", true);
		assertTrue(EToolControl.isRunCode("GLSC"));
		assertEquals("true", EToolControl.isRunCode_test("GLSC"));
		assertEquals("false", EToolControl.isRunCode_test("TorraBex"));
		assertFalse(EToolControl.isRunCode("RUN_message"));
		assertEquals("", EToolControl.isRunCode_test("NoSuchTool"));
		EToolControl.setIsRunCode("GLSC", false);
		assertFalse(EToolControl.isRunCode("GLSC"));

		// Only real code names have starters, and each one must have a non-empty title.
		assertNull(EToolControl.getStarter("NoSuchTool"));
		assertNull(EToolControl.getStarter("RUN_message"));
		for(String name : EToolControl.allCodeNamesV) assertFalse(name, EToolControl.getStarter(name).title().isEmpty());
		// TorraBex's starter title matches Run's title once surrounding spaces are trimmed.
		assertEquals(new torrabex.main.Run().title().trim(), EToolControl.getStarter("TorraBex").title().trim());
		assertEquals(RADControl.title, EToolControl.getStarter("RadiationReport").title());
	}
}

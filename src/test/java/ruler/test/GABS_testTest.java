/*
 * Runs GABS_test in a child JVM on a three-gamma 60Co decay dataset and checks its console and
 * GABS.out. The gammas of 80 and 20 reach the ground state, matching SUM TI: 100. Each %IG is RI
 * times NR: 80*0.77=61.6, 10*0.77=7.7 and 20*0.77=15.4.
 */
package ruler.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GABS_testTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// GABS_test reads test.ens in the working directory, so it runs in a JVM of its own
	@Test
	public void absoluteIntensitiesFromTIToGroundState() throws Exception {
		Files.write(new File(tmp.getRoot(), "test.ens").toPath(), String.join("\n",
				" 60NI    60CO B- DECAY",
				" 60NI  N 1.0          1.0      1.0",
				" 60NI  L 0.0          0+",
				" 60NI  L 1000.0     1 2+",
				" 60NI  G 1000.0     1 80      2 E2",
				" 60NI  L 2500.0     2 4+",
				" 60NI  G 1500.2     2 10      1 E2",
				" 60NI  G 2500.0     3 20      1 E4",
				"", "").getBytes());
		// Uses the same java binary and class path as the test. The child's working directory is
		// the temporary folder, where it finds test.ens and writes GABS.out.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + tmp.getRoot(), "-cp", System.getProperty("java.class.path"), "ruler.test.GABS_test")
				.directory(tmp.getRoot()).redirectErrorStream(true).start();
		// Output is read to the end before waitFor so a full pipe cannot stall the child; stderr
		// is merged into the same stream.
		String console = new String(p.getInputStream().readAllBytes());
		assertEquals(console, 0, p.waitFor());
		assertTrue(console, console.contains("SUM TI: 100"));
		assertTrue(console, console.contains("NR: 0.77"));
		assertTrue(console, console.contains("%IG=61.6") && console.contains("%IG=7.7") && console.contains("%IG=15.4"));
		assertTrue(console, console.contains("Done") && !console.contains("Something is wrong"));
		List<String> out = Files.readAllLines(new File(tmp.getRoot(), "GABS.out").toPath());
		assertEquals(12, out.size());
		assertTrue(out.get(5), out.get(5).startsWith(" 60NI2 G %IG=61.6"));
		assertTrue(out.get(10), out.get(10).startsWith(" 60NI2 G %IG=15.4"));
	}
}

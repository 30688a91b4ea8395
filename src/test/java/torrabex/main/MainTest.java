/*
 * End-to-end tests of the command-line entry point and of torrabex.main.Test, all fed the
 * two-alpha 226Ra decay in RA226, which other test classes reuse. One test runs Main.main on a
 * temporary input file and reads the HF fields and r0 comment from TorraBex.out and the r0 line
 * from TorraBex.rpt. Another starts Test's main in a child JVM whose working directory is the
 * temporary root and reads the r0 list it writes. A third captures the standard output of test2.
 */
package torrabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// 226Ra alpha decay: the g.s. alpha and one to the 2+ level
	public static final String RA226 = String.join("\n",
			"222RN    226RA A DECAY                                                          ",
			"226RA  P 0.0          0+               1600 Y    7              4870.70   25    ",
			"222RN  N                       1.0                                              ",
			"222RN  L 0.0          0+                                                        ",
			"222RN  A 4784.34   25 93.84                                                     ",
			"222RN  L 186.211   13 2+                                                        ",
			"222RN  A 4601       1 6.16                                                      ",
			"") + "\n";

	@Test
	public void commandLineWritesHFAndR0() throws Exception {
		File in = tmp.newFile("ra226.ens"), out = tmp.newFolder("out");
		// the dataset's own r0 comment gives way to the computed one
		Files.write(in.toPath(), RA226.replace("222RN  L 0.0", "222RN cA HF$r{-0}(222Rn)=1.52 2\n222RN  L 0.0").getBytes());
		// Pointing user.home at the temporary root keeps any files the program puts under the home
		// directory inside the test folder.
		System.setProperty("user.home", tmp.getRoot().getPath());

		Main.main(new String[] { in.getPath(), out.getPath() });

		List<String> outLines = Files.readAllLines(new File(out, "TorraBex.out").toPath());
		assertEquals(1.0, hf(outLines, "222RN  A 4784"), 0);
		double hf2 = hf(outLines, "222RN  A 4601");
		assertTrue(hf2 > 0.5 && hf2 < 1.5);
		// The prefix is 25 characters long, so characters 25 to 29 are the first four of the r0
		// value; exactly one such line is expected, holding 1.45, so the input's 1.52 line is
		// replaced, not kept beside it.
		assertEquals(List.of("1.45"), outLines.stream().filter(s -> s.startsWith("222RN cA HF$r{-0}(222Rn)="))
				.map(s -> s.substring(25, 29)).collect(Collectors.toList()));

		String report = new String(Files.readAllBytes(new File(out, "TorraBex.rpt").toPath()));
		assertTrue(report, report.contains("r0 used:       1.45"));
	}

	// the HF field (columns 32-39) of the A record that starts so
	private static double hf(List<String> lines, String start) {
		// findFirst().get() throws NoSuchElementException when no record starts so, which fails
		// the test.
		return Double.parseDouble(lines.stream().filter(s -> s.startsWith(start)).findFirst().get().substring(31, 39).trim());
	}

	@Test
	public void testMainWritesR0List() throws Exception {
		// on Linux Test reads and writes single files named by Windows paths in the working directory
		String dir = "H:\\work\\evaluation\\OtherProjects\\Alpha_r0\\";
		Files.write(new File(tmp.getRoot(), dir + "input_datasets.ens").toPath(), RA226.getBytes());
		// A child JVM with the same class path is needed to give the program the temporary root as
		// its working directory.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "torrabex.main.Test").directory(tmp.getRoot())
				.redirectErrorStream(true).start();
		// The merged output is drained before waitFor so that the child cannot block on a full
		// pipe.
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());

		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), dir + "new_r0_list.txt").toPath());
		assertEquals(3, lines.size());
		// Three lines are expected; the third is the 226Ra row, with --- in the empty fields and
		// the r0 starting 1.45.
		assertTrue(lines.get(2), lines.get(2).contains("226RA") && lines.get(2).matches(".*---\\s+---\\s+1\\.45\\d* \\S+\\s+---\\s*"));
	}

	@Test
	public void test2FindsTheRoot() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// test2 prints to System.out; the finally block restores the real stream even if test2
		// throws.
		System.setOut(new PrintStream(buf));
		try {
			torrabex.main.Test.test2();
		} finally {
			System.setOut(old);
		}
		String[] lines = buf.toString().trim().split("\n");
		// Each of the first two lines reads "label:value", and both values are expected to match
		// within 1e-7.
		assertEquals(-0.0261803, Double.parseDouble(lines[0].split(":")[1]), 1e-7);
		assertEquals(-0.0261803, Double.parseDouble(lines[1].split(":")[1]), 1e-7);
	}
}

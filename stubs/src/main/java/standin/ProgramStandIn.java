package standin;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Stand-in: the shared window and command-line answer of the toolkit programs whose code is not
 * part of this source (AME_viewer, ConsistencyCheck, FormatCheck, KeynumberCheck, Java_NDS,
 * RadiationReport). They are not rebuilt here; each only shows or prints that it is absent.
 */
public class ProgramStandIn extends JFrame {
	private static final long serialVersionUID = 1L;

	public static String notHere(String programName) {
		return programName + " is not part of this source (stand-in)";
	}

	public ProgramStandIn(String programName) {
		super(programName);
		JLabel label = new JLabel(notHere(programName), SwingConstants.CENTER);
		label.setName("standInLabel");
		getContentPane().add(label, BorderLayout.CENTER);
		setSize(420, 120);
	}

	public static void runByCommand(String programName, String[] args) {
		System.out.println(notHere(programName) + "; arguments: " + Arrays.toString(args));
	}
}

package formatcheck.main;

import standin.ProgramStandIn;

/** Stand-in for FormatCheck's start: that program is not part of this source. */
public class Main {
	public static void startUI() {
		new formatcheck.ui.FormatCheckFrame().setVisible(true);
	}

	public static void runByCommand(String[] args) {
		ProgramStandIn.runByCommand("FormatCheck", args);
	}
}

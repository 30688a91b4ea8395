package keynocheck.main;

import standin.ProgramStandIn;

/** Stand-in for KeynumberCheck's start: that program is not part of this source. */
public class Main {
	public static void startUI() {
		new keynocheck.ui.MasterFrame().setVisible(true);
	}

	public static void runByCommand(String[] args) {
		ProgramStandIn.runByCommand("KeynumberCheck", args);
	}
}

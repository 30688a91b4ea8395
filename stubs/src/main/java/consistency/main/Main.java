package consistency.main;

import standin.ProgramStandIn;

/** Stand-in for ConsistencyCheck's start: that program is not part of this source. */
public class Main {
	public static void startUI() {
		new consistency.ui.MasterFrame().setVisible(true);
	}

	public static void runByCommand(String[] args) {
		ProgramStandIn.runByCommand("ConsistencyCheck", args);
	}
}

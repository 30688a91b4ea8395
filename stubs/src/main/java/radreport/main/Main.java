package radreport.main;

import standin.ProgramStandIn;

/** Stand-in for RadiationReport's start: that program is not part of this source. */
public class Main {
	public static void startUI() {
		new radreport.ui.MasterFrame().setVisible(true);
	}

	public static void runByCommand(String[] args) {
		ProgramStandIn.runByCommand("RadiationReport", args);
	}
}

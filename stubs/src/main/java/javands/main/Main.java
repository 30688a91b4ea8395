package javands.main;

import standin.ProgramStandIn;

/** Stand-in for Java_NDS's start: that program is not part of this source. */
public class Main {
	public static void startUI() {
		new javands.ui.MasterFrame().setVisible(true);
	}

	public static void convertENSDF(String[] args) {
		ProgramStandIn.runByCommand("Java_NDS", args);
	}
}

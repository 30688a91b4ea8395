package ame.base;

/** Stand-in for AME_viewer's start: that program is not part of this source. */
public class Main {
	public static void run() {
		new ame.ui.MasterFrame().setVisible(true);
	}
}

package javands.ui;

/** Stand-in for Java_NDS's window: that program is not part of this source. */
public class MasterFrame extends standin.ProgramStandIn {
	private static final long serialVersionUID = 1L;

	public MasterFrame() {
		super("Java_NDS");
	}
}

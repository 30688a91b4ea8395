package formatcheck.ui;

/** Stand-in for FormatCheck's window: that program is not part of this source. */
public class FormatCheckFrame extends standin.ProgramStandIn {
	private static final long serialVersionUID = 1L;

	public FormatCheckFrame() {
		super("FormatCheck");
	}
}

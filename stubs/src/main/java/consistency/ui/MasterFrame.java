package consistency.ui;

/** Stand-in for ConsistencyCheck's window: that program is not part of this source. */
public class MasterFrame extends standin.ProgramStandIn {
	private static final long serialVersionUID = 1L;

	public MasterFrame() {
		super("ConsistencyCheck");
	}
}

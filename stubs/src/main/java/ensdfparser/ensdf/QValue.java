package ensdfparser.ensdf;

import java.util.Vector;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.QValue); it is not that library.
// A Q record: Q- 10-19, DQ- 20-21, SN 22-29, DSN 30-31, SP 32-39, DSP 40-41, QA 42-49, DQA 50-55,
// QREF 56-80. A dataset without one has an empty QValue whose exists() is false.
public class QValue extends Record {
	private String QBMS="",DQBMS="",SNS="",DSNS="",SPS="",DSPS="",QAS="",DQAS="",QRef="";
	private boolean exists;

	@Override
	protected void readRecordLine(String line) {
		exists=true;
		QBMS=field(line,10,19);
		DQBMS=field(line,20,21);
		SNS=field(line,22,29);
		DSNS=field(line,30,31);
		SPS=field(line,32,39);
		DSPS=field(line,40,41);
		QAS=field(line,42,49);
		DQAS=field(line,50,55);
		QRef=field(line,56,80);
	}

	public boolean exists() {return exists;}
	public String QBMS() {return QBMS;}
	public String DQBMS() {return DQBMS;}
	public String SNS() {return SNS;}
	public String DSNS() {return DSNS;}
	public String SPS() {return SPS;}
	public String DSPS() {return DSPS;}
	public String QAS() {return QAS;}
	public String DQAS() {return DQAS;}
	public String QRef() {return QRef;}
	/** The texts of the Q record's comments. */
	public Vector<String> commentLinesV() {
		Vector<String> v=new Vector<String>();
		for(Comment c:commentV) v.add(c.text());
		return v;
	}
}

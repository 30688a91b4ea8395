package ensdfparser.ensdf;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.Parent); it is not that library.
// A P record: the parent nucleus in columns 1-5, its level E 10-19, DE 20-21, J 22-39, T 40-49,
// DT 50-55 (as a Level), and the decay Q value QP 65-74, DQP 75-76.
public class Parent extends Record {
	private Nucleus nucleus;
	private Level level=new Level();
	private String QS="",DQS="";

	@Override
	protected void readRecordLine(String line) {
		super.readRecordLine(line);
		nucleus=new Nucleus(line.substring(0,5));
		level.recordLine=line;
		level.readLevelFields(line);
		level.EF=(float)num(level.ES);
		level.DEF=(float)unc(level.ES,level.DES);
		level.nucleus=nucleus;
		QS=field(line,65,74);
		DQS=field(line,75,76);
	}

	public Nucleus nucleus() {return nucleus;}
	public Level level() {return level;}
	public String QS() {return QS;}
	public String DQS() {return DQS;}
}

package privavik.ensdf;

import static org.junit.Assert.assertEquals;

import privavik.ens2xls.ENS2XLS;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ICCReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void gammaWithMeasuredICCIsReportedForBothMixedMultipolarities() throws Exception {
		File ens = new File(tmp.getRoot(), "in.ens");
		Files.copy(getClass().getResourceAsStream("/privavik/decay.ens"), ens.toPath());
		ENS2XLS e2x = new ENS2XLS();
		e2x.loadENSDF(ens.getPath());
		File rpt = new File(tmp.getRoot(), "ICC.rpt");
		e2x.getENSDF().writeICCReport(rpt.getPath(), "GAMMA");

		String gamma = " 60NI  G 1332.492  4  40     4  E2                               \n"
				+ " 60NI   1332.492    4\n";
		String table = "# NsrKey                Shell    IccVal      Unc    Type\n"
				+ "Entry*                  K        1.13E-4     3      A   \n";
		String expected = gamma + "   M1+E2   0    1\n" + table
				+ "*NEW--------------------------------------------------------------\n"
				+ gamma + "   E1+M2   0    1\n" + table;
		assertEquals(expected, new String(Files.readAllBytes(rpt.toPath())));
	}
}

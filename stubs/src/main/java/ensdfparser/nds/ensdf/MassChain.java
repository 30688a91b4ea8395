package ensdfparser.nds.ensdf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import ensdfparser.ensdf.ENSDF;

// Stand-in for the outside library ensdfparser (class ensdfparser.nds.ensdf.MassChain); it is not that library.
// The datasets of an ENSDF file; each one ends at a blank END record.
public class MassChain {
	private Vector<ENSDF> ensdfsV=new Vector<ENSDF>();

	public MassChain() {}

	/** Reads the file's datasets, in place of any read before. */
	public void load(File file) throws IOException {
		ensdfsV.clear();
		Vector<String> linesV=new Vector<String>();
		for(String line:Files.readAllLines(file.toPath(),StandardCharsets.ISO_8859_1)) {
			if(!line.trim().isEmpty()) {
				linesV.add(line);
			}else if(!linesV.isEmpty()) {
				addENSDF(linesV);
				linesV=new Vector<String>();
			}
		}
		if(!linesV.isEmpty()) addENSDF(linesV);
	}

	private void addENSDF(Vector<String> linesV) {
		ENSDF ens=new ENSDF();
		ens.setValues(linesV);
		ensdfsV.add(ens);
	}

	public int nENSDF() {return ensdfsV.size();}
	public ENSDF getENSDF(int i) {return ensdfsV.get(i);}
}

package ensdfparser.ensdf;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.ECBP); it is not that library.
// An E record (electron capture and beta-plus decay); its fields are read by Decay.
public class ECBP extends Decay {
}

package ensdfparser.ensdf;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.Beta); it is not that library.
// A B record (beta-minus decay); its fields are read by Decay.
public class Beta extends Decay {
}

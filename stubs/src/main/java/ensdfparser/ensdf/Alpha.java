package ensdfparser.ensdf;

// Stand-in for the outside library ensdfparser (class ensdfparser.ensdf.Alpha); it is not that library.
// An A record (alpha decay); its fields are read by Decay.
public class Alpha extends Decay {
}

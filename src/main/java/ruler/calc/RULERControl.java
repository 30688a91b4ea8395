package ruler.calc;

/**
 * Settings of Java_RULER shared by the calculator, the run and the windows.
 */
public class RULERControl {
	// number of Monte-Carlo samples drawn for each B(XL)W
	public static int NPSample = 100000;
	// largest uncertainty, in units of the last digit, in the printed values
	public static int errorLimit = 35;
}

package ensdfparser.calc;

/**
 * Stand-in for the ensdfparser library (not that library): counts in equal bins from xMin to xMax;
 * values outside are not counted.
 */
public class Histogram1D {
	private String title = "", xTitle = "", yTitle = "";
	private final double xMin, binWidth;
	private final int[] counts;

	public Histogram1D(int nBins, double xMin, double xMax) {
		counts = new int[nBins];
		this.xMin = xMin;
		binWidth = (xMax - xMin) / nBins;
	}

	public void fill(double x) {
		int i = (int) Math.floor((x - xMin) / binWidth);
		if (i == counts.length && x == xMin + counts.length*binWidth) i--;// the upper edge
		if (i >= 0 && i < counts.length) counts[i]++;
	}

	public String getTitle() { return title; }

	public void setTitle(String s) { title = s; }

	public void setXTitle(String s) { xTitle = s; }

	public void setYTitle(String s) { yTitle = s; }

	public double getBinWidth() { return binWidth; }

	public int getNBins() { return counts.length; }

	public double getXMin() { return xMin; }

	public int getBinContent(int i) { return counts[i]; }
}

/*
 * Builds JFreeChart charts and Swing panels for line plots with optional x and y intervals, and
 * for histograms drawn either as bars or as a step outline turned into a line dataset.
 * Multi-dataset builders put the first dataset into a factory-made plot and the rest at later
 * indices, and addDataset appends to an existing chart. After each such change, one of the
 * setDefault renderer methods gives every dataset index its own renderer. That renderer is
 * colored, and for lines shaped, by index from the static custom lists, falling back to the
 * library's default sequences. The plot methods wrap a finished chart in a ChartPanel.
 */
package ruler.ui;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;
import org.jfree.util.ShapeUtilities;

public class ChartPlotting {
	/**
	 * Fallbacks are looked up with the dataset index itself, not an offset. Index 6 therefore
	 * takes the seventh default entry; past the end of a default list the index wraps round to its
	 * start.
	 */
	public static List<Shape> DefaultShapeList=java.util.Arrays.asList(DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE);
	/**
	 * Custom markers for dataset indices 0 to 5, filled by the static block below.
	 */
	public static ArrayList<Shape> shapeList=new ArrayList<Shape>();
	
	public static List<Paint> DefaultColorList=java.util.Arrays.asList(DefaultDrawingSupplier.DEFAULT_PAINT_SEQUENCE);
	public static ArrayList<Color> colorList=new ArrayList<Color>();
	
	static {
		// Shapes are six units across and centered on the origin, so each marker sits centered on
		// its data point; the triangles use 0.7 of that size.
		float x=6f;	
		shapeList.add(new Rectangle2D.Double(-x/2, -x/2, x, x));
		shapeList.add(new Ellipse2D.Double(-x/2, -x/2, x, x));
		shapeList.add(ShapeUtilities.createDownTriangle(x*0.7f));
		shapeList.add(ShapeUtilities.createUpTriangle(x*0.7f));
		shapeList.add(ShapeUtilities.createDiamond(x));
		shapeList.add(ShapeUtilities.createDiagonalCross(x, x));	
	
		colorList.add(Color.BLACK);
		colorList.add(Color.RED);
		colorList.add(Color.GREEN);
		colorList.add(Color.BLUE);
		colorList.add(Color.ORANGE);
		colorList.add(Color.CYAN);
	}
	
	public static void addDataset(JFreeChart chart,final XYDataset dataset){
        try {
            final XYPlot plot = chart.getXYPlot();
            // The dataset count is used as the new slot, so with datasets at indices 0..n-1 the
            // new one goes to index n.
            final int n=plot.getDatasetCount();

            if (dataset instanceof HistogramDataset){
				final XYItemRenderer renderer=plot.getRenderer();
				// The plot's primary renderer picks the style. With a bar renderer, the histogram
				// is added as it is and every index is given a bar renderer.
				if(renderer instanceof XYBarRenderer){
					plot.setDataset(n, dataset);
					setDefaultBarHistogramRenderer(plot);}
				else{ /* plot draws histograms as lines, so convert the histogram dataset to its line dataset */
					// The temporary chart's renderers are discarded; only its step-outline dataset
					// is kept, so the new histogram is drawn like the other outlines.
					final JFreeChart tempChart=createHistogramChart((HistogramDataset)dataset);
					plot.setDataset(n, tempChart.getXYPlot().getDataset());
					setDefaultHistogramRenderer(plot);
				}
			}else{
				// Line renderers with markers then replace the renderers of every index, histogram
				// ones included.
				plot.setDataset(n, dataset);
				setDefaultXYLineRenderer(plot);
			}
        }catch(ClassCastException e){ e.printStackTrace();}
    }
    
    /**
     * Java already zeroes new arrays, so fill only restates that. A negative n throws
     * NegativeArraySizeException, which is caught and turned into null.
     */
    public static double[] createZeroDoubleArray(int n){
        try{
            double[] out=new double[n];
            java.util.Arrays.fill(out, 0);
            return out;
        } catch(Exception e){return null;}
    }
    
    /**
     * Styles series 0 only: a white bar with an outline in the given color and no margin.
     */
    public static XYBarRenderer makeDefaultBarHistogramRenderer(Color color){
        XYBarRenderer renderer = new XYBarRenderer();
        renderer.setSeriesOutlinePaint(0, color);
        renderer.setDrawBarOutline(true);
        renderer.setBarPainter(new StandardXYBarPainter());
        renderer.setShadowVisible(false);
        renderer.setSeriesPaint(0,Color.white);
        renderer.setMargin(0);
        return renderer;
    }
    
    /**
     * Keeps the RGB of source and swaps in alpha, which must lie in 0 to 255 or the Color
     * constructor throws. For example, the 95 used below gives bars about 37 percent opaque.
     */
    public static Color makeTransparent(Color source, int alpha){
        return new Color(source.getRed(), source.getGreen(), source.getBlue(), alpha);
    }
    
    public static void setDefaultBarHistogramRenderer(final XYPlot plot) {
        plot.setBackgroundPaint(Color.WHITE);
        // Color.white.getTransparency() is Transparency.OPAQUE, which is 1, so new Color(1, true)
        // has alpha 0 and both zero baselines are drawn invisible.
        plot.setRangeZeroBaselinePaint(new Color(Color.white.getTransparency(), true));
        plot.setDomainZeroBaselinePaint(new Color(Color.white.getTransparency(), true));
        final int n=plot.getDatasetCount();
        // Every index, old and new, gets a fresh renderer, so colors follow index order: index 2
        // is green, and index 7 takes DefaultColorList.get(7 % size).
        for(int i=0;i<n;i++){
            final XYBarRenderer renderer = new XYBarRenderer();
            Color color;
            if(i<colorList.size()) color=colorList.get(i);
            else color=(Color) DefaultColorList.get(i%DefaultColorList.size());
            // Fill and outline share this translucent color, so overlapping bars from several
            // datasets show through each other.
            color=makeTransparent(color, 95);
            renderer.setSeriesOutlinePaint(0, color);
            renderer.setDrawBarOutline(true);
            renderer.setBarPainter(new StandardXYBarPainter());
            renderer.setShadowVisible(false);
            renderer.setSeriesPaint(0, color);
            renderer.setMargin(-0.5);
            plot.setRenderer(i, renderer);
        }
    }
    
    /**
     * Draws each dataset's series 0 as a colored line without markers, the form used for the step
     * outlines.
     */
    public static void setDefaultHistogramRenderer(final XYPlot plot){
        plot.setBackgroundPaint(Color.white);
        final int n=plot.getDatasetCount();
        for(int i=0;i<n;i++){
            final XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
            if(i<colorList.size()) renderer.setSeriesPaint(0, colorList.get(i));
            else renderer.setSeriesPaint(0, DefaultColorList.get(i%DefaultColorList.size()));
            renderer.setSeriesLinesVisible(0, true);
            renderer.setSeriesShapesVisible(0, false);
            plot.setRenderer(i, renderer);
        }
    }
    
    /**
     * Uses the same color choice as the histogram renderers plus a marker per index; for example,
     * index 1 is a red circle and index 3 a blue up-triangle.
     */
    public static void setDefaultXYLineRenderer(final XYPlot plot){
        final int n=plot.getDatasetCount();
        for(int i=0;i<n;i++){
            final XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
            if(i<colorList.size()) renderer.setSeriesPaint(0, colorList.get(i));
            else renderer.setSeriesPaint(0, DefaultColorList.get(i%DefaultColorList.size()));
            if(i<shapeList.size()) renderer.setSeriesShape(0, shapeList.get(i));
            else renderer.setSeriesShape(0, DefaultShapeList.get(i%DefaultShapeList.size()));
            renderer.setSeriesLinesVisible(0, true);
            renderer.setSeriesShapesVisible(0, true);
            plot.setRenderer(i, renderer);
        }
    }
    
    
    private static void setDefaultHistogramRenderer(final XYPlot plot,final boolean isBarHistogram){
        if (isBarHistogram) setDefaultBarHistogramRenderer(plot);
        else setDefaultHistogramRenderer(plot);
    }
    
    public static HistogramDataset createHistogramDataset(String title,double[] xvalues,int nbins,double xmin,double xmax){
        final HistogramDataset dataset=new HistogramDataset();
        // A null title is replaced by an empty string because the title becomes the series key,
        // which the single-dataset builders read back as the chart title.
        if (title==null) title="";
        dataset.addSeries(title, xvalues, nbins, xmin, xmax);
        return dataset;
    }
    
    public static XYDataset createXYLineDataset(String title,double[] xvalues,double[]xlValues,double[]xuValues,double[]yvalues,double[]ylValues,double[]yuValues){
        try{
            // Missing bound arrays become zero arrays of xvalues' length. XYIntervalSeries takes
            // absolute low and high values, so a defaulted interval is [0, 0], not a zero-width
            // span around the point.
            if (xlValues==null) xlValues=createZeroDoubleArray(xvalues.length);
            if (xuValues==null) xuValues=createZeroDoubleArray(xvalues.length);
            if (ylValues==null) ylValues=createZeroDoubleArray(xvalues.length);
            if (yuValues==null) yuValues=createZeroDoubleArray(xvalues.length);
            if (title==null) title="";
            XYIntervalSeries series = new XYIntervalSeries(title);
            // Every array given must be at least as long as xvalues. A shorter one throws inside
            // this loop, and that exception, like one from a null xvalues, is printed and yields
            // null.
            for(int i=0;i<xvalues.length;i++)
                series.add(xvalues[i], xlValues[i], xuValues[i], yvalues[i], ylValues[i], yuValues[i]);
            final XYIntervalSeriesCollection dataset=new XYIntervalSeriesCollection();
            dataset.addSeries(series);
            return dataset;
        }catch(Exception e){e.printStackTrace();return null;}
    }
    
    public static XYDataset createXYLineDataset(String title,double[] xvalues,double[] yvalues,double[]ylValues,double[]yuValues){
        return createXYLineDataset(title,xvalues,null,null,yvalues,ylValues,yuValues);
    }
    
    public static XYDataset createXYLineDataset(String title,double[] xvalues,double[] yvalues){
        return createXYLineDataset(title,xvalues,null,null,yvalues,null,null);
    }
    
    public static JFreeChart createBarHistogramChart(String title,String xtitle, String ytitle, double[] xvalues,int nbins,double xmin,double xmax){
        return createBarHistogramChart(title, xtitle, ytitle, createHistogramDataset(title,xvalues, nbins, xmin, xmax));
    }
    /**
     * The first series key becomes the chart title, so it must be a String, as
     * createHistogramDataset makes it.
     */
    public static JFreeChart createBarHistogramChart(HistogramDataset dataset){
        return createBarHistogramChart((String)dataset.getSeriesKey(0),"x","y", dataset);
    }
    public static JFreeChart createBarHistogramChart(Vector<HistogramDataset> datasets){
        return createBarHistogramChart(null, "x", "y", datasets);
    }
    public static JFreeChart createBarHistogramChart(String title,String xtitle,String ytitle,Vector<HistogramDataset> datasets){
        return createHistogramChart(title, xtitle, ytitle, datasets,true);
    }
    
    public static JFreeChart createHistogramChart(String title,String xtitle, String ytitle, double[] xvalues,int nbins,double xmin,double xmax){
        return createHistogramChart(title, xtitle, ytitle, createHistogramDataset(title,xvalues, nbins, xmin, xmax));
    }
    public static JFreeChart createHistogramChart(HistogramDataset dataset){
        return createHistogramChart((String)dataset.getSeriesKey(0),"x","y", dataset);
    }
    public static JFreeChart createHistogramChart(Vector<HistogramDataset> datasets){
        return createHistogramChart( null, "x", "y", datasets);
    }
    
    public static JFreeChart createHistogramChart(String title,String xtitle,String ytitle,Vector<HistogramDataset> datasets)
    {
        return createHistogramChart(title, xtitle, ytitle, datasets, false);
    }
    
    private static JFreeChart createHistogramChart(String title,String xtitle, 
    		String ytitle, Vector<HistogramDataset> datasets, boolean isBarHistogram){

        final int n=datasets.size();
        // An empty vector yields a null chart, and createPanel needs a real chart, so the plot
        // methods must not receive an empty vector.
        if(n==0) return null;
        final JFreeChart chart=createHistogramChart(title, xtitle, ytitle, datasets.get(0), isBarHistogram);
        final XYPlot plot=chart.getXYPlot();
        if(n>1){
            for(int i=1;i<n;i++){
                // In bar mode histograms are added as they are. In line mode each one runs through
                // the single-dataset outline builder, and only its line dataset is kept.
                if(isBarHistogram) plot.setDataset(i, datasets.get(i));
                else {
					final JFreeChart tempChart=createHistogramChart(title, xtitle, 
								ytitle, datasets.get(i));
                    plot.setDataset(i, tempChart.getXYPlot().getDataset());
                	}
                }
            }
        
        // setDataset assigns no renderer, and a dataset without one is drawn with the renderer at
        // index 0, so all indices are restyled here.
        setDefaultHistogramRenderer(plot, isBarHistogram);
        
        return chart;
    }
    
    
    private static JFreeChart createHistogramChart(String title,String xtitle,
    		String ytitle,HistogramDataset dataset,boolean isBarHistogram){
        if (isBarHistogram) return createBarHistogramChart(title,xtitle,ytitle,dataset);
        else return createHistogramChart(title,xtitle,ytitle,dataset);
    }
    
    public static JFreeChart createBarHistogramChart(String title, 
    			String xtitle, String ytitle, HistogramDataset dataset){
        // The factory arguments give a vertical plot with a legend, no tooltips and no URLs; its
        // bar renderer is then replaced.
        final JFreeChart chart=ChartFactory.createHistogram(title, xtitle, ytitle, dataset,
                PlotOrientation.VERTICAL, true, false, false);

        setDefaultBarHistogramRenderer(chart.getXYPlot());
        return chart;
    }
    
    public static JFreeChart createHistogramChart(String title, 
    			String xtitle, String ytitle, HistogramDataset dataset){
        // Each bin adds two points, plus one closing zero at each end. For example, bins [0,1]
        // holding 3 and [1,2] holding 5 give the points (0,0), (0,3), (1,3), (1,5), (2,5), (2,0).
        final int nbins=dataset.getItemCount(0);
        // step outline of the bins, closed to zero at both ends
        double xvalues[]=new double[2*nbins+2];
        double yvalues[]=new double[2*nbins+2];
        // With no bins the two arrays stay all zero, so the outline collapses to the origin.
        if(nbins>0){
            xvalues[0]=dataset.getStartXValue(0,0);
            yvalues[0]=0;
            xvalues[2*nbins+1]=dataset.getEndXValue(0,nbins-1);
            yvalues[2*nbins+1]=0;
        }
        for(int i=0;i<nbins;i++){
            xvalues[2*i+1]=dataset.getStartXValue(0, i);
            xvalues[2*i+2]=dataset.getEndXValue(0, i);
            yvalues[2*i+1]=dataset.getYValue(0, i);
            yvalues[2*i+2]=dataset.getYValue(0, i);
        }
        // The outline dataset keeps the histogram's series key, which names it in the legend.
        JFreeChart chart= createXYLineChart(title, xtitle, ytitle,
        		createXYLineDataset(dataset.getSeriesKey(0).toString(), xvalues, yvalues));
        setDefaultHistogramRenderer(chart.getXYPlot());
        return chart;
    }
    
    public static JFreeChart createXYLineChart(String title, String xtitle,
                                                 double[] xvalues, double[]xlValues,double[]xuValues,
                                                 String ytitle, double[] yvalues,double[]ylValues, double[]yuValues)
    {
        // The chart title doubles as the series key of the new dataset.
        return createXYLineChart(title,xtitle,ytitle,createXYLineDataset(title,xvalues,xlValues,xuValues,
                                                                               yvalues,ylValues,yuValues));
    }

    public static JFreeChart createXYLineChart(XYDataset dataset)
    {
        return createXYLineChart((String)dataset.getSeriesKey(0),"x","y",dataset);
    }

    public static JFreeChart createXYLineChart(Vector<XYDataset> datasets)
    {
        return createXYLineChart(null,"x","y",datasets);
    }

    public static JFreeChart createXYLineChart(String title,String xtitle,String ytitle,
                                                 Vector<XYDataset> datasets)
    {
        final int n=datasets.size();
        if(n==0) return null;
        // The first dataset builds the chart and the rest fill indices 1 to n-1. The renderer
        // reset then gives each dataset its own color and marker.
        final JFreeChart chart=createXYLineChart(title,xtitle,ytitle,datasets.get(0));
        if(n>1){
            for(int i=1;i<n;i++){
                chart.getXYPlot().setDataset(i, datasets.get(i));
            }
        }
        setDefaultXYLineRenderer(chart.getXYPlot());
        return chart;
    }
    
    public static JFreeChart createXYLineChart(String title, String xtitle,
                                                 String ytitle, XYDataset dataset)
    {
        // Vertical plot with a legend, no tooltips and no URLs; the factory's renderer is replaced
        // by per-index line renderers with markers.
        final JFreeChart chart=ChartFactory.createXYLineChart(title,xtitle,ytitle,dataset,
                                                         PlotOrientation.VERTICAL, true, false, false);
       
        setDefaultXYLineRenderer(chart.getXYPlot());
        return chart;
    }
    
    /**
     * Differs from the next overload only in argument order. Both pass null bounds, which become
     * [0, 0] intervals.
     */
    public static JFreeChart createXYLineChart(String title,String xtitle,double[] xvalues,
                                                  String ytitle,double[] yvalues)
    {
        return createXYLineChart(title,xtitle,xvalues,null,null,ytitle,yvalues,null,null);
    }

    public static JFreeChart createXYLineChart(String title,String xtitle,String ytitle,
                                                  double[] xvalues,double[] yvalues)
    {
        return createXYLineChart(title,xtitle,xvalues,null,null,ytitle,yvalues,null,null);
    }
    
    
    public static ChartPanel createPanel(JFreeChart chart){
        // Anti-aliasing is turned off on the chart, and the panel is built without an off-screen
        // buffer; mouse-wheel zoom is enabled.
        chart.setAntiAlias(false);
        final ChartPanel panel = new ChartPanel(chart, false);
        panel.setMouseWheelEnabled(true);
        return panel;
    }
    
    /**
     * Wraps a chart that is already built; plotXYLine(JFreeChart) does the same.
     */
    public static JPanel plotHistogram(JFreeChart chart){return createPanel(chart);}
    
    public static JPanel plotBarHistogram(String title,String xtitle,String ytitle,
                                                   double[] xvalues,int nbins,double xmin,double xmax)
    {
        return createPanel(createBarHistogramChart(title, xtitle, ytitle, xvalues, nbins, xmin, xmax));
    }

    public static JPanel plotBarHistogram(String title,String xtitle,String ytitle,HistogramDataset dataset){return createPanel(createBarHistogramChart(title, xtitle, ytitle, dataset));}

    public static JPanel plotBarHistogram(String title,String xtitle,String ytitle,Vector<HistogramDataset> datasets){return createPanel(createBarHistogramChart(title, xtitle, ytitle, datasets));}

    public static JPanel plotHistogram(String title,String xtitle,String ytitle,double[] xvalues,int nbins,double xmin,double xmax)
    {
        return createPanel(createHistogramChart(title, xtitle, ytitle, xvalues, nbins, xmin, xmax));
    }

    public static JPanel plotHistogram(String title,String xtitle,String ytitle,HistogramDataset dataset){return createPanel(createHistogramChart(title, xtitle, ytitle, dataset));}

    public static JPanel plotHistogram(String title,String xtitle,String ytitle,Vector<HistogramDataset> datasets){return createPanel(createHistogramChart(title, xtitle, ytitle, datasets));}

    public static JPanel plotXYLine(JFreeChart chart){return createPanel(chart);}

    public static JPanel plotXYLine(String title,String xtitle,
                                     double[] xvalues,double[] xlValues,double[] xuValues,
                                     String ytitle,double[] yvalues,double[] ylValues,double[] yuValues)
    {
        return createPanel(createXYLineChart(title,xtitle,xvalues,xlValues,xuValues,ytitle,yvalues,ylValues,yuValues));
    }

    public static JPanel plotXYLine(String title,String xtitle,
                                     double[] xvalues,String ytitle,double[] yvalues,double[] ylValues,double[] yuValues)
    {
        return plotXYLine(title,xtitle,xvalues,null,null,ytitle,yvalues,ylValues,yuValues);
    }

    public static JPanel plotXYLine(String title,String xtitle,
                                     double[] xvalues,String ytitle,double[] yvalues)
    {
        return plotXYLine(title,xtitle,xvalues,null,null,ytitle,yvalues,null,null);
    }

    public static JPanel plotXYLine(String title,String xtitle,String ytitle,
                                      double[] xvalues,double[] yvalues)
    {
        return plotXYLine(title,xtitle,xvalues,null,null,ytitle,yvalues,null,null);
    }
    
    
    /**
     * Both forward unchanged. The Vector form keeps the rule that the vector must not be empty,
     * because createPanel needs a non-null chart.
     */
    public static JPanel plotXYLine(String title,String xtitle,String ytitle,XYDataset dataset){return createPanel(createXYLineChart(title, xtitle, ytitle, dataset));}
    public static JPanel plotXYLine(String title,String xtitle,String ytitle,Vector<XYDataset> datasets){return createPanel(createXYLineChart(title, xtitle, ytitle, datasets));}
}

/* Stand-in for the jparsec library (not its code): the series and labels of a 3D chart. */
package jparsec.graph;

public class ChartElement3D {
	ChartSeriesElement3D[] series;
	String title, xLabel, yLabel, zLabel;
	int width, height;
	/**
	 * showErrorBars is never read in this stub.
	 */
	public boolean showErrorBars = true, showTitle = true;

	public ChartElement3D(ChartSeriesElement3D[] series, String title, String xLabel, String yLabel, String zLabel,
			int width, int height) {
		this.series = series;
		this.title = title;
		this.xLabel = xLabel;
		this.yLabel = yLabel;
		this.zLabel = zLabel;
		this.width = width;
		this.height = height;
	}
}

/* Stand-in for the jparsec library (not its code): a series of points for CreateChart3D. */
package jparsec.graph;

import java.awt.Color;

public class ChartSeriesElement3D {
	double[] x, y, z;
	String legend;
	Color color;

	/**
	 * Drops dx, dy and dz, which jparsec draws as error bars.
	 */
	public ChartSeriesElement3D(double[] x, double[] y, double[] z, double[] dx, double[] dy, double[] dz,
			String legend, Color color) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.legend = legend;
		this.color = color;
	}
}

/*
 * Stand-in for the jparsec library's 3D chart renderer, which is not rebuilt: it draws each series'
 * points in its colour in one fixed oblique projection, with the three axis labels.
 */
package jparsec.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class CreateChart3D {
	private ChartElement3D chart;

	public CreateChart3D(ChartElement3D chart) {
		this.chart = chart;
	}

	/** Maps each value to 0-1 over the range of all the series in that axis. */
	private static double[][] scale(ChartSeriesElement3D[] series, int axis) {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		double[][] out = new double[series.length][];
		for (int s = 0; s < series.length; s++) {
			out[s] = axis == 0 ? series[s].x : axis == 1 ? series[s].y : series[s].z;
			for (double v : out[s]) {
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		}
		for (int s = 0; s < series.length; s++) {
			double[] v = out[s];
			out[s] = new double[v.length];
			for (int i = 0; i < v.length; i++)
				out[s][i] = max > min ? (v[i] - min) / (max - min) : 0.5;
		}
		return out;
	}

	private void draw(Graphics2D g) {
		int w = chart.width, h = chart.height, m = 40, side = Math.min(w, h) - 2 * m;
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		// Oblique projection: the z axis goes up and to the right at half length.
		int ox = m, oy = h - m - side / 3, zx = side / 3, zy = -side / 3;
		g.setColor(Color.BLACK);
		g.drawLine(ox, oy, ox + side * 2 / 3, oy);
		g.drawLine(ox, oy, ox, oy - side * 2 / 3);
		g.drawLine(ox, oy, ox + zx, oy - zy);
		g.drawString(chart.xLabel, ox + side / 3, oy + 15);
		g.drawString(chart.yLabel, 2, oy - side * 2 / 3 - 5);
		g.drawString(chart.zLabel, ox + zx + 5, oy - zy);
		if (chart.showTitle)
			g.drawString(chart.title, m, 15);
		double[][] x = scale(chart.series, 0), y = scale(chart.series, 1), z = scale(chart.series, 2);
		for (int s = 0; s < chart.series.length; s++) {
			g.setColor(chart.series[s].color);
			for (int i = 0; i < x[s].length; i++)
				g.fillOval((int) (ox + x[s][i] * side * 2 / 3 + z[s][i] * zx) - 3,
						(int) (oy - y[s][i] * side * 2 / 3 - z[s][i] * zy) - 3, 6, 6);
		}
	}

	/** A panel of the chart's size that draws it. */
	public JPanel getComponent() {
		JPanel panel = new JPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				draw((Graphics2D) g);
			}
		};
		panel.setPreferredSize(new Dimension(chart.width, chart.height));
		return panel;
	}

	public BufferedImage chartAsBufferedImage() {
		BufferedImage image = new BufferedImage(chart.width, chart.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		draw(g);
		g.dispose();
		return image;
	}
}

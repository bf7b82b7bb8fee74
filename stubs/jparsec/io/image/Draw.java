/* Stand-in for the jparsec library (not its code): an off-screen canvas with coordinates from 0 to 1. */
package jparsec.io.image;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class Draw {
	private String title;
	private BufferedImage image;
	private Graphics2D g;
	private Picture picture;

	public Draw(String title, int width, int height) {
		this.title = title;
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}

	public BufferedImage getOffScreenImage() {
		return image;
	}

	/** The pen radius, as a fraction of the width. */
	public void setPenRadius(double radius) {
		g.setStroke(new BasicStroke((float) (2 * radius * image.getWidth())));
	}

	public void setPenColor(Color color) {
		g.setColor(color);
	}

	public void setFont(Font font) {
		g.setFont(font);
	}

	/** Writes the text starting at x, with y upwards. */
	public void text(double x, double y, String s, boolean unused) {
		g.drawString(s, (float) (x * image.getWidth()), (float) ((1 - y) * image.getHeight()));
	}

	public void show() {
		picture = new Picture(image);
		picture.getJFrame().setTitle(title);
		picture.getJFrame().setVisible(true);
	}

	public Picture getPicture() {
		return picture;
	}
}

/* Stand-in for the jparsec library (not its code): an image, written to a file or shown in a window. */
package jparsec.io.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class Picture {
	private BufferedImage image;
	private JFrame frame;

	public Picture(BufferedImage image) {
		this.image = image;
	}

	/** Draws the image, once loaded, in a new BufferedImage. */
	public static BufferedImage toBufferedImage(Image img) {
		ImageIcon icon = new ImageIcon(img);
		BufferedImage out = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = out.getGraphics();
		g.drawImage(icon.getImage(), 0, 0, null);
		g.dispose();
		return out;
	}

	public BufferedImage getImage() {
		return image;
	}

	/** Writes the image as PNG, or as JPG when the path ends with .jpg. */
	public void write(String path) throws IOException {
		String format = path.toLowerCase().endsWith(".jpg") ? "jpg" : "png";
		if (!ImageIO.write(image, format, new File(path)))
			throw new IOException("Cannot write " + path + " as " + format);
	}

	/** The window that shows the image. */
	public JFrame getJFrame() {
		if (frame == null) {
			frame = new JFrame();
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.add(new JLabel(new ImageIcon(image)));
			frame.pack();
		}
		return frame;
	}
}

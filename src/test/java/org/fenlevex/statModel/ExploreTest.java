/*
 * Drives the results exploration panel after a search. It checks the default axis choice and how
 * the compatibility buttons filter the saved chart images. It also checks that searching again
 * after an empty search leaves only one set of chart controls.
 */
package org.fenlevex.statModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.Test;

public class ExploreTest {
	/** Searches, then shows the results exploration panel. */
	static void showChart() throws Exception {
		Ui.addSource("A");
		Ui.select(0, 5, "100000.0");
		assertEquals("Found 8 compatible models", SearchTest.search());
		Ui.menu(" Toggle explore results");
		Ui.waitFor(() -> Ui.button("Save chart"));
	}

	static int pixels(BufferedImage image, Color color) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == color.getRGB())
					n++;
		return n;
	}

	static BufferedImage save(File file) throws Exception {
		Ui.click("Save chart");
		Ui.choose(file);
		// A name ending in chart gets .png added, so that file is read; chart.jpg does not match
		// the pattern and is read as named. Polling covers the write, which happens after the
		// chooser closes.
		return Ui.waitFor(() -> ImageIO.read(new File(file.getPath().replaceAll("chart$", "chart.png"))));
	}

	@Test
	public void showsTheChartOfTheModelsAndSavesIt() throws Exception {
		Ui.start();
		showChart();
		// The axis list is told apart as the one with nine entries starting with Xi, one per
		// results column.
		JComboBox<?> x = Ui.find(JComboBox.class, c -> c.getItemCount() == 9 && "Xi".equals(c.getItemAt(0)));
		assertEquals("n(H2) (cm^-3)", x.getSelectedItem());
		AbstractButton compatible = Ui.button("Compatible"), nonCom = Ui.button("Non-compatible");
		Ui.edt(compatible::doClick);
		assertTrue(compatible.isSelected());
		File dir = Files.createTempDirectory("chart").toFile();
		BufferedImage image = save(new File(dir, "chart"));
		assertEquals(250, image.getWidth());
		// With only Compatible selected, the image holds blue points and no pure red ones.
		assertTrue(pixels(image, Color.BLUE) > 0);
		assertEquals(0, pixels(image, Color.RED));

		Ui.edt(nonCom::doClick);
		Ui.edt(compatible::doClick);
		// The two buttons act together: after Non-compatible then Compatible, only Non-compatible
		// stays selected.
		assertTrue(nonCom.isSelected() && !compatible.isSelected());
		image = save(new File(dir, "chart.jpg"));
		assertEquals(390, image.getHeight());
		assertTrue(new File(dir, "chart.png").exists());

		// a search that finds nothing while the panel is new, then one that finds models: one set of controls
		Ui.type(6, 3, "1");
		assertEquals("No compatible model found", SearchTest.search());
		Ui.menu(" Toggle explore results");
		Ui.menu(" Toggle explore results");
		Ui.type(6, 3, "");
		assertEquals("Found 8 compatible models", SearchTest.search());
		int[] saves = new int[1];
		Ui.edt(() -> saves[0] = (int) Ui.all(Ui.mainFrame(), AbstractButton.class, new java.util.ArrayList<AbstractButton>())
				.stream().filter(b -> "Save chart".equals(b.getText())).count());
		assertEquals(1, saves[0]);
	}
}

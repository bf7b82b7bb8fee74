package org.fenlevex.statModel;

import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class CopyImageTest {
	@Test
	public void copiesTheChartOrWarnsThatThereIsNone() throws Exception {
		Ui.start();
		Ui.menu(" Copy image");
		assertEquals("The chart cannot be copied", Ui.answer(null, "No").getMessage());
		ExploreTest.showChart();
		Ui.menu(" Copy image");
		BufferedImage image = (BufferedImage) Ui.waitFor(() -> Toolkit.getDefaultToolkit().getSystemClipboard()
				.getData(DataFlavor.imageFlavor));
		assertEquals(250, image.getWidth());
	}
}

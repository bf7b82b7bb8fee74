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
		// Before any search there is no chart, so a message is shown instead.
		assertEquals("The chart cannot be copied", Ui.answer(null, "No").getMessage());
		ExploreTest.showChart();
		Ui.menu(" Copy image");
		// read on the event thread, after Copy image: the clipboard is never read while it is written
		BufferedImage[] image = new BufferedImage[1];
		Ui.edt(() -> {
			try {
				image[0] = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard()
						.getData(DataFlavor.imageFlavor);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// 250 is the chart width, the same as the saved image's.
		assertEquals(250, image[0].getWidth());
	}
}

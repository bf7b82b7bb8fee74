/*
 * Checks that the About window exists at most once: choosing its menu item while it shows adds no
 * second frame, and once it is closed the item opens it again.
 */
package org.fenlevex.statModel;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import org.junit.Test;

public class AboutTest {
	static long abouts() {
		return Arrays.stream(Window.getWindows()).filter(w -> w.isDisplayable() && w instanceof java.awt.Frame
				&& ((java.awt.Frame) w).getTitle().equals("About StatModel")).count();
	}

	@Test
	public void showsOneAboutWindowAtATime() throws Exception {
		Ui.start();
		Ui.menu(" About StatModel");
		Window about = Ui.window("About StatModel");
		Ui.menu(" About StatModel");
		// Waits until the second click, which menu queued on the event thread, has run, so the
		// count below sees its effect.
		Ui.edt(() -> {
		});
		assertEquals(1, abouts());
		Ui.edt(() -> about.dispatchEvent(new WindowEvent(about, WindowEvent.WINDOW_CLOSING)));
		Ui.waitFor(() -> abouts() == 0);
		Ui.menu(" About StatModel");
		Ui.window("About StatModel");
	}
}

/*
 * Opens the help from the menu and checks that its viewer starts on the help set's top page.
 */
package org.fenlevex.statModel;

import static org.junit.Assert.assertTrue;

import javax.help.JHelpContentViewer;

import org.junit.Test;

public class HelpTest {
	@Test
	public void opensTheHelpOnItsTopPage() throws Exception {
		Ui.start();
		Ui.menu(" StatModel Help");
		Ui.window("StatModel Help");
		JHelpContentViewer viewer = Ui.waitFor(() -> Ui.find(JHelpContentViewer.class, v -> true));
		assertTrue(viewer.getCurrentURL().toString().endsWith("helpset/top.html"));
	}
}

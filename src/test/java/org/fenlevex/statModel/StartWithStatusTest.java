/*
 * Starts with a saved status file as argument and checks that both sources come back. A is
 * selected with its search rerun, and each source has its own range choices.
 */
package org.fenlevex.statModel;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JComboBox;

import org.junit.Test;

public class StartWithStatusTest {
	@SuppressWarnings("unchecked")
	@Test
	public void bringsBackTheSavedSourcesParametersAndResults() throws Exception {
		Ui.start(new File(getClass().getResource("/status.sav").toURI()).getPath());
		JComboBox<String> list = Ui.waitFor(() -> Ui.find(JComboBox.class, c -> c.getItemCount() == 2
				&& "A".equals(c.getItemAt(0)) && "B".equals(c.getItemAt(1))));
		assertEquals("A", list.getSelectedItem());
		Ui.waitForLabel("Found 8 compatible models");
		assertEquals("100000.0", ((JComboBox<String>) Ui.row(0).getComponent(5)).getSelectedItem());
		// Switching to B shows its C/O upper end of 1.0 and the default n upper end.
		Ui.edt(() -> list.setSelectedIndex(1));
		Ui.waitFor(() -> "1.0".equals(((JComboBox<String>) Ui.row(1).getComponent(5)).getSelectedItem()));
		assertEquals("10000.0", ((JComboBox<String>) Ui.row(0).getComponent(5)).getSelectedItem());
	}
}

/*
 * Exercises the source list: an empty or cancelled name adds nothing, and each source keeps its
 * own settings when switching. Removing asks first, then drops the selected source.
 */
package org.fenlevex.statModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.JComboBox;

import org.junit.Test;

public class SourcesTest {
	@SuppressWarnings("unchecked")
	@Test
	public void addsSwitchesAndRemovesSourcesEachWithItsOwnSettings() throws Exception {
		Ui.start();
		Ui.click("Add source");
		Ui.answer("", "OK");
		Ui.click("Add source");
		Ui.answer(null, "Cancel");
		// There is no source yet, and no Search button is shown.
		assertNull(Ui.button("Search"));

		Ui.addSource("A");
		Ui.select(0, 5, "100000.0");
		Ui.addSource("B");
		// B starts with the default upper n, unaffected by A's choice.
		assertEquals("10000.0", ((JComboBox<String>) Ui.row(0).getComponent(5)).getSelectedItem());
		JComboBox<String> list = Ui.waitFor(() -> Ui.find(JComboBox.class, c -> c.getItemCount() == 2
				&& "A".equals(c.getItemAt(0)) && "B".equals(c.getItemAt(1))));
		Ui.edt(() -> list.setSelectedIndex(0));
		Ui.waitFor(() -> "100000.0".equals(((JComboBox<String>) Ui.row(0).getComponent(5)).getSelectedItem()));

		Ui.click("Remove source");
		Ui.answer(null, "Cancel");
		assertEquals(2, GUI.dataPoints.length);
		Ui.click("Remove source");
		Ui.answer(null, "OK");
		// With one source left, the Remove source button goes away.
		Ui.waitFor(() -> GUI.dataPoints.length == 1 && Ui.button("Remove source") == null);
		assertEquals("B", GUI.dataPoints[0].name);
		Ui.waitFor(() -> Ui.find(JComboBox.class, c -> c.getItemCount() == 1 && "B".equals(c.getItemAt(0))));
	}
}

/*
 * Adds a ratio of two fields through the ratio window. Accepting it reruns the search with the
 * ratio as a new column, whose model values are the quotient of the two fields.
 */
package org.fenlevex.statModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Test;

public class RatioTest {
	@Test
	public void addsRatiosOfTwoFieldsAsObservedVariables() throws Exception {
		Ui.start();
		Ui.addSource("A");
		int panels = Ui.panels();
		Ui.click("Add ratio/s");
		Window frame = Ui.window("Add/remove ratios");
		List<JList> lists = Ui.all(frame, JList.class, new ArrayList<JList>());
		List<AbstractButton> buttons = Ui.all(frame, AbstractButton.class, new ArrayList<AbstractButton>());
		Ui.edt(() -> {
			lists.get(0).setSelectedValue("hcn", false);
			lists.get(1).setSelectedValue("hco+", false);
			buttons.get(0).doClick(); // Add
			lists.get(0).setSelectedValue("co", false);
			lists.get(1).setSelectedValue("cs", false);
			buttons.get(0).doClick();
			// Pressing Add twice for co/cs leaves a single entry, as the check below shows only
			// two ratios.
			buttons.get(0).doClick();
		});
		assertEquals("[co/cs, hcn/hco+]", lists.get(2).getModel().toString());
		Ui.edt(() -> {
			lists.get(2).setSelectedIndex(0);
			buttons.get(2).doClick(); // Remove
			buttons.get(1).doClick(); // Accept
		});
		Ui.waitForLabel("Found 4 compatible models");
		assertEquals("[Xi, n(H2) (cm^-3), C/O, C/H, T (K), zeta (s^-1), t(Myrs), hcn, hco+, hcn/hco+]", Ui.results(panels));
		assertEquals("hcn/hco+", ((JLabel) Ui.row(8).getComponent(0)).getText());
		// Columns 6 and 7 hold hcn and hco+, and column 8 holds their ratio, checked to a relative
		// tolerance of 1e-12.
		for (double[] v : GUI.dataPoints[0].models)
			assertEquals(v[6] / v[7], v[8], 1e-12 * v[8]);
		// Cancel closes the window.
		Ui.edt(buttons.get(3)::doClick); // Cancel
		assertFalse(frame.isShowing());
	}
}

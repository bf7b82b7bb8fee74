package org.fenlevex.statModel;

import static org.junit.Assert.assertEquals;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.Test;

public class AddFieldTest {
	/** Selects the values in the list of the open dialog and presses Yes. */
	static void pick(String... values) throws Exception {
		JOptionPane pane = Ui.waitFor(() -> Ui.find(JOptionPane.class, p -> true));
		JList<?> list = Ui.all(pane, JList.class, new java.util.ArrayList<JList>()).get(0);
		Ui.edt(() -> {
			// Adds to the selection, so several values can be picked; a value not listed is
			// skipped.
			for (String v : values)
				for (int i = 0; i < list.getModel().getSize(); i++)
					if (list.getModel().getElementAt(i).equals(v))
						list.addSelectionInterval(i, i);
		});
		// Yes closes the dialog; answer returns only once it is gone.
		Ui.answer(null, "Yes");
	}

	@Test
	public void addsFieldsAsObservedVariablesAndRunsThePendingSearch() throws Exception {
		Ui.start();
		Ui.addSource("A");
		int panels = Ui.panels();
		Ui.click("Add field/s");
		pick("cs");
		Ui.waitForLabel("Found 4 compatible models");
		assertEquals("[Xi, n(H2) (cm^-3), C/O, C/H, T (K), zeta (s^-1), t(Myrs), hcn, hco+, cs]", Ui.results(panels));
		// The new field takes row 8, after the eight rows already shown.
		assertEquals("cs", ((JLabel) Ui.row(8).getComponent(0)).getText());
		PointData p = GUI.dataPoints[0];
		assertEquals("[t(Myrs), hcn, hco+, cs]", java.util.Arrays.toString(p.obsVars));
		// Each per-parameter array grows from 8 to 9 entries with the field.
		for (int n : new int[] { p.listMin.length, p.listMax.length, p.listFix.length, p.checkStatus.length })
			assertEquals(9, n);
		// the model of n 1e4, C/O 0.5, T 7 at 0.1 Myr has the cs of its file
		for (double[] v : p.models)
			if (v[0] == 1e4 && v[1] == 0.5 && v[3] == 7 && v[5] == 0.1)
				assertEquals(1.010e-10, v[8], 0);

		// a grid that can't be read, as a status file of another machine may name, leaves the window usable
		GUI.modelPath = new String[] { "T=99/" };
		Ui.click("Add field/s");
		pick("co");
		Ui.waitFor(() -> Ui.button("Add source").isEnabled() && Ui.button("Search").isEnabled());
		Ui.addSource("B");
	}
}

/*
 * Removes hcn and checks that hco+ moves up one row, keeping its typed value and its fixed state.
 * The setting arrays and the model row checked below shrink to seven entries.
 */
package org.fenlevex.statModel;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Test;

public class RemoveTest {
	@Test
	public void removesObservedVariablesKeepingTheOthersSettings() throws Exception {
		Ui.start();
		Ui.addSource("A");
		Ui.type(7, 3, "1e-9");
		AbstractButton fix = (AbstractButton) Ui.row(7).getComponent(1);
		Ui.edt(fix::doClick);
		int panels = Ui.panels();
		Ui.click("Remove");
		AddFieldTest.pick("hcn");
		Ui.waitForLabel("Found 4 compatible models");
		assertEquals("[Xi, n(H2) (cm^-3), C/O, C/H, T (K), zeta (s^-1), t(Myrs), hco+]", Ui.results(panels));
		PointData p = GUI.dataPoints[0];
		assertEquals("[t(Myrs), hco+]", Arrays.toString(p.obsVars));
		assertEquals("hco+", ((JLabel) Ui.row(6).getComponent(0)).getText());
		// Indices 5 and 6 are t(Myrs) and hco+: t has an empty lower end, and hco+ keeps its 1e-9.
		assertEquals("[, 1e-9]", Arrays.toString(Arrays.copyOfRange(p.listMin, 5, 7)));
		assertEquals("[false, true]", Arrays.toString(Arrays.copyOfRange(p.checkStatus, 5, 7)));
		for (int n : new int[] { p.listMax.length, p.listFix.length, p.checkStatus.length, p.models.get(0).length })
			assertEquals(7, n);
	}
}

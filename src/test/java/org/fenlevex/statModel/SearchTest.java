/*
 * Runs searches on one shared source with n from 1e4 to 1e5, checking result counts, Xi ordering,
 * the handling of reversed bounds and the fixed-value tolerance.
 */
package org.fenlevex.statModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

public class SearchTest {
	/**
	 * Runs once, so both tests share the source; each test clears or sets the fields it depends
	 * on.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Ui.start();
		Ui.addSource("A");
		Ui.select(0, 5, "100000.0");
	}

	static String search() throws Exception {
		// The label of the previous search, if any; the wait skips it, so an old count is never
		// returned.
		JLabel old = Ui.find(JLabel.class, l -> l.getText().contains("compatible model"));
		Ui.click("Search");
		return Ui.waitFor(() -> Ui.find(JLabel.class, l -> l != old && l.getText().contains("compatible model"))).getText();
	}

	/** hcn from 5e-10 to 2e-9 keeps 6 of the 8 models of n 1e4 to 1e5, C/O 0.5 and T 7. */
	@Test
	public void findsTheCompatibleModelsSortedByXi() throws Exception {
		Ui.type(6, 3, "5e-10");
		Ui.type(6, 5, "2e-9");
		assertEquals("Found 6 compatible models", search());
		JTable table = Ui.find(JTable.class, t -> true);
		assertEquals(6, table.getRowCount());
		assertEquals("Xi", table.getColumnName(0));
		// Xi is the relative distance to the center of the range, 1.25e-9
		assertEquals("2.64E-2", table.getValueAt(0, 0));
		assertEquals("1.283E-9", table.getValueAt(0, 7));
		for (int i = 1; i < 6; i++)
			assertTrue(Double.parseDouble((String) table.getValueAt(i - 1, 0)) <= Double
					.parseDouble((String) table.getValueAt(i, 0)));

		Ui.type(6, 3, "2e-9");
		Ui.type(6, 5, "5e-10");
		assertEquals("Found 6 compatible models", search());
		// Reversed bounds are stored in order, lower then upper.
		assertEquals("5e-10", GUI.dataPoints[0].listMin[6]);
		assertEquals("2e-9", GUI.dataPoints[0].listMax[6]);
	}

	@Test
	public void matchesAFixedValueWithinItsRelativeTolerance() throws Exception {
		Ui.type(6, 3, "");
		Ui.type(6, 5, "");
		AbstractButton fix = (AbstractButton) Ui.row(0).getComponent(1);
		Ui.edt(fix::doClick);
		Ui.type(0, 7, "10000.5");
		assertEquals("Found 4 compatible models", search());
		// 10000.5 lies within the tolerance of the grid value 1e4; 10020 lies outside it.
		Ui.type(0, 7, "10020");
		assertEquals("No compatible model found", search());
		Ui.edt(fix::doClick);
	}
}

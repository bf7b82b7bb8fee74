/*
 * Checks the parameter rows of a new source: each row's label, fix box and value controls, and how
 * choosing one end of a grid range narrows the other end's list. It also checks the red marking of
 * unreadable text and what fixing a value switches on and off.
 */
package org.fenlevex.statModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

public class ParametersTest {
	/**
	 * Reads the items of the list in that column of the row, in list order.
	 */
	static List<String> values(int row, int column) throws Exception {
		JComboBox<?> list = (JComboBox<?>) Ui.row(row).getComponent(column);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getItemCount(); i++)
			out.add((String) list.getItemAt(i));
		return out;
	}

	@Test
	public void showsARowForEachParameterWithTheGridsValues() throws Exception {
		Ui.start();
		Ui.addSource("A");
		String[] labels = { "n(H2) (cm\u207b\u00b3)", "C/O", "C/H", "T (K)", "zeta (s\u207b\u00b9)", "t(Myrs)", "hcn", "hco+" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((JLabel) Ui.row(i).getComponent(0)).getText());
			assertEquals("Fix value ?", ((AbstractButton) Ui.row(i).getComponent(1)).getText());
			// Only the five grid parameters have lists; the time and field rows take typed values.
			assertEquals(i < 5, Ui.row(i).getComponent(3) instanceof JComboBox);
		}
		assertEquals("[10000.0, 100000.0]", values(0, 3).toString());
		assertEquals("[0.5, 1.0]", values(1, 5).toString());
		assertEquals("[1.0E-4]", values(2, 3).toString());
		assertEquals("[7.0, 10.0, 12.0, 15.0, 20.0]", values(3, 5).toString());
		assertEquals("[1.3E-17]", values(4, 3).toString());

		Ui.select(3, 3, "12.0");
		// Choosing 12.0 as the lower end drops 7.0 and 10.0 from the upper list; choosing 15.0 as
		// the upper end then drops 20.0 from the lower list.
		assertEquals("[12.0, 15.0, 20.0]", values(3, 5).toString());
		Ui.select(3, 5, "15.0");
		assertEquals("[7.0, 10.0, 12.0, 15.0]", values(3, 3).toString());
		assertEquals("12.0", GUI.dataPoints[0].listMin[3]);
		assertEquals("15.0", GUI.dataPoints[0].listMax[3]);

		assertEquals(Color.RED, Ui.type(6, 3, "abc").getForeground());
		assertEquals(Color.BLACK, Ui.type(6, 3, "1e-9").getForeground());
		AbstractButton fix = (AbstractButton) Ui.row(0).getComponent(1);
		Ui.edt(fix::doClick);
		// Fixing a value disables the range list and enables the fixed value field.
		assertFalse(Ui.row(0).getComponent(3).isEnabled());
		assertTrue(((JTextField) Ui.row(0).getComponent(7)).isEnabled());
		assertTrue(GUI.dataPoints[0].checkStatus[0]);
	}
}

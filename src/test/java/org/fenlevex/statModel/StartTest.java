/*
 * Starts the program with System.out captured and checks the summary it prints of the model files
 * read, their fields and their value ranges. It also checks the empty window shown before any
 * source is added.
 */
package org.fenlevex.statModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StartTest {
	@Test
	public void opensTheWindowAndPrintsWhatWasRead() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Ui.start();
		} finally {
			// Restored in finally, so a failed start does not leave output captured for later
			// tests.
			System.setOut(console);
		}
		String text = out.toString();
		assertTrue(text, text.contains("20 files read"));
		assertTrue(text, text.contains("Detected 7 fields: t(Myrs), T(K), co, hcn, hco+, cs, n2h+"));
		assertTrue(text, text.contains("2 n(H2) (cm^-3) values from 10000.0 to 100000.0: 10000.0, 100000.0"));
		assertTrue(text, text.contains("5 T (K) values from 7.0 to 20.0: 7.0, 10.0, 12.0, 15.0, 20.0"));
		assertTrue(text, text.contains("hcn values from 5.244E-10 to 5.132E-9"));
		assertTrue(text, text.contains("Memory consumption of models"));
		assertEquals("StatModel", Ui.mainFrame().getTitle());
		// With no source yet, none of these buttons exist.
		assertNull(Ui.button("Search"));
		assertNull(Ui.button("Remove source"));
		assertNull(Ui.button("Add field/s"));
	}
}

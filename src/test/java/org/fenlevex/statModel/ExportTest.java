/*
 * Exports the search's parameters and compatible models to a text file and checks its lines: one
 * header line per parameter, then the column names, then one line per model.
 */
package org.fenlevex.statModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class ExportTest {
	@Test
	public void writesTheParametersAndTheCompatibleModels() throws Exception {
		Ui.start();
		Ui.addSource("A");
		Ui.select(1, 5, "1.0");
		Ui.type(6, 3, "1e-9");
		Ui.type(6, 5, "2e-9");
		Ui.type(6, 7, "1.5e-9");
		assertEquals("Found 4 compatible models", SearchTest.search());
		File file = File.createTempFile("export", ".txt");
		Ui.click("Export");
		Ui.choose(file);
		Ui.answer(null, "OK");
		// Eight parameter lines, the column line and four models make 13 lines; polling until then
		// covers a file that is still being written.
		List<String> lines = Ui.waitFor(() -> Files.readAllLines(file.toPath()).size() == 13
				? Files.readAllLines(file.toPath()) : null);
		assertEquals("! n(H2) (cm^-3): (10000.0, 10000.0)", lines.get(0));
		assertEquals("! C/O: (0.5, 1.0)", lines.get(1));
		assertEquals("! hcn: (1e-9, 2e-9) central value of [1.5e-9]", lines.get(6));
		// A field with no range is written with empty bounds.
		assertEquals("! hco+: (, )", lines.get(7));
		assertEquals("Xi, n(H2) (cm^-3), C/O, C/H, T (K), zeta (s^-1), t(Myrs), hcn, hco+", lines.get(8));
		assertTrue(lines.get(9), lines.get(9).matches("[0-9.E-]+, 10000.0, 1.0, 1.0E-4, 7.0, 1.3E-17, [0-9.]+, 1.5.*"));
	}
}

/*
 * Writes the LaTeX report for two sources, one searched and one not. It checks the sections,
 * escaping, the table package, parameter ranges, the result count, column headers and one
 * formatted model row.
 */
package org.fenlevex.statModel;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LatexReportTest {
	@Test
	public void writesTheReportOfEverySource() throws Exception {
		Ui.start();
		Ui.addSource("A");
		SearchTest.search();
		Ui.addSource("B & C");
		File file = new File(Files.createTempDirectory("report").toFile(), "report.tex");
		Ui.menu(" Export results");
		Ui.choose(file);
		Ui.answer(null, "Cancel");
		String tex = new String(Files.readAllBytes(file.toPath()));
		assertTrue(tex, tex.contains("\\section{A}"));
		// The ampersand in the source name is escaped, so it does not act as a table column
		// separator.
		assertTrue(tex, tex.contains("\\section{B \\& C}"));
		assertTrue(tex, tex.contains("\\usepackage{longtable}"));
		assertTrue(tex, tex.contains("n(H2) (cm^-3) & (10000.0, 10000.0) \\\\"));
		assertTrue(tex, tex.contains("Found 4 compatible models"));
		assertTrue(tex, tex.contains("\\textbf{Xi} & \\textbf{n(H2) (cm$^{-3}$)}"));
		assertTrue(tex, tex.contains("0E0 & 1E4 & 5E-1 & 1E-4 & 7E0 & 1.3E-17 & 1E-1 & 7.769E-10 & 3.523E-9 \\\\"));
		assertTrue(tex, tex.trim().endsWith("\\end{document}"));
	}
}

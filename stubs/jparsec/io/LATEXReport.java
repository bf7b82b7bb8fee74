/* Stand-in for the jparsec library (not its code): builds a LaTeX document and compiles it. */
package jparsec.io;

import java.io.File;

import jparsec.util.JPARSECException;

public class LATEXReport {
	private static final String SPECIAL = "\\{}~$_^&%#";
	private StringBuilder code = new StringBuilder();
	private String avoid = "";
	private HTMLReport.STYLE style = HTMLReport.STYLE.PLAIN;

	/** The special characters that are left as they are in the text written. */
	public void setAvoidFormatting(String chars) {
		avoid = chars;
	}

	private String format(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (SPECIAL.indexOf(c) < 0 || avoid.indexOf(c) >= 0)
				out.append(c);
			else if (c == '\\')
				out.append("\\textbackslash{}");
			else
				out.append('\\').append(c).append(c == '~' || c == '^' ? "{}" : "");
		}
		return out.toString();
	}

	private void line(String s) {
		code.append(s).append(FileIO.getLineSeparator());
	}

	public void writeHeader(String title) {
		line("\\documentclass{article}");
		line("\\usepackage[utf8]{inputenc}");
		line("\\usepackage{longtable}");
		line("\\title{" + format(title) + "}");
	}

	public void beginBody() {
		line("\\begin{document}");
		line("\\maketitle");
	}

	public void beginSection(String name) {
		line("\\section{" + format(name) + "}");
	}

	public void writeLongTableHeader(String caption, String alignment) {
		line("\\begin{longtable}{" + alignment + "}");
		line("\\caption{" + format(caption) + "}\\\\");
	}

	/** The style of the rows written next. */
	public void setTextStyle(HTMLReport.STYLE style) {
		this.style = style;
	}

	public void writeRowInTable(String[] cells, String bgColor, String align, String colspan) {
		String row = "";
		for (int i = 0; i < cells.length; i++) {
			String cell = format(cells[i]);
			row += (i == 0 ? "" : " & ") + (style == HTMLReport.STYLE.BOLD ? "\\textbf{" + cell + "}" : cell);
		}
		line(row + " \\\\");
	}

	public void writeHorizontalLine() {
		line("\\hline");
	}

	public void endLongTable(String label) {
		if (label != null)
			line("\\label{" + label + "}");
		line("\\end{longtable}");
	}

	public void writeParagraph(String text) {
		line(format(text));
		line("");
	}

	public void endBody() {
		line("");
	}

	public void endDocument() {
		line("\\end{document}");
	}

	public String getCode() {
		return code.toString();
	}

	private static String run(String texPath, String extension, String... command) throws JPARSECException {
		File tex = new File(texPath).getAbsoluteFile();
		String base = tex.getPath().substring(0, tex.getPath().lastIndexOf('.'));
		File out = new File(base + extension);
		out.delete();
		try {
			Process p = new ProcessBuilder(command).directory(tex.getParentFile())
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start();
			p.getOutputStream().close();
			p.waitFor();
		} catch (Exception exc) {
			throw new JPARSECException("Cannot run " + command[0] + ": " + exc.getMessage());
		}
		if (!out.exists())
			throw new JPARSECException(command[0] + " did not create " + out);
		return out.getPath();
	}

	/** Runs pdflatex in the file's folder and returns the path of the PDF. */
	public static String compileLatexToPDF(String texPath) throws JPARSECException {
		return run(texPath, ".pdf", "pdflatex", "-interaction=nonstopmode", new File(texPath).getName());
	}

	/** Runs latex and dvips in the file's folder and returns the path of the PS file. */
	public static String compileLatexToPS(String texPath) throws JPARSECException {
		String name = new File(texPath).getName();
		String dvi = run(texPath, ".dvi", "latex", "-interaction=nonstopmode", name);
		return run(texPath, ".ps", "dvips", new File(dvi).getName());
	}

	/** Removes the .aux, .log and .dvi files beside the .tex file. */
	public static void deleteTemporalFiles(String texPath) {
		String base = texPath.substring(0, texPath.lastIndexOf('.'));
		for (String extension : new String[] { ".aux", ".log", ".dvi" })
			new File(base + extension).delete();
	}
}

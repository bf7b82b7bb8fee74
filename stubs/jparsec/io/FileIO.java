/* Stand-in for the jparsec library (not its code): path and field helpers. */
package jparsec.io;

import java.io.File;

import jparsec.graph.DataSet;

public class FileIO {
	public static String getLineSeparator() {
		return System.lineSeparator();
	}

	public static String getFileSeparator() {
		return File.separator;
	}

	private static int lastSeparator(String path) {
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
	}

	public static String getFileNameFromPath(String path) {
		return path.substring(lastSeparator(path) + 1);
	}

	/** The folder of the path, ending with the separator. */
	public static String getDirectoryFromPath(String path) {
		return path.substring(0, lastSeparator(path) + 1);
	}

	/** The n-th field (from 1) of the line; with skip, repeated separators count as one. */
	public static String getField(int n, String line, String sep, boolean skip) {
		return DataSet.toStringArray(line, sep, skip)[n - 1];
	}
}

/* Stand-in for the jparsec library (not its code). */
package jparsec.io;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

public class WriteFile {
	public static void writeAnyExternalFile(String path, String[] lines, String charset) throws Exception {
		String text = String.join(FileIO.getLineSeparator(), lines) + FileIO.getLineSeparator();
		Files.write(Paths.get(path), text.getBytes(Charset.forName(charset)));
	}

	public static void writeAnyExternalFile(String path, String text) throws Exception {
		writeAnyExternalFile(path, new String[] { text }, "UTF-8");
	}
}

/* Stand-in for the jparsec library (not its code): a program's module, of which only the versions are read. */
package jparsec.util;

import java.awt.image.BufferedImage;

public class Module {
	/** The version of each file of the module. */
	public float[] libVersion;

	public Module(String name, String[] files, float[] versions, String url, String mainClass, String[] releaseNotes,
			String jre, BufferedImage icon, String author, String category) {
		libVersion = versions;
	}
}

/* Stand-in for the jparsec library (not its code): the operating system and its file viewer. */
package jparsec.io;

import java.awt.Desktop;
import java.io.File;

import jparsec.util.JPARSECException;

public class ApplicationLauncher {
	public enum OS {
		WINDOWS, MAC, LINUX, UNIX
	}

	public static OS getOperatingSystem() {
		String os = System.getProperty("os.name").toLowerCase();
		if (os.startsWith("windows"))
			return OS.WINDOWS;
		if (os.startsWith("mac"))
			return OS.MAC;
		return os.startsWith("linux") ? OS.LINUX : OS.UNIX;
	}

	/** Opens the file with the desktop's default viewer. */
	public static void launchDefaultViewer(String path) throws JPARSECException {
		try {
			Desktop.getDesktop().open(new File(path));
		} catch (Exception exc) {
			throw new JPARSECException("No viewer could open " + path + ": " + exc);
		}
	}
}

/* Stand-in for the jparsec library (not its code): reads the classpath resources. */
package jparsec.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarFile;

public class ReadFile {
	/** The paths of the files directly in a classpath folder ending with '/', from a folder or a jar. */
	public static ArrayList<String> getResourceFiles(String folder) throws Exception {
		ArrayList<String> out = new ArrayList<String>();
		File root = new File(ReadFile.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		if (root.isDirectory()) {
			File[] files = new File(root, folder).listFiles();
			if (files != null)
				for (File f : files)
					if (f.isFile()) out.add(folder + f.getName());
			return out;
		}
		JarFile jar = new JarFile(root);
		for (Enumeration<?> e = jar.entries(); e.hasMoreElements();) {
			String name = e.nextElement().toString();
			if (name.startsWith(folder) && name.length() > folder.length() && name.indexOf('/', folder.length()) < 0)
				out.add(name);
		}
		jar.close();
		return out;
	}

	public static ArrayList<String> readResource(String path, String charset) throws Exception {
		InputStream in = ReadFile.class.getClassLoader().getResourceAsStream(path);
		if (in == null)
			throw new Exception("Resource " + path + " not found.");
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
		ArrayList<String> out = new ArrayList<String>();
		for (String line = reader.readLine(); line != null; line = reader.readLine())
			out.add(line);
		reader.close();
		return out;
	}
}

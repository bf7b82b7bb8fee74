/* Stand-in for the jparsec library (not its code): Java serialization of an array of objects. */
package jparsec.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Serialization {
	public static void writeObjects(Object[] objects, String path) throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
		out.writeObject(objects);
		out.close();
	}

	public static Object[] readObjects(String path) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
		try {
			return (Object[]) in.readObject();
		} finally {
			in.close();
		}
	}
}

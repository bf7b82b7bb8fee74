/*
 * Saves the status, confirms an overwrite and reads the file back over a changed state. It then
 * checks the error messages for a missing file and for a serialized file from another program.
 */
package org.fenlevex.statModel;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.Test;

public class StatusTest {
	@Test
	public void savesAndReadsBackTheStatus() throws Exception {
		Ui.start();
		Ui.addSource("A");
		Ui.select(0, 5, "100000.0");
		assertEquals("Found 8 compatible models", SearchTest.search());
		File dir = Files.createTempDirectory("status").toFile();
		File file = new File(dir, "status.sav");
		Ui.menu(" Save status");
		Ui.choose(file);
		Ui.waitFor(file::exists);
		Ui.menu(" Save status");
		Ui.choose(file);
		// Saving again to an existing file asks before overwriting.
		assertEquals("Do you want to overwrite the file?", Ui.answer(null, "OK").getMessage());

		Ui.addSource("B");
		Ui.menu(" Read status");
		Ui.choose(file);
		// Reading replaces all sources, so B, added after saving, is gone.
		Ui.waitFor(() -> GUI.dataPoints.length == 1);
		assertEquals("A", GUI.dataPoints[0].name);
		assertEquals("100000.0", GUI.dataPoints[0].listMax[0]);
		Ui.waitForLabel("Found 8 compatible models");

		Ui.menu(" Read status");
		Ui.choose(new File(dir, "none.sav"));
		assertEquals("The file does not exists!", Ui.answer(null, "OK").getMessage());

		File other = new File(dir, "other.sav");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other));
		// An object array whose single string names another program, which reading rejects.
		out.writeObject(new Object[] { "OTHER_PROGRAM 1.0" });
		out.close();
		Ui.menu(" Read status");
		Ui.choose(other);
		JOptionPane error = Ui.answer(null, "OK");
		assertEquals("The file cannot be read! Details: invalid object.", error.getMessage());
		// A rejected file leaves the current sources as they were.
		assertEquals("A", GUI.dataPoints[0].name);
	}
}

/*
 * Checks that the version data and the last version string both report 1.08.
 */
package org.fenlevex.statModel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionTest {
	@Test
	public void givesTheProgramsModuleAndVersion() {
		assertEquals(1.08f, Version.getVersion().libVersion[0], 0);
		assertEquals("1.08", Version.getLastVersion());
	}
}

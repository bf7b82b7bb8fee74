/*
 * Describes the application as a jparsec Module holding its name, bundled files with per-file
 * version numbers, launch class, release notes, required JRE and icon. getLastVersion exposes the
 * first version number as text.
 */
package org.fenlevex.statModel;

import java.awt.Toolkit;
import java.net.URL;

import jparsec.io.FileIO;
import jparsec.io.image.Picture;
import jparsec.util.Module;

public class Version {

	public static Module getVersion() {
		String[] release = new String[] {
				"0.1: July 1, 2016, first public version.",
				"1.0: First production version, although interpolation is still not implemented (July 18, 2016)"
						+ FileIO.getLineSeparator(),
		};

		String jre = "1.6u12";
		Module module = null;
		// Any failure while loading the icon or building the module is swallowed, and getVersion
		// then returns null.
		try {
			URL imageURL = LaunchApplication.class.getResource("icon.png");
			java.awt.Image img = Toolkit.getDefaultToolkit().createImage(imageURL);
			Picture p = new Picture(Picture.toBufferedImage(img));
			module = new Module(
					"StatModel",
					new String[] { "statmodel.jar", "T=10.zip", "T=12.zip", "T=7.zip", "T=15.zip", "T=20.zip" },
					new float[] { 1.08f, 1.01f, 1.01f, 1.01f, 1.01f, 1.0f },
					"http://software.example/statmodel/statmodel",
					"org.fenlevex.statModel.LaunchApplication", release, jre, p.getImage(), "Alex Sample",
					"Radio astronomy");
		} catch (Exception e) {
		}

		return module;
	}

	public static String getLastVersion() {
		Module module = getVersion();
		// Concatenating with "" turns the number into text; for example, a stored 1.08f gives
		// "1.08".
		return "" + module.libVersion[0];
	}
}

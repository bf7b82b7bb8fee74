package org.fenlevex.statModel;

/**
 * The program's start: hands its arguments to the main window.
 */
public class LaunchApplication {

	public static void main(String[] args) {
		// Ui.start and SpanishTest both start the program through here.
		GUI.main(args);
	}
}

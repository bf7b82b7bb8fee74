/*
 * Starts the program in Spanish and checks the translated menus, buttons and result label.
 */
package org.fenlevex.statModel;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class SpanishTest {
	@Test
	public void showsTheSpanishMenusAndLabels() throws Exception {
		Locale.setDefault(new Locale("es"));
		// Starts directly, because Ui.start waits for the English Add source button; the locale
		// must be set first.
		LaunchApplication.main(new String[0]);
		Ui.waitFor(() -> Ui.button("A\u00f1adir fuente"));
		assertEquals("Archivo", Ui.mainFrame().getJMenuBar().getMenu(0).getText());
		assertEquals(" Alternar exploraci\u00f3n de resultados", Ui.mainFrame().getJMenuBar().getMenu(1).getItem(0).getText());
		Ui.click("A\u00f1adir fuente");
		Ui.answer("A", "Aceptar");
		Ui.waitFor(() -> Ui.button("\u00bf Fijar valor ?"));
		Ui.click("Buscar");
		Ui.waitForLabel("Se han encontrado 4 modelos compatibles");
	}
}

package org.fenlevex.statModel;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Drives the program's real window, as a person does. */
class Ui {
	/** Starts the program as its jar does, and waits until the models are read. */
	static void start(String... args) throws Exception {
		LaunchApplication.main(args);
		waitFor(() -> button("Add source") != null && button("Add source").isEnabled());
	}

	static <T> T waitFor(Callable<T> check) throws Exception {
		// 400 tries 50 ms apart: about 20 seconds before failing.
		for (int i = 0; i < 400; i++) {
			T t = null;
			try {
				t = check.call();
			} catch (Exception e) {
			}
			// Any result other than null or false ends the wait and is returned.
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			Thread.sleep(50);
		}
		fail("timed out");
		return null;
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static <T> List<T> all(Container c, Class<T> type, List<T> out) {
		for (Component k : c.getComponents()) {
			// Only showing components count, so hidden or closed ones are never found.
			if (type.isInstance(k) && k.isShowing())
				out.add(type.cast(k));
			if (k instanceof Container)
				all((Container) k, type, out);
		}
		return out;
	}

	static <T> T find(Class<T> type, Predicate<T> p) {
		for (Window w : Window.getWindows())
			if (w.isShowing())
				for (T t : all(w, type, new ArrayList<T>()))
					if (p.test(t))
						return t;
		return null;
	}

	static AbstractButton button(String text) {
		return find(AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Waits until the window shows a label with that text. */
	static void waitForLabel(String text) throws Exception {
		waitFor(() -> find(JLabel.class, l -> text.equals(l.getText())));
	}

	/** Presses a button later, so that a dialog it opens does not hold the test. */
	static void click(String text) throws Exception {
		AbstractButton b = waitFor(() -> button(text));
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Chooses a menu item of the main window, as " Save status". */
	static void menu(String text) throws Exception {
		JFrame f = waitFor(Ui::mainFrame);
		for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++) {
			JMenu m = f.getJMenuBar().getMenu(i);
			for (int j = 0; j < m.getItemCount(); j++) {
				JMenuItem item = m.getItem(j);
				if (item.getText().equals(text)) {
					SwingUtilities.invokeLater(item::doClick);
					return;
				}
			}
		}
		fail("no menu item " + text);
	}

	static JFrame mainFrame() {
		for (Window w : Window.getWindows())
			if (w instanceof JFrame && ((JFrame) w).getJMenuBar() != null)
				return (JFrame) w;
		return null;
	}

	/** The number of panels that the main window's content pane holds. */
	static int panels() throws Exception {
		int[] n = new int[1];
		edt(() -> n[0] = mainFrame().getContentPane().getComponentCount());
		return n[0];
	}

	/**
	 * Waits until the main window holds one copy of its panels, as many as before an action, with the
	 * Search button and one Results table showing; returns that table's column names.
	 */
	static String results(int panels) throws Exception {
		JFrame f = mainFrame();
		return waitFor(() -> {
			List<String> columns = new ArrayList<String>();
			edt(() -> {
				List<JTable> tables = all(f, JTable.class, new ArrayList<JTable>());
				// Any other state, such as doubled panels, makes this try return nothing, so the
				// wait goes on.
				if (f.getContentPane().getComponentCount() != panels || tables.size() != 1
						|| all(f, AbstractButton.class, new ArrayList<AbstractButton>()).stream()
								.noneMatch(b -> "Search".equals(b.getText())))
					return;
				for (int i = 0; i < tables.get(0).getColumnCount(); i++)
					columns.add(tables.get(0).getColumnName(i));
			});
			return columns.isEmpty() ? null : columns.toString();
		});
	}

	/** The showing window with that title. */
	static Window window(String title) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && title.equals(w instanceof Frame ? ((Frame) w).getTitle() : ((Dialog) w).getTitle()))
					return w;
			return null;
		});
	}

	/** Answers the open JOptionPane: types the text, if any, then presses the button. */
	static JOptionPane answer(String text, String buttonText) throws Exception {
		JOptionPane pane = waitFor(() -> find(JOptionPane.class, p -> true));
		edt(() -> {
			// The text goes into the pane's first text field, as in an input dialog.
			if (text != null)
				all(pane, JTextField.class, new ArrayList<JTextField>()).get(0).setText(text);
			for (AbstractButton b : all(pane, AbstractButton.class, new ArrayList<AbstractButton>()))
				if (b.getText().equals(buttonText))
					b.doClick();
		});
		// Returns only after the pane closes, so the next step sees its effect.
		waitFor(() -> !pane.isShowing());
		return pane;
	}

	/** Selects the file in the open file chooser and approves it. */
	static void choose(File file) throws Exception {
		JFileChooser chooser = waitFor(() -> find(JFileChooser.class, c -> true));
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** The row of the parameter in the model parameters panel. */
	static JPanel row(int i) throws Exception {
		// A row is found through its button, which is named with the row index; the row is that
		// button's parent.
		return (JPanel) waitFor(() -> find(Component.class, c -> (i + "").equals(c.getName())
				&& c instanceof AbstractButton)).getParent();
	}

	/** Selects the value in the range list (3: from, 5: to) of a grid parameter's row. */
	static void select(int i, int column, String value) throws Exception {
		edt(() -> {
			try {
				((JComboBox<?>) row(i).getComponent(column)).setSelectedItem(value);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Types the text in a text field (3: from, 5: to, 7: fixed or central value) of a row. */
	static JTextField type(int i, int column, String text) throws Exception {
		JTextField field = (JTextField) row(i).getComponent(column);
		edt(() -> {
			field.setText(text);
			for (KeyListener l : field.getKeyListeners())
				l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
		});
		return field;
	}

	/** Adds a source with that name. */
	static void addSource(String name) throws Exception {
		click("Add source");
		answer(name, "OK");
		// Done when the source list shows the new name as selected.
		waitFor(() -> find(JComboBox.class, c -> name.equals(c.getSelectedItem())));
		// An empty event-thread task lets the tasks queued while adding run first.
		edt(() -> {
		});
	}
}

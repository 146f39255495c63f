package de.galrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.galrovex.literature.LiteratureDAO;
import de.galrovex.literature.LiteratureData;
import de.galrovex.literature.ui.LiteratureTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives LiteratureArchive's window from a test, the way a user would. Each test class runs in a
 * JVM of its own with target/test-run as the working folder, which clean() empties.
 */
public class Gui {

	static void clean() {
		File folder = new File("").getAbsoluteFile();
		assertEquals("tests run in target/test-run", "test-run", folder.getName());
		for (File file : folder.listFiles())
			delete(file);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	/** Starts the program as its main() does. */
	static LiteratureArchive start() throws Exception {
		LiteratureArchive.main(new String[0]);
		return LiteratureArchive.getInstance();
	}

	static LiteratureArchive archive() {
		return LiteratureArchive.getInstance();
	}

	static LiteratureTable table() {
		return archive().getLiteratureTable();
	}

	static void edt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			final boolean[] done = new boolean[1];
			edt(() -> done[0] = condition.getAsBoolean());
			if (done[0])
				return;
			Thread.sleep(50);
		}
		fail("condition not reached");
	}

	/** Runs a menu command the way a click on its item does; a dialog it opens does not block. */
	static void menu(String command) {
		SwingUtilities.invokeLater(() -> archive().getJMenuBar().getMenuItem(command).doClick());
	}

	static void click(Container root, String text) throws Exception {
		AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Waits for the showing dialog of that title. */
	static Dialog dialog(String title) throws Exception {
		final Dialog[] found = new Dialog[1];
		waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog) window).getTitle()))
					found[0] = (Dialog) window;
			return found[0] != null;
		});
		return found[0];
	}

	static void closed(Window window) throws Exception {
		waitFor(() -> !window.isShowing());
	}

	/** Waits for the file chooser that a command opened, chooses the file and approves it. */
	static void choose(File file) throws Exception {
		final JFileChooser[] chooser = new JFileChooser[1];
		waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window.isShowing() && chooser[0] == null)
					chooser[0] = find(window, JFileChooser.class, c -> true);
			return chooser[0] != null;
		});
		edt(() -> {
			chooser[0].setSelectedFile(file.getAbsoluteFile());
			chooser[0].approveSelection();
		});
	}

	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : root.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(all((Container) component, type));
		}
		return found;
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> matches) {
		for (T component : all(root, type))
			if (matches.test(component))
				return component;
		return null;
	}

	static JTextField field(Container root, String name) {
		return find(root, JTextField.class, f -> name.equals(f.getName()));
	}

	/** The text of all labels in a message dialog. */
	static String message(Container root) {
		StringBuilder text = new StringBuilder();
		for (JLabel label : all(root, JLabel.class))
			if (label.getText() != null)
				text.append(label.getText());
		return text.toString();
	}

	/** Stores a BibTeX entry as Paste does; it ends up as the only selected entry. */
	static LiteratureData entry(String bibtex) throws Exception {
		final LiteratureData[] literature = new LiteratureData[1];
		edt(() -> {
			try {
				literature[0] = archive().readBibTex(bibtex);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return literature[0];
	}

	/** Selects the rows of these entries in the table. */
	static void select(LiteratureData... literatures) throws Exception {
		edt(() -> {
			table().clearSelection();
			for (LiteratureData literature : literatures) {
				int row = table().getVisibleLiterature().indexOf(literature);
				table().addRowSelectionInterval(row, row);
			}
		});
	}

	static LiteratureData stored(String id) throws Exception {
		return LiteratureDAO.getInstance().getLiterature(id);
	}
}

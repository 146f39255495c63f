/*
 * Runs the menu jobs of the archive window against one program instance that startArchive builds
 * once for the whole class, in an emptied working folder. All tests share that database,
 * preferences and window, so each creates entries under cite keys of its own to stay apart from
 * the others. Tests drive the window through Gui's helpers: menu and click post their action with
 * invokeLater so a modal dialog they open does not block the test thread, and dialog, closed and
 * waitFor poll the event thread until the expected state is reached. Results are read both from
 * the visible table and straight from LiteratureDAO, which separates what was stored from what was
 * shown.
 */
package de.galrovex;

import static de.galrovex.Gui.*;
import static org.junit.Assert.*;

import de.galrovex.common.ui.ActionButton;
import de.galrovex.common.ui.LegendPanel;
import de.galrovex.common.ui.MenuBar;
import de.galrovex.literature.CategoryData;
import de.galrovex.literature.LiteratureDAO;
import de.galrovex.literature.LiteratureData;
import de.galrovex.literature.ui.LiteratureHtmlPanel;
import de.galrovex.literature.ui.LiteraturePanel;
import de.galrovex.literature.ui.ProgressPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menu jobs of LiteratureArchive, run on the window that main() builds.
 */
public class LiteratureArchiveTest {

	private static final String BIB = "@article{%s,\ntitle = {%s},\n}";

	@BeforeClass
	public static void startArchive() throws Exception {
		// clean has to come before start so that main finds an empty folder and creates a fresh
		// derbyDB, which the start test then checks for as a directory.
		clean();
		start();
	}

	private static LiteratureData entry(String cite, String title) throws Exception {
		// Gui.entry reads the text on the event thread and leaves the entry as the only selected
		// row.
		return Gui.entry(String.format(BIB, cite, title));
	}

	private static void pdf(LiteratureData literature) throws Exception {
		// A few PDF header bytes at the path the entry reports, enough for the program to find a
		// PDF for it; row marks and the PDF menu items react to this file.
		Files.write(new File(literature.getPDFFileName()).toPath(), "%PDF-1.4".getBytes());
	}

	private static CategoryData category(String name) throws Exception {
		// Created through the DAO, not through the Categories dialog; callers read category.id
		// afterwards to link entries to it.
		CategoryData category = new CategoryData();
		category.name = name;
		LiteratureDAO.getInstance().createCategory(category);
		return category;
	}

	private static String preview() {
		// The first editor pane in the window is taken as the preview; callers poll it with
		// waitFor because it may not change at once after a selection or an edit.
		return find(archive(), JEditorPane.class, e -> true).getText();
	}

	/** The colour that marks the row of this entry, or null when it is not marked. */
	private static Color mark(LiteratureData literature) throws Exception {
		final Color[] color = new Color[1];
		// The renderer for column 0 of the entry's visible row is prepared on the event thread;
		// its first child is the counter label, and the label's background counts as the mark only
		// when the label is opaque, so a transparent label reads as unmarked.
		edt(() -> {
			int row = table().getVisibleLiterature().indexOf(literature);
			Container cell = (Container) table().prepareRenderer(table().getCellRenderer(row, 0), row, 0);
			JLabel counter = (JLabel) cell.getComponent(0);
			color[0] = counter.isOpaque() ? counter.getBackground() : null;
		});
		return color[0];
	}

	private static JPopupMenu popup() throws Exception {
		// Synthetic right-button press at 5,5 with the popup-trigger flag set, as a real context
		// click would send.
		edt(() -> table().dispatchEvent(new MouseEvent(table(), MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
		final JPopupMenu[] popup = new JPopupMenu[1];
		// in the window, or in a window of its own where it does not fit
		waitFor(() -> {
			// Only each window's layered pane is searched, because Swing adds lightweight popups
			// there and not to the content pane; the first showing popup found is kept.
			for (Window window : Window.getWindows())
				if (popup[0] == null && window instanceof RootPaneContainer)
					popup[0] = find(((RootPaneContainer) window).getLayeredPane(), JPopupMenu.class, JPopupMenu::isShowing);
			return popup[0] != null;
		});
		return popup[0];
	}

	/**
	 * Checks the four top menus by position, that the table, preview and legend are on screen, and
	 * that starting created derbyDB in the working folder.
	 */
	@Test
	public void startShowsMenusTablePreviewAndLegend() throws Exception {
		MenuBar bar = archive().getJMenuBar();
		String[] menus = { "BibTex", "Edit", "View", "Extras" };
		for (int i = 0; i < menus.length; i++)
			assertEquals(menus[i], bar.getMenu(i).getText());
		assertTrue(table().isShowing());
		assertTrue(find(archive(), LiteratureHtmlPanel.class, p -> true).isShowing());
		assertTrue(find(archive(), LegendPanel.class, p -> true).isShowing());
		assertTrue(new File("derbyDB").isDirectory());
	}

	/**
	 * Field colours follow the type chosen in the combo box: white for fields the type uses, light
	 * grey for the rest, so switching ARTICLE to BOOK swaps journal and publisher.
	 */
	@Test
	public void newColoursFieldsByTypeAndStoresTheSelectedEntry() throws Exception {
		menu("New");
		Dialog dialog = dialog("New literature");
		JTextField journal = field(dialog, "journal");
		JTextField publisher = field(dialog, "publisher");
		assertEquals(Color.WHITE, journal.getBackground());
		assertEquals(Color.LIGHT_GRAY, publisher.getBackground());
		edt(() -> {
			// The type combo is told apart from any other combo box by its first item being
			// ARTICLE.
			find(dialog, JComboBox.class, c -> "ARTICLE".equals(c.getItemAt(0))).setSelectedItem("BOOK");
			field(dialog, "title").setText("A New Book");
			// 19x9 does not parse as a number and is expected to be stored as year -1.
			field(dialog, "year").setText("19x9");
		});
		assertEquals(Color.LIGHT_GRAY, journal.getBackground());
		assertEquals(Color.WHITE, publisher.getBackground());
		click(dialog, "OK");
		closed(dialog);

		// After OK the new entry is expected to be the only selected row, which supplies its id
		// for the database read.
		ArrayList<LiteratureData> selected = table().getSelected();
		assertEquals(1, selected.size());
		LiteratureData stored = stored(selected.get(0).id);
		assertEquals("A New Book", stored.title);
		assertEquals("BOOK", stored.type);
		assertEquals(-1, stored.year);
	}

	/**
	 * The same entry is edited from the Edit menu and from the table popup; both open the same
	 * dialog and both changes must reach the database and the preview.
	 */
	@Test
	public void editFromMenuAndPopupSavesAndShowsTheTitle() throws Exception {
		LiteratureData literature = Gui.entry("@article{edit1,\ntitle = {Before Edit},\nyear = {2001},\nmonth = {5},\n}");

		menu("Edit");
		Dialog dialog = dialog("Edit literature");
		edt(() -> {
			field(dialog, "title").setText("Edited In Menu");
			// Emptied year and month fields are expected to be stored as -1, the same value an
			// unparsable year gets.
			field(dialog, "year").setText("");
			field(dialog, "month").setText("");
		});
		click(dialog, "OK");
		closed(dialog);
		assertEquals("Edited In Menu", stored(literature.id).title);
		assertEquals(-1, stored(literature.id).year);
		assertEquals(-1, stored(literature.id).month);
		waitFor(() -> preview().contains("Edited In Menu"));

		click(popup(), "Edit");
		Dialog again = dialog("Edit literature");
		edt(() -> field(again, "title").setText("Edited In Popup"));
		click(again, "OK");
		closed(again);
		assertEquals("Edited In Popup", stored(literature.id).title);
		waitFor(() -> preview().contains("Edited In Popup"));
	}

	/**
	 * No must leave the entries stored; Yes deletes every selected entry, here two, from the
	 * database and from the table.
	 */
	@Test
	public void deleteRemovesTheSelectedEntriesOnlyOnYes() throws Exception {
		LiteratureData first = entry("del1", "Delete One");
		LiteratureData second = entry("del2", "Delete Two");
		select(first, second);

		menu("Delete");
		Dialog dialog = dialog("Delete entry");
		click(dialog, "No");
		closed(dialog);
		assertNotNull(stored(first.id));

		menu("Delete");
		dialog = dialog("Delete entry");
		click(dialog, "Yes");
		closed(dialog);
		assertNull(stored(first.id));
		assertNull(stored(second.id));
		assertFalse(table().getVisibleLiterature().contains(first));
	}

	@Test
	public void pasteFollowsTheClipboardAndOpensTheStoredEntry() throws Exception {
		// Each text is put on the clipboard and then windowActivated is called on every window
		// listener directly, running the program's activation handling without really activating
		// the window.
		for (String text : new String[] { "no bibtex", "  @article{pst1,\ntitle = {Pasted Entry},\n}" }) {
			edt(() -> {
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
				for (WindowListener listener : archive().getWindowListeners())
					listener.windowActivated(new WindowEvent(archive(), WindowEvent.WINDOW_ACTIVATED));
			});
			// startsWith("  @") is false for the first text and true for the second, so Paste must
			// be off and then on; the leading blanks must not stop the text being taken as BibTeX.
			assertEquals(text.startsWith("  @"), archive().getJMenuBar().getMenuItem("Paste").isEnabled());
		}

		// Paste stores the entry before its edit dialog opens, so Cancel still leaves it in the
		// database as the selected row.
		menu("Paste");
		Dialog dialog = dialog("Edit literature");
		assertEquals("Pasted Entry", field(dialog, "title").getText());
		click(dialog, "Cancel");
		closed(dialog);
		assertEquals("Pasted Entry", stored(table().getSelected().get(0).id).title);
	}

	/**
	 * Each selected entry must appear, with type and field names in upper case and TITLE padded
	 * out to a fixed column.
	 */
	@Test
	public void showBibTexListsAllSelectedEntries() throws Exception {
		LiteratureData first = entry("bib1", "First Shown");
		LiteratureData second = Gui.entry("@book{bib2,\ntitle = {Second Shown},\n}");
		select(first, second);

		menu("BIBTex");
		Dialog dialog = dialog("BibTex");
		String text = find(dialog, JTextArea.class, a -> true).getText();
		assertTrue(text, text.contains("@ARTICLE{bib1") && text.contains("TITLE        = {First Shown}"));
		assertTrue(text, text.contains("@BOOK{bib2") && text.contains("TITLE        = {Second Shown}"));
		click(dialog, "Close");
		closed(dialog);
	}

	/**
	 * Marks show completeness: yellow for an entry with author, journal, year, abstract and
	 * category but no PDF, orange for a bare entry with a PDF, red for a bare entry without one,
	 * and no mark once the complete entry also has its PDF.
	 */
	@Test
	public void selectionShowsThePreviewAndRowsAreMarked() throws Exception {
		CategoryData category = category("Marked");
		LiteratureData complete = Gui.entry("@article{mark1,\ntitle = {Complete Entry},\nauthor = {C. Author},\n"
				+ "journal = {J},\nyear = {2001},\nabstract = {About it},\n}");
		complete.categoryid = category.id;
		LiteratureDAO.getInstance().editLiterature(complete);
		LiteratureData withPdf = entry("mark2", "Entry With PDF");
		pdf(withPdf);
		LiteratureData bare = entry("mark3", "Bare Entry");
		// refresh(null) reloads the table so the category and PDF written outside the window are
		// seen in the marks.
		edt(() -> table().refresh(null));

		assertEquals(Color.YELLOW, mark(complete));
		assertEquals(Color.ORANGE, mark(withPdf));
		assertEquals(Color.RED, mark(bare));
		pdf(complete);
		// No refresh before this read, so the mark has to be worked out when the row is rendered.
		assertNull(mark(complete));

		select(complete);
		waitFor(() -> preview().contains("Complete Entry") && preview().contains("C. Author"));
		// With two rows selected the preview must no longer show the single entry.
		select(complete, bare);
		waitFor(() -> !preview().contains("Complete Entry"));
	}

	/**
	 * With nothing selected only New of the items checked is on; with two rows Delete and export
	 * but not Edit, PDF or PDFAssign; with one row Edit and PDFAssign, and PDF only once a PDF
	 * file exists.
	 */
	@Test
	public void menuItemsFollowTheSelection() throws Exception {
		LiteratureData first = entry("menu1", "Menu One");
		LiteratureData second = entry("menu2", "Menu Two");
		MenuBar bar = archive().getJMenuBar();

		select();
		assertFalse(bar.getMenuItem("Edit").isEnabled() || bar.getMenuItem("Delete").isEnabled()
				|| bar.getMenuItem("export").isEnabled() || bar.getMenuItem("BIBTex").isEnabled());
		assertTrue(bar.getMenuItem("New").isEnabled());

		select(first, second);
		assertFalse(bar.getMenuItem("Edit").isEnabled() || bar.getMenuItem("PDF").isEnabled()
				|| bar.getMenuItem("PDFAssign").isEnabled());
		assertTrue(bar.getMenuItem("Delete").isEnabled() && bar.getMenuItem("export").isEnabled());

		select(first);
		assertTrue(bar.getMenuItem("Edit").isEnabled() && bar.getMenuItem("PDFAssign").isEnabled());
		assertFalse(bar.getMenuItem("PDF").isEnabled());
		pdf(first);
		// Selecting the same row again after the PDF is written makes the items be worked out anew
		// for the new file.
		select(first);
		assertTrue(bar.getMenuItem("PDF").isEnabled());
	}

	/**
	 * Index of the first list element whose toString equals name, or -1; used to wait until a
	 * category appears or vanishes.
	 */
	private static int named(JList<?> list, String name) {
		for (int i = 0; i < list.getModel().getSize(); i++)
			if (name.equals(list.getModel().getElementAt(i).toString()))
				return i;
		return -1;
	}

	/**
	 * Runs the Categories dialog through create, rename and delete, and checks that the linked
	 * entry follows each step, ending under -Unsorted-.
	 */
	@Test
	public void categoriesAreCreatedRenamedAndDeleted() throws Exception {
		LiteratureData literature = entry("cat1", "Categorised Entry");
		menu("categories");
		Dialog dialog = dialog("Categories");
		JList<?> list = find(dialog, JList.class, l -> true);
		JTextField name = find(dialog, JTextField.class, f -> true);

		click(dialog, "New");
		// New makes the name field show; waiting keeps the text from going into a hidden field.
		waitFor(name::isShowing);
		edt(() -> name.setText("Chemistry"));
		click(dialog, "Create");
		waitFor(() -> named(list, "Chemistry") >= 0);
		click(dialog, "New");
		waitFor(name::isShowing);
		edt(() -> name.replaceSelection("Physics"));
		click(dialog, "Create");
		waitFor(() -> named(list, "Physics") >= 0);
		CategoryData category = (CategoryData) list.getModel().getElementAt(named(list, "Chemistry"));
		literature.categoryid = category.id;
		LiteratureDAO.getInstance().editLiterature(literature);
		assertEquals("Chemistry", stored(literature.id).category);

		// The same CategoryData object is selected for rename and for delete; false tells
		// setSelectedValue not to scroll.
		edt(() -> list.setSelectedValue(category, false));
		edt(() -> name.setText("Biochemistry"));
		click(dialog, "Apply");
		waitFor(() -> named(list, "Biochemistry") >= 0);
		assertEquals("Biochemistry", stored(literature.id).category);

		edt(() -> list.setSelectedValue(category, false));
		click(dialog, "Delete");
		waitFor(() -> named(list, "Biochemistry") < 0);
		// Deleting the category must not delete the entry; it falls back to -Unsorted-.
		assertEquals("-Unsorted-", stored(literature.id).category);
		click(dialog, "Close");
		closed(dialog);
	}

	/**
	 * Ticking one category hides entries of the others and makes the filter button visible;
	 * unticking it in the dialog opened from that button shows every entry again and hides the
	 * button.
	 */
	@Test
	public void filterLimitsTheTableToTickedCategories() throws Exception {
		CategoryData kept = category("Filter Kept");
		CategoryData other = category("Filter Other");
		LiteratureData inKept = entry("flt1", "In Kept");
		inKept.categoryid = kept.id;
		LiteratureDAO.getInstance().editLiterature(inKept);
		LiteratureData inOther = entry("flt2", "In Other");
		inOther.categoryid = other.id;
		LiteratureDAO.getInstance().editLiterature(inOther);
		// select() with no entries clears the selection before filtering.
		select();

		menu("filter");
		Dialog dialog = dialog("Filter");
		edt(() -> find(dialog, JCheckBox.class, b -> b.getText().equals("Filter Kept")).setSelected(true));
		click(dialog, "OK");
		closed(dialog);
		Vector<LiteratureData> visible = table().getVisibleLiterature();
		assertTrue(visible.contains(inKept));
		assertFalse(visible.contains(inOther));

		ActionButton button = find(archive(), ActionButton.class, b -> "filter".equals(b.getActionCommand()));
		assertTrue(button.isVisible());
		// Posted with invokeLater so the modal Filter dialog it opens does not block the test
		// thread.
		SwingUtilities.invokeLater(button::doClick);
		Dialog again = dialog("Filter");
		JCheckBox ticked = find(again, JCheckBox.class, b -> b.getText().equals("Filter Kept"));
		assertTrue(ticked.isSelected());
		edt(() -> ticked.setSelected(false));
		click(again, "OK");
		closed(again);
		assertTrue(table().getVisibleLiterature().contains(inOther));
		assertFalse(button.isVisible());
	}

	@Test
	public void exportWritesEntriesAndPdfsWithProgress() throws Exception {
		LiteratureData first = entry("exp1", "Exported One");
		pdf(first);
		LiteratureData second = entry("exp2", "Exported 2/2 <Two> & More");
		select(first, second);
		ProgressPanel panel = find(archive(), ProgressPanel.class, p -> true);
		List<String> progress = new Vector<String>();
		// Each progress event is recorded as key, state and whether the panel is visible at that
		// moment, for example export1true or export2false; the test waits for the second and then
		// checks the first was seen.
		LiteratureDAO.getInstance().addProgressListener(e -> progress.add(e.getKey() + e.getState() + panel.isVisible()));

		menu("export");
		// Choosing exported is expected to yield exported.lax, so the extension is added by the
		// program.
		choose(new File("exported"));
		waitFor(() -> progress.contains("export2false"));
		assertTrue(progress.toString(), progress.contains("export1true"));

		// Each entry becomes a .bib holding XML, readable through LiteratureData's StringBuffer
		// constructor, and a .pdf only where a PDF exists; the second title carries /, < and & to
		// check they survive the XML.
		try (ZipFile zip = new ZipFile("exported.lax")) {
			assertNotNull(zip.getEntry(first.id + ".pdf"));
			assertNull(zip.getEntry(second.id + ".pdf"));
			String xml = new String(zip.getInputStream(zip.getEntry(second.id + ".bib")).readAllBytes());
			assertEquals("Exported 2/2 <Two> & More", new LiteratureData(new StringBuffer(xml)).title);
		}
	}

	/**
	 * A .lax archive is built by hand with four entries: one whose category name matches a local
	 * category, one with an unknown category, one reusing an existing entry's id and one reusing
	 * an existing title. Import must add the first two, map the first onto the local category id,
	 * create the new category, leave the existing entry alone and skip the same-title one, copying
	 * PDFs only for added entries.
	 */
	@Test
	public void importAddsNewEntriesMatchesCategoriesAndCopiesPdfs() throws Exception {
		CategoryData local = category("Imported Category");
		LiteratureData existing = entry("imp0", "Already There");

		LiteratureData matched = new LiteratureData();
		matched.title = "Imported Matched";
		matched.category = "Imported Category";
		matched.categoryid = "foreigncategory1";
		// two-byte characters, one of them across the end of the first 32768 bytes read
		String xml = matched.toXML();
		// start is the byte length of the XML up to and including the <abstr> tag.
		int start = xml.substring(0, xml.indexOf("<abstr>") + 7).getBytes().length;
		// With a UTF-8 default charset each ä takes two bytes, so the 32768 boundary splits one
		// when 32768 - start is odd; an even gap gets a one-byte x first, e.g. start 100 leaves
		// 32668, x shifts it to 32667. 20000 ä give 40000 bytes, well past the boundary.
		matched.abstr = ((32768 - start) % 2 == 0 ? "x" : "") + "\u00e4".repeat(20000);
		LiteratureData created = new LiteratureData();
		created.title = "Imported Created";
		created.category = "Brand New Category";
		created.categoryid = "foreigncategory2";
		LiteratureData sameId = new LiteratureData();
		// Same id as the existing entry, so its .bib and .pdf names collide with that entry's.
		sameId.id = existing.id;
		sameId.title = "Same Id";
		LiteratureData sameTitle = new LiteratureData();
		sameTitle.title = "Already There";

		File lax = new File("import.lax");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(lax))) {
			// Each .pdf holds its title, so a copied file can be traced back to the entry it came
			// from.
			for (LiteratureData literature : new LiteratureData[] { matched, created, sameId, sameTitle }) {
				zip.putNextEntry(new ZipEntry(literature.id + ".bib"));
				zip.write(literature.toXML().getBytes());
				zip.putNextEntry(new ZipEntry(literature.id + ".pdf"));
				zip.write(("%PDF " + literature.title).getBytes());
			}
		}

		LiteratureData other = entry("imp1", "Selected Too");
		select(existing, other);
		menu("import");
		choose(lax);
		// The import is still running after choose returns, so the checks first wait for the table
		// to show the matched entry and for two selected rows.
		waitFor(() -> table().getVisibleLiterature().contains(matched));
		waitFor(() -> table().getSelected().size() == 2);
		assertEquals(local.id, stored(matched.id).categoryid);
		assertEquals(matched.abstr, stored(matched.id).abstr);
		assertEquals("Brand New Category", stored(created.id).category);
		assertEquals("%PDF Imported Matched", new String(Files.readAllBytes(new File(matched.getPDFFileName()).toPath())));
		// The same-id entry must not overwrite the existing title or write a PDF for it, and the
		// same-title entry is neither stored nor given a PDF.
		assertEquals("Already There", stored(existing.id).title);
		assertNull(stored(sameTitle.id));
		assertFalse(new File(sameTitle.getPDFFileName()).exists());
		assertFalse(new File(existing.getPDFFileName()).exists());
	}

	/**
	 * PDFAssign copies the chosen file's content under the entry's PDF name, and the mark moves
	 * from red to orange.
	 */
	@Test
	public void assignPdfCopiesIntoTheRepositoryAndChangesTheMark() throws Exception {
		LiteratureData literature = entry("pdf1", "Gets A PDF");
		assertEquals(Color.RED, mark(literature));
		File source = new File("paper.pdf");
		Files.write(source.toPath(), "%PDF paper".getBytes());

		menu("PDFAssign");
		choose(source);
		waitFor(() -> new File(literature.getPDFFileName()).exists());
		assertEquals("%PDF paper", new String(Files.readAllBytes(new File(literature.getPDFFileName()).toPath())));
		assertEquals(Color.ORANGE, mark(literature));
	}

	/**
	 * The PDF reader is a shell script appending its first argument to reader.out, so each way of
	 * opening the PDF adds one line: menu, double click and popup each add one, and the third line
	 * must be the PDF's absolute path.
	 */
	@Test
	public void showPdfRunsTheReaderFromMenuDoubleClickAndPopup() throws Exception {
		File out = new File("reader.out").getAbsoluteFile();
		File reader = new File("reader.sh").getAbsoluteFile();
		Files.write(reader.toPath(), ("#!/bin/sh\necho \"$1\" >> " + out + "\n").getBytes());
		reader.setExecutable(true);
		// Written straight into the options node that the program reads the reader path from.
		archive().getPreferences().getNode("options").put("pdfReader", reader.getPath());
		LiteratureData literature = entry("show1", "Shown PDF");
		pdf(literature);
		select(literature);
		String opened = new File(literature.getPDFFileName()).getAbsolutePath();

		menu("PDF");
		waitFor(() -> out.exists() && lines(out) == 1);
		// clickCount 2 makes this a double click with the left button.
		edt(() -> table().dispatchEvent(new MouseEvent(table(), MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1)));
		waitFor(() -> lines(out) == 2);
		click(popup(), "Show PDF");
		waitFor(() -> lines(out) == 3);
		assertEquals(opened, new String(Files.readAllBytes(out.toPath())).split("\n")[2]);
	}

	/**
	 * A missing or unreadable file counts as 0 lines, so waitFor can poll before the script has
	 * run.
	 */
	private static int lines(File file) {
		try {
			return Files.readAllLines(file.toPath()).size();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * With an empty reader path, PDF must show an Error dialog and, after OK, the Options dialog.
	 */
	@Test
	public void showPdfWithoutReaderGivesAnErrorAndThenOptions() throws Exception {
		archive().getPreferences().getNode("options").put("pdfReader", "");
		LiteratureData literature = entry("show2", "No Reader");
		pdf(literature);
		select(literature);

		menu("PDF");
		Dialog error = dialog("Error");
		assertTrue(message(error).startsWith("PDF-Reader location not set"));
		click(error, "OK");
		Dialog options = dialog("Options");
		click(options, "Cancel");
		closed(options);
	}

	/**
	 * With useProxy false the first two text fields, host and port, start disabled, and ticking
	 * the first checkbox enables them; the third field is the reader path. After OK the values
	 * must be in preferences and shown again on reopening.
	 */
	@Test
	public void optionsStoreProxyAndReader() throws Exception {
		Preferences prefs = archive().getPreferences().getNode("options");
		prefs.putBoolean("useProxy", false);

		menu("options");
		Dialog dialog = dialog("Options");
		List<JTextField> fields = all(dialog, JTextField.class);
		assertFalse(fields.get(0).isEnabled() || fields.get(1).isEnabled());
		edt(() -> find(dialog, JCheckBox.class, b -> true).doClick());
		assertTrue(fields.get(0).isEnabled() && fields.get(1).isEnabled());
		edt(() -> {
			fields.get(0).setText("proxy.example");
			fields.get(1).setText("3128");
			fields.get(2).setText("/usr/bin/reader");
		});
		click(dialog, "OK");
		closed(dialog);
		assertTrue(prefs.getBoolean("useProxy", false));
		// The port is stored as an int, so the text 3128 has to parse as a number.
		assertEquals(3128, prefs.getInt("proxyPort", 0));

		menu("options");
		Dialog again = dialog("Options");
		List<JTextField> shown = all(again, JTextField.class);
		assertEquals("proxy.example", shown.get(0).getText());
		assertEquals("3128", shown.get(1).getText());
		assertEquals("/usr/bin/reader", shown.get(2).getText());
		assertTrue(shown.get(0).isEnabled());
		click(again, "Cancel");
		closed(again);
	}

	@Test
	public void aboutShowsTheDialog() throws Exception {
		menu("about");
		Dialog dialog = dialog("Literature@rchive");
		assertTrue(find(dialog, JTextArea.class, a -> a.getText().contains("Release 0.9.3")) != null);
		click(dialog, "OK");
		closed(dialog);
	}

	/**
	 * A LiteraturePanel used outside the window: a BOOK entry shows publisher as a used field, and
	 * null empties the fields.
	 */
	@Test
	public void literaturePanelShowsAnEntryAndClears() throws Exception {
		LiteraturePanel panel = new LiteraturePanel();
		LiteratureData literature = new LiteratureData("@book{pan1,\ntitle = {Panel Title},\nyear = {1999},\n}");
		edt(() -> panel.setLiterature(literature));
		assertEquals("Panel Title", field(panel, "title").getText());
		assertEquals("1999", field(panel, "year").getText());
		assertEquals(Color.WHITE, field(panel, "publisher").getBackground());
		edt(() -> panel.setLiterature(null));
		assertEquals("", field(panel, "title").getText());
	}

	@Test
	public void bibtexLinesAreReadByTheirRules() {
		// Rules checked: the type is upper-cased, the cite key is cut to eight characters
		// (Smith2004abc gives Smith200), inner braces are dropped, a double dash becomes one, an
		// unparsable year gives -1, and the month is read as a number.
		LiteratureData literature = new LiteratureData("@inproceedings{Smith2004abc,\n  title = {Some {Nested} Title},\n"
				+ "  pages = {10--20},\n  year = {20x4},\n  month = {3},\n  abstract = {Short},\n}");
		assertEquals("INPROCEEDINGS", literature.type);
		assertEquals("Smith200", literature.cite);
		assertEquals("Some Nested Title", literature.title);
		assertEquals("10-20", literature.pages);
		assertEquals(-1, literature.year);
		assertEquals(3, literature.month);
		assertEquals("Short", literature.abstr);
	}
}

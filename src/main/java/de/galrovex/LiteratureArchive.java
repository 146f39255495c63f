/*
 * Builds and runs the main window of a literature archive: a table of BibTeX entries on the left,
 * an HTML preview of the single selected entry on the right, and menus, a popup and a status bar
 * around them. Table selection changes update the shared selectedLiterature list. Every menu and
 * popup action reads that list, and refreshButtonState uses it to enable or disable items. Actions
 * open dialogs, call the LiteratureDAO singleton, or copy PDF files into the repository folder
 * under the entry id. Entries arrive by pasted BibTeX, .bib files or a background Download thread,
 * and a finished import triggers a table refresh.
 */
package de.galrovex;

import de.galrovex.common.ui.AboutDialog;
import de.galrovex.common.ui.ActionButton;
import de.galrovex.common.ui.ApplicationFrame;
import de.galrovex.common.ui.BackgroundPanel;
import de.galrovex.common.ui.ExceptionDialog;
import de.galrovex.common.ui.LegendPanel;
import de.galrovex.common.ui.PopupMenu;
import de.galrovex.common.ui.ProgressEvent;
import de.galrovex.common.ui.ProgressListener;
import de.galrovex.common.ui.SplashScreen;
import de.galrovex.common.util.FileHelper;
import de.galrovex.dao.DAOException;
import de.galrovex.literature.CategoryData;
import de.galrovex.literature.LiteratureDAO;
import de.galrovex.literature.LiteratureData;
import de.galrovex.literature.ui.BIBTexDialog;
import de.galrovex.literature.ui.CategoryDialog;
import de.galrovex.literature.ui.FilterDialog;
import de.galrovex.literature.ui.LaxFilter;
import de.galrovex.literature.ui.LiteratureDialog;
import de.galrovex.literature.ui.LiteratureDropTarget;
import de.galrovex.literature.ui.LiteratureHtmlPanel;
import de.galrovex.literature.ui.LiteratureTable;
import de.galrovex.literature.ui.OptionDialog;
import de.galrovex.literature.ui.PDFFilter;
import de.galrovex.literature.ui.ProgressPanel;
import de.galrovex.util.Download;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sun.awt.AppContext;

/**
 * LiteratureArchive is a storage place for literature. The literatura are
 * described in BibTex and the assigned PDF files are stored in the
 * repository.
 * 
 * <p>
 * <b>Features:</b>
 * <ul>
 * <li>manage literature in BibTeX</li>
 * <li>import of BIB-files, Windows Clipboard</li>
 * <li>store and display PDF</li>
 * <li>download and assign of PDF</li>
 * <li>categories to group literature</li>
 * <li>HTML display of Literature</li>
 * <li>colour marking</li>
 * <li>filter of literature</li>
 * </ul>
 * </p>
 */
public class LiteratureArchive extends ApplicationFrame implements
		ListSelectionListener, ActionListener, ProgressListener {

	/**
	 * Logging of events and errors
	 */
	private static final Log log = LogFactory.getLog(LiteratureArchive.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Text handed to AboutDialog by the about action, preceded by eight blank lines.
	 */
	private static final String aboutMsg = "\n\n\n\n\n\n\n\n"
			+ "Literature@rchive\n" + "Release 0.9.3\n"
			+ "(c) Copyright 2010\n" + "Jane Doe\n"
			+ "http://www.archive-author.example";

	/**
	 * the single instance of LiteratureArchive
	 */
	private static LiteratureArchive _instance;

	/**
	 * Source of the selection: valueChanged reads its selected rows and its selected filter
	 * categories.
	 */
	private LiteratureTable literatureTable;

	/**
	 * Receives an entry only when exactly one row is selected; otherwise it is given null.
	 */
	private LiteratureHtmlPanel literatureHtmlPanel;

	/**
	 * Selection shared by all actions. Handlers that call get(0) rely on refreshButtonState having
	 * disabled them while this is empty. refresh replaces a null argument with an empty list.
	 */
	private ArrayList<LiteratureData> selectedLiterature = new ArrayList<LiteratureData>();

	/**
	 * Download
	 */
	private Download download;

	/**
	 * Listens to the DAO and to each download. It is built with this frame as its argument, and
	 * actionPerformed answers a stop command by stopping the current download.
	 */
	private ProgressPanel progressPanel;

	/**
	 * Its divider position is restored from the window preferences in the constructor and saved
	 * again in beforeExit.
	 */
	private JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

	/**
	 * The popup reuses the menu bar's action commands, so the one actionPerformed serves both.
	 */
	private PopupMenu popup = new PopupMenu();

	/**
	 * Status-bar indicator, visible only while at least one filter category is selected. Clicking
	 * it sends the same filter command as the View menu.
	 */
	private ActionButton filter = new ActionButton(null, "filter",
			"images/filter.png", "Shows whether a filter is set");

	/**
	 * Create new LiteratureArchive
	 */
	public LiteratureArchive() {
		// Everything after this call sits in one try block, so a failure partway shows an
		// ExceptionDialog and skips the rest, including setVisible.
		super("Literature@rchive", "archive", true);

		try {
			// LOGO
			ArrayList<Image> image = new ArrayList<Image>();
			// Four icon sizes are supplied so the window system can choose a fitting one for title
			// bar and task list.
			image.add(new ImageIcon(ClassLoader
					.getSystemResource("images/logo16.png")).getImage());
			image.add(new ImageIcon(ClassLoader
					.getSystemResource("images/logo24.png")).getImage());
			image.add(new ImageIcon(ClassLoader
					.getSystemResource("images/logo32.png")).getImage());
			image.add(new ImageIcon(ClassLoader
					.getSystemResource("images/logo48.png")).getImage());
			setIconImages(image);

			// The locale is set before any Swing component is built. Later dialogs and file
			// choosers then pick up English (GB), both as the JVM default and as the Swing
			// component default in this AppContext.
			Locale locale = new Locale("en", "GB");
			Locale.setDefault(locale);
			AppContext.getAppContext().put("JComponent.defaultLocale",
					locale);

			// LOAD DATA
			SplashScreen.setSplashState("Reading literature ...");
			// Assign PDF and Import copy into this folder
			new File("repository").mkdirs();
			log.info("Starting @rchive ...");

			literatureTable = new LiteratureTable();
			// Registered before anything can select a row, so every selection change reaches
			// valueChanged.
			literatureTable.getSelectionModel().addListSelectionListener(this);

			// Popup item clicks go to actionPerformed, like the menu bar's.
			popup.addActionListener(this);

			SplashScreen.setSplashState("Create GUI ...");

			// SPLIT PANEL
			// LEFT
			JPanel listPanel = new BackgroundPanel();
			listPanel.setLayout(new BorderLayout());
			JScrollPane scrollPane = new JScrollPane(literatureTable);
			// no scroll pane border
			scrollPane.setBorder(null);
			listPanel.add(scrollPane, BorderLayout.CENTER);

			splitPane.setLeftComponent(listPanel);

			// RIGHT
			literatureHtmlPanel = new LiteratureHtmlPanel();
			splitPane.setRightComponent(literatureHtmlPanel);

			// With no stored value the default -1 is used. JSplitPane treats a negative location
			// as a request to size by the left component's preferred size.
			Preferences prefs = getPreferences().getNode("window");
			int pos = prefs.getInt("divider", -1);
			splitPane.setDividerLocation(pos);
			splitPane.setDividerSize(4);

			getDesktopPanel().add(splitPane);

			// MENU
			getJMenuBar().addMenu("BibTex", "bib", null);
			// The third argument is the action command. actionPerformed dispatches on it, and
			// getMenuItem looks items up by it.
			getJMenuBar().addMenuItem("bib", "New", "New",
					"images/filenew.png", "Create a new BibTex entry");

			getJMenuBar().addMenuItem("bib", "Show BibTex", "BIBTex",
					"images/bibtex.png", "Show BibTex of selected entry");
			getJMenuBar().addMenuItem("bib", "Export", "export",
					"images/export.png", "Export selected entries");
			getJMenuBar().addMenuItem("bib", "Import", "import",
					"images/import.png", "Import entries");
			getJMenuBar().addMenuItem("bib", "Categories", "categories",
					"images/categories.png", "Manage categories");

			getJMenuBar().getMenu("bib").addSeparator();
			getJMenuBar().addMenuItem("bib", "Exit", "exit",
					"images/exit.png", "Exit Literature@rchive");

			getJMenuBar().addMenu("Edit", "edit", null);
			getJMenuBar().addMenuItem("edit", "Edit", "Edit",
					"images/edit.png", "Edit the selected BibTex entry");
			getJMenuBar().addMenuItem("edit", "Delete", "Delete",
					"images/delete.png", "Delete the selected BibTex entry");
			getJMenuBar().addMenuItem("edit", "Paste BibTex", "Paste",
					"images/paste_bibtex.png", "Paste BibTex from clipboard");
			getJMenuBar().addMenuItem("edit", "Assign PDF", "PDFAssign",
					"images/pdf_assign.png", "Assign PDF to selected entry");
			getJMenuBar().addMenuItem("edit", "Show PDF", "PDF",
					"images/pdf.png", "Show PDF of selected entry");

			getJMenuBar().addMenu("View", "view", null);
			getJMenuBar().addMenuItem("view", "Filter", "filter",
					"images/filter.png", "Filter literature");

			getJMenuBar().addActionListener(this);

			getJMenuBar().addMenu("Extras", "extras", null);
			getJMenuBar().addMenuItem("extras", "Options", "options",
					"images/options.png", "Settings");
			getJMenuBar().addMenuItem("extras", "About", "about",
					"images/logo.png", "About Literature@rchive");

			getJMenuBar().addActionListener(this);

			// POPUP MENU
			popup.addMenuItem("Edit", "Edit", "images/edit.png",
					"Edit the selected BibTex entry");
			popup.addMenuItem("Delete", "Delete", "images/delete.png",
					"Delete the selected BibTex entry");
			popup.addMenuItem("Assign PDF", "PDFAssign",
					"images/pdf_assign.png", "Assign PDF to selected entry");
			popup.addMenuItem("Show PDF", "PDF", "images/pdf.png",
					"Show PDF of selected entry");
			popup.addMenuItem("Show BibTex", "BIBTex", "images/bibtex.png",
					"Show BibTex of selected entry");
			popup.addMenuItem("Export", "export", "images/export.png",
					"Export selected entries");

			// LEGEND
			LegendPanel tableLegend = new LegendPanel();
			tableLegend.addItem(Color.YELLOW, "PDF missing");
			tableLegend.addItem(Color.ORANGE, "Required field missing");
			tableLegend.addItem(Color.RED,
					"Required field and PDF missing");

			JPanel panel = new JPanel();
			panel.setOpaque(false);
			panel.add(tableLegend);

			getStatusBar().setLayout(new BorderLayout());
			getStatusBar().add(panel, BorderLayout.WEST);
			// Both this panel and the frame listen to the DAO. The frame only reacts to import
			// completion, in progressChanged.
			progressPanel = new ProgressPanel(this);
			panel.add(progressPanel);
			LiteratureDAO.getInstance().addProgressListener(progressPanel);
			LiteratureDAO.getInstance().addProgressListener(this);

			filter.setBorder(new EmptyBorder(new Insets(2, 2, 2, 10)));
			getStatusBar().add(filter, BorderLayout.EAST);
			// Stays hidden until a filter with categories is chosen; valueChanged and the filter
			// action update it.
			filter.setVisible(false);
			filter.addActionListener(this);

			filter.setOpaque(false);

			// disable ToolBar
			getToolBar().setVisible(false);

			// Must run after both the menu bar and the popup items exist, because it looks them up
			// by command. The selection is empty here, so selection-bound menu bar items start
			// disabled.
			refreshButtonState();

			// DROP TARGET
			LiteratureDropTarget dropTarget = new LiteratureDropTarget();

			// The drop target is set on each direct child component of the frame, not on nested
			// components.
			for (Component component : this.getComponents()) {
				component.setDropTarget(dropTarget);
			}

			// The frame is shown only after all panels, menus and listeners are in place.
			setVisible(true);

			SplashScreen.setSplashState("Done.");
		} catch (Throwable ex) {
			ExceptionDialog.show(this, ex);
		}
	}

	/**
	 * @return single instance of LiteratureArchive
	 */
	public static LiteratureArchive getInstance() {
		// Created lazily on first call. main makes that first call, and later calls return the
		// same frame.
		if (_instance == null)
			_instance = new LiteratureArchive();
		return _instance;
	}

	/**
	 * @return literatureTable
	 */
	public LiteratureTable getLiteratureTable() {
		return literatureTable;
	}

	/**
	 * Calls the configured PDF reader with document
	 * 
	 * @param literature
	 *            the Literature
	 * @throws IOException
	 */
	public void showAcrobat(LiteratureData literature) throws IOException {
		// read file
		File file = new File("repository/" + literature.id + ".pdf");

		// pdf reader
		Preferences preferences = getPreferences().getNode("options");
		// The empty default means no reader is configured until the options dialog stores one.
		String pdfReader = preferences.get("pdfReader", "");

		// The reader must be a non-blank path to an existing file. It receives the PDF path as its
		// own array element, so spaces in either path need no quoting. The PDF file itself is not
		// checked here.
		if ((pdfReader.trim().length() > 0) && (new File(pdfReader).exists())) {
			// execute pdf reader
			Runtime.getRuntime().exec(
					new String[] { pdfReader, file.getAbsolutePath() });
		} else {
			JOptionPane
					.showMessageDialog(
							this,
							"PDF-Reader location not set, or reader not found. Please verify your settings",
							"Error", JOptionPane.ERROR_MESSAGE);
			// Opens the options dialog right away so the reader path can be set.
			new OptionDialog(this).showDialog();
		}

	}

	/**
	 * Show popup menu
	 */
	public void showPopup(int x, int y) {
		// Coordinates are relative to the table, as delivered by its mouse handling.
		popup.show(literatureTable, x, y);
	}

	/**
	 * Refreshes table
	 * 
	 * @param literature
	 *            selected literature
	 */
	public void refresh(ArrayList<LiteratureData> literature) {
		// The table is reloaded and button states are recomputed from the new selection. For
		// example, Delete calls refresh(null), the selection becomes empty, and Delete, Edit,
		// export, PDF, PDFAssign and BIBTex in the menu bar are disabled.
		selectedLiterature = literature;

		// if no entry is selected, return empty list
		if (selectedLiterature == null)
			selectedLiterature = new ArrayList<LiteratureData>();

		literatureTable.refresh(literature);
		refreshButtonState();

	}

	/**
	 * @return selected literature entries
	 */
	public ArrayList<LiteratureData> getSelectedLiterature() {
		return selectedLiterature;
	}

	/**
	 * Dispatches on the action command string. Any exception escaping a branch is shown in an
	 * ExceptionDialog rather than propagating into the event thread.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getActionCommand().equals("New")) {
				new LiteratureDialog(this, null).showDialog();
			} else if (e.getActionCommand().equals("Paste")) {
				// The inner catch turns any failure into one format message: an empty clipboard,
				// non-text content, or a parse or DAO error. readBibTex stores the entry before
				// the dialog opens.
				try {
					Clipboard systemClip = Toolkit.getDefaultToolkit()
							.getSystemClipboard();
					Transferable transfer = systemClip.getContents(null);
					String data = (String) transfer
							.getTransferData(DataFlavor.stringFlavor);
					LiteratureData literature = readBibTex(data);
					new LiteratureDialog(this, literature).showDialog();
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(this,
							"Format not supported: no BibTex format", "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			} else if (e.getActionCommand().equals("Edit")) {
				// Edit is enabled only for exactly one selected entry, so the first entry is the
				// whole selection.
				new LiteratureDialog(this, selectedLiterature.get(0))
						.showDialog();
			} else if (e.getActionCommand().equals("Delete")) {
				int res = JOptionPane.showConfirmDialog(this,
						"Do you want do delete the selected entry?",
						"Delete entry", JOptionPane.YES_NO_OPTION);

				if (res == JOptionPane.YES_OPTION) {
					// All selected entries are deleted after confirmation. refresh(null) then
					// clears the selection.
					LiteratureDAO.getInstance().deleteLiterature(
							selectedLiterature);
					refresh(null);
				}
			} else if (e.getActionCommand().equals("export")) {
				// Nothing is written unless the save dialog is approved and a file is chosen.
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileFilter(new LaxFilter());
				if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					if (file != null)
						LiteratureDAO.getInstance().export(file,
								selectedLiterature);
				}
			} else if (e.getActionCommand().equals("import")) {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileFilter(new LaxFilter());
				if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					if (file != null)
						LiteratureDAO.getInstance().importArchive(file);
				}
			} else if (e.getActionCommand().equals("PDF")) {
				showAcrobat(selectedLiterature.get(0));
			} else if (e.getActionCommand().equals("PDFAssign")) {
				// The refresh after the dialog runs even when it was cancelled, which also
				// rechecks whether the PDF now exists.
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileFilter(new PDFFilter());
				if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					if (file != null)
						assign(file);
				}
				refresh(selectedLiterature);
			} else if (e.getActionCommand().equals("BIBTex")) {
				new BIBTexDialog(this, selectedLiterature).showDialog();
			} else if (e.getActionCommand().equals("categories")) {
				new CategoryDialog(this).showDialog();
			} else if (e.getActionCommand().equals("options")) {
				new OptionDialog(this).showDialog();
			} else if (e.getActionCommand().equals("about")) {
				new AboutDialog(this, "Literature@rchive", aboutMsg);
			} else if (e.getActionCommand().equals("stop")) {
				// Stops the download most recently started by assign(URL); download stays null
				// until then.
				this.download.stopDownload();
			} else if (e.getActionCommand().equals("filter")) {
				// show filter dialog
				FilterDialog filterDialog = new FilterDialog(this, literatureTable.getSelectedCategories());
				filterDialog.showDialog();
				// set new table model with filter
				ArrayList<CategoryData> selectedCategories = filterDialog.getSelectedCategories();
				if (selectedCategories != null) {
					literatureTable.refreshCategories(selectedCategories);
				}
				filter.setVisible(literatureTable.getSelectedCategories().size() > 0);
			} else if (e.getActionCommand().equals("exit")) {
				exit();
			}
		} catch (Exception ex) {
			ExceptionDialog.show(this, ex);
		}
	}

	/**
	 * Changed selected entry
	 */
	public void valueChanged(ListSelectionEvent event) {
		// The selection is re-read from the table on every change, and the preview follows it.
		filter.setVisible(literatureTable.getSelectedCategories().size() > 0);
		selectedLiterature = literatureTable.getSelected();
		refreshButtonState();
		// show selected in preview
		if (selectedLiterature.size() == 1) {
			literatureHtmlPanel.setLiterature(selectedLiterature.get(0));
		} else
			literatureHtmlPanel.setLiterature(null);
	}

	/**
	 * Recomputes item states so Paste reflects clipboard content changed in other programs.
	 */
	public void gainedFocus() {
		refreshButtonState();
	}

	/**
	 * Every item is first enabled, and Paste disabled, then items are narrowed by clipboard and
	 * selection. Starting from this reset keeps items disabled by an earlier selection from
	 * staying disabled.
	 */
	private void refreshButtonState() {
		getJMenuBar().getMenuItem("Delete").setEnabled(true);
		getJMenuBar().getMenuItem("Edit").setEnabled(true);
		getJMenuBar().getMenuItem("export").setEnabled(true);
		getJMenuBar().getMenuItem("New").setEnabled(true);
		getJMenuBar().getMenuItem("PDF").setEnabled(true);
		getJMenuBar().getMenuItem("PDFAssign").setEnabled(true);
		getJMenuBar().getMenuItem("BIBTex").setEnabled(true);
		getJMenuBar().getMenuItem("Paste").setEnabled(false);

		// popup
		popup.getMenuItem("BIBTex").setEnabled(true);
		popup.getMenuItem("Edit").setEnabled(true);
		popup.getMenuItem("export").setEnabled(true);
		popup.getMenuItem("Delete").setEnabled(true);
		popup.getMenuItem("PDFAssign").setEnabled(true);
		popup.getMenuItem("PDF").setEnabled(true);

		// content of copy/paste
		try {
			Clipboard systemClip = Toolkit.getDefaultToolkit()
					.getSystemClipboard();
			Transferable transfer = systemClip.getContents(null);
			// Paste is enabled only for text whose first non-blank character is "@". Non-text
			// content throws inside this block, the exception is ignored, and Paste stays
			// disabled.
			if (transfer != null) {
				String data = (String) transfer
						.getTransferData(DataFlavor.stringFlavor);
				if ((data != null) && (data.trim().startsWith("@"))) {
					getJMenuBar().getMenuItem("Paste").setEnabled(true);
				}
			}
		} catch (Exception ex) {
		}

		// With nothing selected, only New, and Paste when enabled above, remain usable in the menu
		// bar.
		if (selectedLiterature.size() == 0) {
			getJMenuBar().getMenuItem("Delete").setEnabled(false);
			getJMenuBar().getMenuItem("Edit").setEnabled(false);
			getJMenuBar().getMenuItem("export").setEnabled(false);
			getJMenuBar().getMenuItem("PDF").setEnabled(false);
			getJMenuBar().getMenuItem("PDFAssign").setEnabled(false);
			getJMenuBar().getMenuItem("BIBTex").setEnabled(false);
		} else if (selectedLiterature.size() > 1) {
			getJMenuBar().getMenuItem("Edit").setEnabled(false);
			getJMenuBar().getMenuItem("PDF").setEnabled(false);
			getJMenuBar().getMenuItem("PDFAssign").setEnabled(false);

			// popup
			popup.getMenuItem("Edit").setEnabled(false);
			popup.getMenuItem("PDFAssign").setEnabled(false);
			popup.getMenuItem("PDF").setEnabled(false);
		} else if (selectedLiterature.size() == 1) {
			// Show PDF depends on the repository copy. For an entry with id 42 the file is
			// repository/42.pdf.
			File file = new File("repository/" + selectedLiterature.get(0).id
					+ ".pdf");
			getJMenuBar().getMenuItem("PDF").setEnabled(file.exists());
			// popup
			popup.getMenuItem("PDF").setEnabled(file.exists());
		}

	}

	/**
	 * Reads BibTex and creates Bibliography
	 * 
	 * @param tex
	 *            BibTex
	 * @throws DAOException
	 */
	public LiteratureData readBibTex(String tex) throws DAOException {
		// The entry is persisted through the DAO before returning. If createLiterature throws, the
		// table is not refreshed.
		LiteratureData literature = new LiteratureData(tex);
		LiteratureDAO.getInstance().createLiterature(literature);
		ArrayList<LiteratureData> literatures = new ArrayList<LiteratureData>();
		literatures.add(literature);
		// Refreshing with a one-element list makes the new entry the selection, so the next action
		// targets it.
		refresh(literatures);
		return literature;
	}

	/**
	 * Attach PDF to selected literature
	 */
	public void assign(File srcFile) throws IOException, DAOException {
		// With no explicit entry, a PDF is attached to the first selected entry.
		assign(srcFile, null);
	}

	/**
	 * Attach PDF to Bibliography
	 */
	public void assign(File srcFile, LiteratureData literature)
			throws IOException, DAOException {
		// Without an explicit target, a PDF goes to the first selected entry, so a selection must
		// exist for it. A .bib file needs no target.
		if (literature == null && srcFile.getName().toUpperCase().endsWith("PDF"))
			literature = selectedLiterature.get(0);

		// The suffix test ignores case and needs no dot: "paper.pdf" becomes "PAPER.PDF" and
		// matches.
		if (srcFile.getName().toUpperCase().endsWith("PDF")) {
			// save into repository
			File file = new File(literature.getPDFFileName());
			// The copy is written to the entry's PDF file name, so a later Show PDF finds it.
			FileHelper.copy(srcFile, file);
			// Refreshing rechecks whether the PDF exists, which enables Show PDF.
			refresh(selectedLiterature);
		} else if (srcFile.getName().toUpperCase().endsWith("BIB")) {
			// The reader is closed in the finally block even if a read fails; a failure propagates
			// as IOException.
			BufferedReader reader = new BufferedReader(new FileReader(srcFile));
			String line = "";
			StringBuffer tex = new StringBuffer("");
			try {
				// Each line keeps its line break, because LiteratureData reads BibTeX one line at a
				// time. The first pass appends the empty start value as an empty line.
				do {
					tex.append(line).append("\n");
					line = reader.readLine();
				} while (line != null);
			} finally {
				reader.close();
			}
			// A .bib file becomes one new entry, stored and selected through readBibTex.
			readBibTex(tex.toString());
		} else
			JOptionPane.showMessageDialog(LiteratureArchive.getInstance(),
					"Only BibTex or PDF files can be assigned", "Error",
					JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Stars downloading of file
	 * 
	 * @param url
	 *            source URL
	 */
	public void assign(URL url) {
		// Only the URL is logged; progress is reported to the status-bar panel.
		log.info("Start downloading " + url);
		// The download is bound to the entry selected when it starts and runs on its own thread.
		// Changing the selection later does not redirect it. With nothing selected it has no entry:
		// a BibTeX download needs none, and Download refuses a PDF.
		download = new Download(url, selectedLiterature.isEmpty() ? null : selectedLiterature.get(0));
		// The frame does not listen to download progress; only the progress panel does.
		download.addProgressListener(progressPanel);
		Thread thread = new Thread(download);
		// The download runs on a new thread, so the event thread stays responsive while it
		// transfers.
		thread.start();
	}

	/**
	 * Runs before the application exits. The stored divider position is read back by the
	 * constructor on the next start.
	 */
	public void beforeExit() {
		/*
		 * store divider location
		 */
		Preferences prefs = getPreferences().getNode("window");
		prefs.putInt("divider", splitPane.getDividerLocation());
	}

	@Override
	public void progressChanged(ProgressEvent event) {
		// refresh once an import has finished
		if (event.getKey().equals("import")) {
			// Other keys and states are ignored. The refresh keeps the current selection list.
			if (event.getState() == 2) {
				refresh(selectedLiterature);
			}
		}
	}
	

	/**
	 * Starting point
	 */
	public static void main(String[] args) {
		// Failures inside the constructor's try block are already shown there. This catch logs
		// anything else that escapes construction, such as an error thrown by the superclass
		// constructor.
		try {
			getInstance();
		} catch (Throwable ex) {
			log.error(ex);
		}
	}

}

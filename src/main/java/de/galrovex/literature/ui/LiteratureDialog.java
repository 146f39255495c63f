/*
 * Edits one literature entry in a grid of labelled fields and saves it through LiteratureDAO when
 * commit runs. The constructor builds the layout, loads the categories, copies the entry's values
 * into the fields and selects its type. Each later type change reaches actionPerformed, which
 * calls setFieldsEnabled to recolour the text fields by what that type requires. commit reads all
 * fields back, either creating a new entry or changing the given one depending on the create flag,
 * and passes the saved entry to LiteratureArchive.refresh. The field copies in the constructor and
 * in commit mirror each other, so a new field needs both.
 */
package de.galrovex.literature.ui;

import de.galrovex.LiteratureArchive;
import de.galrovex.common.ui.ApplicationDialog;
import de.galrovex.common.ui.ApplicationFrame;
import de.galrovex.common.ui.BackgroundPanel;
import de.galrovex.common.ui.ExceptionDialog;
import de.galrovex.common.ui.LegendPanel;
import de.galrovex.literature.CategoryData;
import de.galrovex.literature.LiteratureDAO;
import de.galrovex.literature.LiteratureData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog zum Anlegen und Bearbeiten eines Literatureintrages.
 * <p>
 * Creates a new entry when constructed with null, otherwise edits the given one. Input fields
 * are coloured by what the selected type requires.
 */
public class LiteratureDialog extends ApplicationDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	private static final int HEIGHT = 570;

	private JTextField title = new JTextField(30);
	private JTextField author = new JTextField(30);
	private JTextField journal = new JTextField(30);
	private JTextField publisher = new JTextField(30);
	private JTextField address = new JTextField(30);
	private JTextField edition = new JTextField(30);
	private JTextField booktitle = new JTextField(30);
	private JTextField editor = new JTextField(30);
	private JTextField organisation = new JTextField(30);

	private JTextField isbn = new JTextField(14);
	private JTextField month = new JTextField(2);
	private JTextField year = new JTextField(4);
	private JTextField pages = new JTextField(7);
	private JTextField volume = new JTextField(4);
	private JTextField number = new JTextField(4);
	private JTextArea note = new JTextArea(17, 30);
	private JTextArea abstr = new JTextArea(17, 30);
	private JTextField cite = new JTextField(6);

	private JComboBox category = new JComboBox();
	private JComboBox type = new JComboBox();

	/**
	 * The entry shown. In create mode this is a fresh empty one, which commit does not use because
	 * it builds its own.
	 */
	private LiteratureData literature;
	private GridBagConstraints constraints = new GridBagConstraints();
	/**
	 * The text fields that setFieldsEnabled recolours; each one's component name is the key passed
	 * to isRequired and isOptional. Abstract, note, cite, type and category are not in it and keep
	 * fixed colours.
	 */
	private Vector<JTextField> components = new Vector<JTextField>();
	private JPanel panel;
	/**
	 * True when the dialog is constructed with null; it makes commit call createLiterature instead
	 * of editLiterature.
	 */
	private boolean create = false;

	public LiteratureDialog(ApplicationFrame frame, LiteratureData literature) {
		// The title is chosen from the argument before the argument is replaced by a new entry
		// below.
		super(frame, literature == null ? "New literature" : "Edit literature", 900, HEIGHT, true, true, false);
		if (literature == null) {
			literature = new LiteratureData();
			this.create = true;
		}

		LegendPanel fieldLegend = new LegendPanel();
		fieldLegend.addItem(Color.WHITE, "Required");
		fieldLegend.addItem(new Color(230, 230, 230), "Optional");
		fieldLegend.addItem(Color.LIGHT_GRAY, "Ignored");
		getStatusBar().add(fieldLegend);

		this.literature = literature;

		// Felder zuweisen
		this.title.setName("title");
		// The name set on each field is what setFieldsEnabled asks the type rules about, so a
		// field added here needs a name those rules know.
		this.components.add(this.title);
		this.author.setName("author");
		this.components.add(this.author);
		this.journal.setName("journal");
		this.components.add(this.journal);
		this.publisher.setName("publisher");
		this.components.add(this.publisher);
		this.address.setName("address");
		this.components.add(this.address);
		this.edition.setName("edition");
		this.components.add(this.edition);
		this.booktitle.setName("booktitle");
		this.components.add(this.booktitle);
		this.editor.setName("editor");
		this.components.add(this.editor);
		this.organisation.setName("organisation");
		this.components.add(this.organisation);
		this.isbn.setName("isbn");
		this.components.add(this.isbn);
		this.month.setName("month");
		this.components.add(this.month);
		this.year.setName("year");
		this.components.add(this.year);
		this.pages.setName("pages");
		this.components.add(this.pages);
		this.volume.setName("volume");
		this.components.add(this.volume);
		this.number.setName("number");
		this.components.add(this.number);

		// Zeilenumbruch
		this.abstr.setLineWrap(true);
		this.abstr.setWrapStyleWord(true);
		this.note.setLineWrap(true);
		this.note.setWrapStyleWord(true);

		// Inhalt des Dialogs erstellen
		this.panel = new BackgroundPanel();
		this.panel.setLayout(new BorderLayout());

		// Typen hinzufuegen
		for (int n = 0; n < LiteratureDAO.TYPES.length; n++) {
			// Adding the first item also selects it, so setFieldsEnabled below already sees a type
			// before the entry's own type is set.
			this.type.addItem(LiteratureDAO.TYPES[n]);
		}
		// The listener is registered before the type is chosen at the end of the constructor, so
		// those selections already recolour the fields.
		this.type.addActionListener(this);

		// This constraints object is shared by every addProperty call. Only the insets and anchor
		// stay fixed; the grid position and width are overwritten each time.
		this.constraints.insets = new Insets(2, 5, 2, 5);
		this.constraints.anchor = GridBagConstraints.WEST;

		// Eingabefelder formatieren
		this.type.setBackground(Color.WHITE);
		this.type.setBorder(BorderFactory.createLineBorder(Color.GRAY));

		this.cite.setBackground(Color.WHITE);
		this.cite.setBorder(BorderFactory.createLineBorder(Color.GRAY));

		this.category.setBackground(Color.WHITE);
		this.category.setBorder(BorderFactory.createLineBorder(Color.GRAY));

		Font normFont = this.category.getFont().deriveFont(Font.PLAIN);
		this.category.setFont(normFont);
		this.type.setFont(normFont);

		JPanel panel1 = new BackgroundPanel();
		panel1.setLayout(new GridBagLayout());
		this.panel.add(panel1, BorderLayout.NORTH);

		// Each call uses two columns, the label at x and the field at x+1, so the second pair in a
		// row starts at x 2.
		addProperty(panel1, "Type:", this.type, 0, 0, 1);
		addProperty(panel1, "Cite:", this.cite, 2, 0, 1);

		addProperty(panel1, "Title:", this.title, 0, 1, 1);
		addProperty(panel1, "Category:", this.category, 2, 1, 1);

		addProperty(panel1, "Author:", this.author, 0, 2, 1);
		addProperty(panel1, "Journal:", this.journal, 2, 2, 1);
		addProperty(panel1, "Publisher:", this.publisher, 0, 3, 1);
		addProperty(panel1, "Address:", this.address, 2, 3, 1);
		addProperty(panel1, "Edition:", this.edition, 0, 4, 1);
		addProperty(panel1, "Booktitle:", this.booktitle, 2, 4, 1);
		addProperty(panel1, "Editor:", this.editor, 0, 5, 1);
		addProperty(panel1, "Organisation:", this.organisation, 2, 5, 1);

		JScrollPane abstrscroll = new JScrollPane(this.abstr);
		this.abstr.setBackground(Color.WHITE);
		this.abstr.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		abstrscroll.setBorder(BorderFactory.createEmptyBorder());
		addProperty(panel1, "Abstract:", abstrscroll, 0, 6, 1);

		JScrollPane notescroll = new JScrollPane(this.note);
		// The note is not in components, so this grey stays whatever the type.
		this.note.setBackground(Color.LIGHT_GRAY);
		this.note.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		notescroll.setBorder(BorderFactory.createEmptyBorder());
		addProperty(panel1, "Note:", notescroll, 2, 6, 1);

		JPanel panel2 = new BackgroundPanel();
		panel2.setLayout(new GridBagLayout());
		this.panel.add(panel2, BorderLayout.SOUTH);

		// Six pairs sit in one row, with x stepping by 2 from 0 to 10, so columns 0 to 11 are
		// used.
		addProperty(panel2, "ISBN:", this.isbn, 0, 0, 1);
		addProperty(panel2, "Month:", this.month, 2, 0, 1);
		addProperty(panel2, "Year:", this.year, 4, 0, 1);
		addProperty(panel2, "Pages:", this.pages, 6, 0, 1);
		addProperty(panel2, "Volume:", this.volume, 8, 0, 1);
		addProperty(panel2, "Number:", this.number, 10, 0, 1);

		JScrollPane scrollPane = new JScrollPane(this.panel);
		scrollPane.setBorder(null);
		getContentPanel().add(scrollPane, BorderLayout.CENTER);

		this.cite.setBackground(Color.WHITE);

		setFieldsEnabled(false);

		readCategories();
		// The match is found by CategoryData equality. If nothing matches, the non-editable combo
		// box keeps its first item, -Unsorted-.
		this.category.setSelectedItem(new CategoryData(literature.categoryid, literature.category));

		// Literatur zu den Dialogfeldern hinzufuegen
		this.cite.setText(literature.cite);
		this.title.setText(literature.title);
		this.author.setText(literature.author);
		this.journal.setText(literature.journal);
		this.publisher.setText(literature.publisher);
		this.address.setText(literature.address);
		this.edition.setText(literature.edition);
		this.booktitle.setText(literature.booktitle);
		this.editor.setText(literature.editor);
		this.organisation.setText(literature.organisation);
		this.abstr.setText(literature.abstr);
		this.note.setText(literature.note);
		this.isbn.setText(literature.isbn);

		// Zero or negative values, such as the -1 that commit stores for an unreadable number, are
		// shown as an empty field.
		if (literature.month > 0) {
			this.month.setText(Integer.toString(literature.month));
		} else {
			this.month.setText("");
		}

		if (literature.year > 0) {
			this.year.setText(Integer.toString(literature.year));
		} else {
			this.year.setText("");
		}

		this.pages.setText(literature.pages);
		this.volume.setText(literature.volume);
		this.number.setText(literature.number);

		// MISC is selected first as a fallback, provided it is among the types. A type string not
		// among the items is ignored by the non-editable combo box, so MISC then stays selected.
		this.type.setSelectedItem("MISC");
		this.type.setSelectedItem(literature.type);
	}

	/**
	 * Faerbt die Eingabefelder abhaengig vom Typ des Literatureintrages ein:
	 * Pflichtfelder weiss, optionale Felder hellgrau, ignorierte Felder grau.
	 * 
	 * @param force wird nicht ausgewertet
	 */
	private void setFieldsEnabled(boolean force) {
		this.cite.setBackground(Color.WHITE);

		// A throwaway entry carrying only the selected type, used just to ask the type rules. Each
		// field is first set to the ignored grey, then raised to white if required or to the 230
		// grey if optional, matching the legend.
		LiteratureData lit = new LiteratureData();
		lit.type = (String) this.type.getSelectedItem();

		for (JTextField component : this.components) {
			component.setBackground(Color.LIGHT_GRAY);
			component.setBorder(BorderFactory.createLineBorder(Color.GRAY));

			if (lit.isRequired(component.getName())) {
				component.setBackground(Color.WHITE);
			} else if (lit.isOptional(component.getName())) {
				component.setBackground(new Color(230, 230, 230));
			}
		}
	}

	/**
	 * The label goes at (x, y) with width 1, and the component goes at (x+1, y) with the given
	 * width. GridBagLayout copies the constraints when a component is added, so changing the
	 * shared object afterwards does not move earlier components.
	 */
	private void addProperty(JPanel panel, String title, JComponent component, int x, int y, int width) {
		this.constraints.gridx = x;
		this.constraints.gridy = y;
		this.constraints.gridwidth = 1;
		JLabel label = new JLabel(title);
		Font normFont = label.getFont().deriveFont(Font.PLAIN);
		label.setFont(normFont);
		panel.add(label, this.constraints);

		this.constraints.gridx = x + 1;
		this.constraints.gridwidth = width;
		panel.add(component, this.constraints);
	}

	private void readCategories() {
		try {
			this.category.removeAllItems();
			// A fixed first entry with id NONE stands for no category; commit stores that id for
			// entries left unsorted.
			this.category.addItem(new CategoryData("NONE", "-Unsorted-"));
			
			Collection<CategoryData> categories = LiteratureDAO.getInstance().getCategories();
			for (CategoryData cat : categories) {
				this.category.addItem(cat);
			}
		} catch (Exception e) {
			// If the read fails, the error is shown and only the -Unsorted- entry is left.
			ExceptionDialog.show(LiteratureArchive.getInstance(), e);
		}
	}

	public void commit() {
		try {
			// Create mode builds a separate entry and never touches this.literature. Edit mode
			// writes into the entry passed in, so the caller's object changes too.
			if (this.create) {
				LiteratureData literature = new LiteratureData();
				literature.type = this.type.getSelectedItem().toString();
				literature.cite = this.cite.getText();
				literature.title = this.title.getText();
				literature.author = this.author.getText();
				literature.journal = this.journal.getText();
				literature.publisher = this.publisher.getText();
				literature.address = this.address.getText();
				literature.edition = this.edition.getText();
				literature.booktitle = this.booktitle.getText();
				literature.editor = this.editor.getText();
				literature.organisation = this.organisation.getText();
				literature.abstr = this.abstr.getText();
				literature.note = this.note.getText();
				literature.isbn = this.isbn.getText();
				// An empty month leaves the default from new LiteratureData, while text that is
				// not an integer, such as Dez, becomes -1.
				if (this.month.getText().length() > 0) {
					try {
						literature.month = Integer.parseInt(this.month.getText());
					} catch (Exception e) {
						literature.month = -1;
					}
				}
				if (this.year.getText().length() > 0) {
					try {
						literature.year = Integer.parseInt(this.year.getText());
					} catch (Exception e) {
						literature.year = -1;
					}
				}
				literature.pages = this.pages.getText();
				literature.volume = this.volume.getText();
				literature.number = this.number.getText();
				// The selection is a CategoryData because readCategories adds only those; the
				// unsorted entry yields the id NONE.
				CategoryData cat = (CategoryData) this.category.getSelectedItem();
				literature.categoryid = cat.id;
				// The new entry is wrapped in a one-element list, the form
				// LiteratureArchive.refresh takes.
				LiteratureDAO.getInstance().createLiterature(literature);

				ArrayList<LiteratureData> literatures = new ArrayList<LiteratureData>();
				literatures.add(literature);
				LiteratureArchive.getInstance().refresh(literatures);
			} else {
				this.literature.type = this.type.getSelectedItem().toString();
				this.literature.cite = this.cite.getText();
				this.literature.title = this.title.getText();
				this.literature.author = this.author.getText();
				this.literature.journal = this.journal.getText();
				this.literature.publisher = this.publisher.getText();
				this.literature.address = this.address.getText();
				this.literature.edition = this.edition.getText();
				this.literature.booktitle = this.booktitle.getText();
				this.literature.editor = this.editor.getText();
				this.literature.organisation = this.organisation.getText();
				this.literature.abstr = this.abstr.getText();
				this.literature.note = this.note.getText();
				this.literature.isbn = this.isbn.getText();
				if (this.month.getText().length() > 0) {
					try {
						this.literature.month = Integer.parseInt(this.month.getText());
					} catch (Exception e) {
						this.literature.month = -1;
					}
				} else
					this.literature.month = -1;
				if (this.year.getText().length() > 0) {
					try {
						this.literature.year = Integer.parseInt(this.year.getText());
					} catch (Exception e) {
						this.literature.year = -1;
					}
				} else
					this.literature.year = -1;
				this.literature.pages = this.pages.getText();
				this.literature.volume = this.volume.getText();
				this.literature.number = this.number.getText();
				CategoryData cat = (CategoryData) this.category.getSelectedItem();
				this.literature.categoryid = cat.id;
				LiteratureDAO.getInstance().editLiterature(this.literature);

				ArrayList<LiteratureData> literatures = new ArrayList<LiteratureData>();
				literatures.add(this.literature);
				LiteratureArchive.getInstance().refresh(literatures);
			}
		} catch (Exception e) {
			// Any failure, including one in the archive refresh, is shown in an ExceptionDialog.
			// In edit mode, values already copied into this.literature stay changed.
			ExceptionDialog.show(LiteratureArchive.getInstance(), e);
		}
	}

	public void actionPerformed(ActionEvent event) {
		// After the inherited handling, the fields are recoloured for the type selected now; this
		// is how a type change updates the colours.
		super.actionPerformed(event);

		setFieldsEnabled(true);
	}
}

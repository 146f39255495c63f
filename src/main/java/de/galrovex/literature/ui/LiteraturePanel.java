/*
 * Shows the fields of one LiteratureData record in read-only text fields and text areas laid out
 * in two grids. The constructor builds the layout once: an upper grid with two label-and-field
 * column pairs and the abstract and note below them, and a lower grid with the short numeric
 * fields in one row. setLiterature copies a record into the fields and then calls
 * setFieldsEnabled. That method colours each field in components by whether the record requires
 * it, allows it, or neither. No field is ever made editable.
 */
package de.galrovex.literature.ui;

import de.galrovex.common.ui.BackgroundPanel;
import de.galrovex.literature.LiteratureData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class LiteraturePanel extends BackgroundPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Column counts such as 30, 13 or 2 set only the preferred widths; they do not limit how much
     * text a field holds.
     */
    private JTextField title =        new JTextField(30);
    private JTextField author =       new JTextField(30);
    private JTextField journal =      new JTextField(30);
    private JTextField publisher =    new JTextField(30);
    private JTextField address =      new JTextField(30);
    private JTextField edition =      new JTextField(30);
    private JTextField booktitle =    new JTextField(30);
    private JTextField editor =       new JTextField(30);
    private JTextField organisation = new JTextField(30);
    private JTextField isbn =         new JTextField(13);
    private JTextField month =        new JTextField(2);
    private JTextField year =         new JTextField(4);
    private JTextField pages =        new JTextField(8);
    private JTextField volume =       new JTextField(3);
    private JTextField number =       new JTextField(3);

    private JTextArea note =           new JTextArea(5,30);
    private JTextArea abstr =         new JTextArea(5,30);

    private JTextField cite =         new JTextField(8);
    private JTextField category =     new JTextField(16);
    private JTextField type =         new JTextField(12);

    /**
     * The record on display, or null. setFieldsEnabled reads it for the required and optional
     * checks.
     */
    LiteratureData literature;

    /**
     * One constraints object is shared by every addProperty call. Each call overwrites gridx,
     * gridy and gridwidth, while the insets and anchor set in the constructor carry over to every
     * cell.
     */
    private GridBagConstraints constraints = new GridBagConstraints();
    /**
     * Holds the fields that setFieldsEnabled colours. Type, cite, category and the two text areas
     * are not in it, so they keep the backgrounds set for them in the constructor.
     */
    private Vector<JTextField> components = new Vector<>();
    private JPanel panel;


    public LiteraturePanel() {
        // setFieldsEnabled passes each component's name to the record's isRequired and isOptional,
        // so a name here decides which check colours that field.
        title.setName("title"); //$NON-NLS-1$
        components.add(title);

        author.setName("author"); //$NON-NLS-1$
        components.add(author);

        journal.setName("journal"); //$NON-NLS-1$
        components.add(journal);

        publisher.setName("publisher"); //$NON-NLS-1$
        components.add(publisher);

        address.setName("address"); //$NON-NLS-1$
        components.add(address);

        edition.setName("edition"); //$NON-NLS-1$
        components.add(edition);

        booktitle.setName("booktitle"); //$NON-NLS-1$
        components.add(booktitle);

        editor.setName("editor"); //$NON-NLS-1$
        components.add(editor);

        organisation.setName("organisation"); //$NON-NLS-1$
        components.add(organisation);

        isbn.setName("isbn"); //$NON-NLS-1$
        components.add(isbn);

        month.setName("month"); //$NON-NLS-1$
        components.add(month);

        year.setName("year"); //$NON-NLS-1$
        components.add(year);

        pages.setName("pages"); //$NON-NLS-1$
        components.add(pages);

        volume.setName("volume"); //$NON-NLS-1$
        components.add(volume);

        number.setName("number"); //$NON-NLS-1$
        components.add(number);

        // Long abstracts and notes wrap at word boundaries within their width instead of running
        // sideways.
        abstr.setLineWrap(true);
        abstr.setWrapStyleWord(true);

        note.setLineWrap(true);
        note.setWrapStyleWord(true);

        this.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));

        panel = new BackgroundPanel();
        panel.setLayout(new BorderLayout());

        // Set once here, these insets and the west anchor apply to every label and field added
        // afterwards.
        constraints.insets = new Insets(2, 5, 2, 5);
        constraints.anchor = GridBagConstraints.WEST;

        JPanel panel1 = new BackgroundPanel();
        panel1.setLayout(new GridBagLayout());
        // panel1 sits at the north and panel2 at the south of panel, so any extra height falls
        // between the two grids.
        panel.add(panel1, BorderLayout.NORTH);

        type.setEditable(false);
        type.setBorder(BorderFactory.createLineBorder(Color.GRAY));

        cite.setEditable(false);
        cite.setBorder(BorderFactory.createLineBorder(Color.GRAY));

        category.setEditable(false);
        category.setBorder(BorderFactory.createLineBorder(Color.GRAY));

        // Each addProperty puts the label at x and the field at x+1. Using x 0 and 2 therefore
        // gives two column pairs: "Type:" fills cells 0 and 1 of row 0, and "Cite:" fills cells 2
        // and 3.
        addProperty(panel1, "Type:", type, 0, 0, 1);                            //$NON-NLS-1$
        addProperty(panel1, "Cite:", cite, 2, 0, 1);                            //$NON-NLS-1$

        addProperty(panel1, "Title:", title, 0, 1, 1);                          //$NON-NLS-1$
        addProperty(panel1, "Category:", category, 2, 1, 1);                    //$NON-NLS-1$

        addProperty(panel1, "Author:", author, 0, 2, 1);                        //$NON-NLS-1$
        addProperty(panel1, "Journal:", journal, 2, 2, 1);                      //$NON-NLS-1$

        addProperty(panel1, "Publisher:", publisher, 0, 3, 1);                  //$NON-NLS-1$
        addProperty(panel1, "Address:", address, 2, 3, 1);                      //$NON-NLS-1$

        addProperty(panel1, "Edition:", edition, 0, 4, 1);                      //$NON-NLS-1$
        addProperty(panel1, "Booktitle:", booktitle, 2, 4, 1);                  //$NON-NLS-1$

        addProperty(panel1, "Editor:", editor, 0, 5, 1);                        //$NON-NLS-1$
        addProperty(panel1, "Organisation:", organisation, 2, 5, 1);            //$NON-NLS-1$

        // The text area goes in through its scroll pane, which addProperty takes as a plain
        // JComponent.
        JScrollPane abstrscroll = new JScrollPane(abstr);
        abstr.setBackground(Color.WHITE);
        abstr.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        abstrscroll.setBorder(BorderFactory.createEmptyBorder());
        addProperty(panel1, "Abstract:", abstrscroll, 0, 6, 1);               //$NON-NLS-1$

        JScrollPane notescroll = new JScrollPane(note);
        note.setBackground(Color.LIGHT_GRAY);
        note.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        notescroll.setBorder(BorderFactory.createEmptyBorder());
        addProperty(panel1, "Note:", notescroll, 2, 6, 1);                    //$NON-NLS-1$


        JPanel panel2 = new BackgroundPanel();
        panel2.setLayout(new GridBagLayout());
        panel.add(panel2, BorderLayout.SOUTH);

        // x steps by 2 along a single row: ISBN takes cells 0 and 1, Month takes 2 and 3, and so
        // on up to Number at 10 and 11.
        addProperty(panel2, "ISBN:", isbn, 0, 0, 1);                            //$NON-NLS-1$
        addProperty(panel2, "Month:", month, 2, 0, 1);                          //$NON-NLS-1$
        addProperty(panel2, "Year:", year, 4, 0, 1);                            //$NON-NLS-1$
        addProperty(panel2, "Pages:", pages, 6, 0, 1);                          //$NON-NLS-1$
        addProperty(panel2, "Volume:", volume, 8, 0, 1);                        //$NON-NLS-1$
        addProperty(panel2, "Number:", number, 10, 0, 1);                       //$NON-NLS-1$


        this.setLayout(new BorderLayout());

        JPanel mainPanel = new BackgroundPanel();
        mainPanel.setLayout(new BorderLayout());

        this.add(mainPanel, BorderLayout.CENTER);
        mainPanel.add(panel, BorderLayout.CENTER);

        // Runs after every field is placed and applies the same gray line border and read-only
        // state to each field in components.
        for(JTextField component : components) {
            component.setEditable(false);
            component.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        }

        abstr.setEditable(false);
        note.setEditable(false);

        type.setBackground(Color.WHITE);
        cite.setBackground(Color.WHITE);
        category.setBackground(Color.WHITE);

        // literature is still null at this point, so this paints every field in components light
        // gray.
        setFieldsEnabled();

    }


    /**
     * Marks the required and optional fields of the
     * current literature.
     */
    private void setFieldsEnabled() {

        // Each field is reset to light gray first, so no colour from the previous record remains.
        // The required check wins over the optional one. Example: if the record says title is
        // required and isbn optional, title turns white, isbn turns gray 230, and every other
        // field stays light gray.
        for(JTextField component : components) {
            component.setBackground(Color.LIGHT_GRAY);
            if(literature != null) {
                if(literature.isRequired(component.getName())) {
                    component.setBackground(Color.WHITE);
                }
                else if(literature.isOptional(component.getName())) {
                    component.setBackground(new Color(230,230,230));
                }
            }
        }
    }

    /**
     * The panel parameter shadows the field of the same name, so the label and component go into
     * whichever grid is passed in. width sets only the component's span; the label always spans
     * one cell, and every call here passes 1.
     */
    private void addProperty(JPanel panel, String title, JComponent component, int x, int y, int width) {

        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;

        JLabel label = new JLabel(title);
        // Drops any bold or italic style from the default label font while keeping its family and
        // size.
        Font normFont = label.getFont().deriveFont(Font.PLAIN);
        label.setFont(normFont);

        panel.add(label, constraints);

        constraints.gridx = x+1;
        constraints.gridwidth = width;

        panel.add(component, constraints);

    }


    public void setLiterature(LiteratureData literature) {

        // Stored before either branch, because setFieldsEnabled reads this field for its colours.
        this.literature = literature;

        // Clearing keeps the gray border from the constructor and paints all fields light gray.
        if(literature == null){
            type.setText(""); //$NON-NLS-1$
            cite.setText(""); //$NON-NLS-1$
            category.setText(""); //$NON-NLS-1$
            title.setText(""); //$NON-NLS-1$
            author.setText(""); //$NON-NLS-1$
            journal.setText(""); //$NON-NLS-1$
            publisher.setText(""); //$NON-NLS-1$
            address.setText(""); //$NON-NLS-1$
            edition.setText(""); //$NON-NLS-1$
            booktitle.setText(""); //$NON-NLS-1$
            editor.setText(""); //$NON-NLS-1$
            organisation.setText(""); //$NON-NLS-1$
            abstr.setText(""); //$NON-NLS-1$
            note.setText(""); //$NON-NLS-1$
            isbn.setText(""); //$NON-NLS-1$
            month.setText(""); //$NON-NLS-1$
            year.setText(""); //$NON-NLS-1$
            pages.setText(""); //$NON-NLS-1$
            volume.setText(""); //$NON-NLS-1$
            number.setText(""); //$NON-NLS-1$

            for(JComponent component : components) {
                component.setBorder(new LineBorder(Color.GRAY, 1));
            }
            setFieldsEnabled();
            return;
        }

        // Colours come from the new record's required and optional checks before its text is
        // filled in.
        setFieldsEnabled();

        // Strings are set as the record holds them; a null value leaves a Swing text component
        // empty.
        category.setText(literature.category);
        cite.setText(literature.cite);
        title.setText(literature.title);
        author.setText(literature.author);
        journal.setText(literature.journal);
        publisher.setText(literature.publisher);
        address.setText(literature.address);
        edition.setText(literature.edition);
        booktitle.setText(literature.booktitle);
        editor.setText(literature.editor);
        organisation.setText(literature.organisation);
        abstr.setText(literature.abstr);
        note.setText(literature.note);
        isbn.setText(literature.isbn);
        // Month and year use 0 or less for unset and show empty text rather than "0".
        if(literature.month > 0) month.setText(Integer.toString(literature.month));
        else month.setText(""); //$NON-NLS-1$

        if(literature.year > 0) year.setText(Integer.toString(literature.year));
        else year.setText(""); //$NON-NLS-1$

        pages.setText(literature.pages);
        volume.setText(literature.volume);
        number.setText(literature.number);
        type.setText(literature.type);

    }

}

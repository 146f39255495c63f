/*
 * Shows the literature entries in a one-column Swing table, where each row is drawn by an inner
 * renderer as a two-line panel of labels. The inner model reads all entries from LiteratureDAO and
 * keeps only those whose categoryid is in categoryIds, unless that list is empty. It rereads every
 * time fireTableDataChanged is called. refresh and refreshCategories set the table's state and
 * then fire that event. tableChanged then reselects the entries stored in selectedLiterature and
 * clears that field, so a stored selection is applied once per refresh. A double left click opens
 * an entry's PDF, and a right press with rows selected shows the application's popup.
 */
package de.galrovex.literature.ui;

import de.galrovex.LiteratureArchive;
import de.galrovex.common.ui.BackgroundPanel;
import de.galrovex.common.ui.ExceptionDialog;
import de.galrovex.common.ui.SplashScreen;
import de.galrovex.common.ui.ToolBar;
import de.galrovex.literature.CategoryData;
import de.galrovex.literature.LiteratureDAO;
import de.galrovex.literature.LiteratureData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Listens to its own mouse events, which the constructor registers, so that clicks on rows reach
 * the methods at the end of the class.
 */
public class LiteratureTable extends JTable implements MouseListener {

    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(LiteratureTable.class);

    /**
     * Entries to reselect after the next tableChanged, or null when none are pending. Because it
     * starts as an empty list, the first tableChanged only clears the selection and then sets the
     * field to null.
     */
    private ArrayList<LiteratureData> selectedLiterature = new ArrayList<LiteratureData>();

    // field to select categories
    private ArrayList<CategoryData>   categories         = new ArrayList<CategoryData>();
    /**
     * Ids taken from the categories list; the model filters on these, and an empty list means no
     * filter.
     */
    private ArrayList<String>         categoryIds        = new ArrayList<String>();

    /**
     * The model reads literature in its constructor, and that read uses categoryIds. This field
     * must therefore stay declared after categoryIds, so that the read finds the initialized empty
     * list and loads every entry.
     */
    private LiteratureTableModel tableModel     = new LiteratureTableModel();

    public LiteratureTable() {
        super();
        setOpaque(true);
        setForeground(Color.WHITE);
        setModel(tableModel);
        // Pairs with the model's getColumnClass, which returns LiteratureData.class, so every cell
        // uses LiteratureCellRenderer.
        setDefaultRenderer(LiteratureData.class, new LiteratureCellRenderer());
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // 35 pixels holds the renderer's two label lines of 17 pixels each.
        setRowHeight(35);

        getTableHeader().setDefaultRenderer(new LiteratureHeaderCellRenderer());
        // Called after setModel so the one column built from the model stays, and later model
        // events do not rebuild the column set.
        setAutoCreateColumnsFromModel(false);

        addMouseListener(this);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Lets JTable process the event first, so the row count matches the reloaded list before
        // rows are reselected by index.
        super.tableChanged(e);
        // Restores the selection only right after refresh; selectedLiterature is null at other
        // times, so ordinary model events leave the selection alone.
        if (selectedLiterature != null) {
            clearSelection();
            for (LiteratureData literature : selectedLiterature) {
                // Looks the entry up with indexOf, which uses equals, in the freshly read list. An
                // entry hidden by the current category filter returns -1 and is only logged.
                int index = tableModel.getIndexOf(literature);
                if( index >= 0 ) {
                    addRowSelectionInterval(index, index);
                    setAutoscrolls(true);
                
                    // Each found row is scrolled into view in turn, so when several are selected
                    // the last one in the list is the one left visible.
                    Rectangle rect = getCellRect(index, 0, true);
                    scrollRectToVisible(rect);
                } else {
                    log.warn("NOT FOUND");
                }
            }
            // Consumes the pending list so the next model event does not reselect again.
            selectedLiterature = null;
        }
    }

    public ArrayList<LiteratureData> getSelected() {
        ArrayList<LiteratureData> selected = new ArrayList<LiteratureData>();
        for (int i : getSelectedRows()) {
            // Column 0 holds the whole LiteratureData object, so the cast gives the entry itself
            // for each selected row.
            selected.add((LiteratureData) getModel().getValueAt(i, 0));
        }
        return selected;
    }

    /**
     * reload the literature and select the given entries afterwards
     * 
     * @param literature
     */
    public void refresh(ArrayList<LiteratureData> literature) {
        // Stored before firing, because the overridden fireTableDataChanged rereads the data and
        // triggers tableChanged, which then reselects these entries in the new list. Passing null
        // skips the reselection.
        selectedLiterature = literature;
        tableModel.fireTableDataChanged();
    }
    
    public void refreshCategories(ArrayList<CategoryData> categories) {
        // Drops any pending reselection, so a change of category does not try to restore earlier
        // entries.
        selectedLiterature = null;
        // Kept by reference; getSelectedCategories returns this same list.
        this.categories = categories;
        
        // Rebuilds the filter ids. For example, categories with ids "2" and "5" keep only entries
        // in those two categories, and an empty categories list shows everything. A null argument
        // fails in the loop below.
        categoryIds.clear();
        for( CategoryData category : categories ) {
            categoryIds.add(category.id);
        }
        
        tableModel.fireTableDataChanged();
    }

    public Vector<LiteratureData> getVisibleLiterature() {
        // Returns the model's current Vector itself; each reload replaces it with a new one, so
        // callers holding the old one do not see later changes.
        return tableModel.getVisibleLiterature();
    }
    
    public ArrayList<CategoryData> getSelectedCategories() {
        return categories;
    }

    /**
     * Single-column model over a Vector of entries read through LiteratureDAO. It uses the outer
     * table's categoryIds as a filter.
     */
    class LiteratureTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        /**
         * Replaced by a new Vector on every read rather than cleared in place.
         */
        private Vector<LiteratureData> literatureList = null;

        public LiteratureTableModel() {
            readLiterature();
        }

        @Override
        public String getColumnName(int col) {
            // Every column gets the same name, and there is only one column.
            return "Literature";
        }

        /**
         * Builds a new list from all DAO entries. When categoryIds is not empty, it keeps an entry
         * only if categoryIds contains its categoryid. For example, with ids ["3"], entries in
         * category 3 are kept and those in category 5 are dropped.
         */
        private void readLiterature() {
            try {
                literatureList = new Vector<LiteratureData>();
                for (LiteratureData literature : LiteratureDAO.getInstance().getLiterature()) {
                    if (categoryIds.size() > 0) {
                        if (categoryIds.contains(literature.categoryid)) {
                            literatureList.add(literature);
                        }
                    } else {
                        literatureList.add(literature);
                    }
                }

            } catch (Exception ex) {
                // Any failure while reading is treated as fatal: the splash is hidden so the
                // message is visible, and then the process exits with status 0.
                ex.printStackTrace();
                SplashScreen.hideSplash();
                JOptionPane.showMessageDialog(LiteratureTable.this, "Reading literature failed. Is another instance of Literature@rchive still running?");
                System.exit(0);
            }
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public int getRowCount() {
            // Never null once the constructor has run, because readLiterature assigns the Vector
            // before its loop.
            return literatureList.size();
        }

        @Override
        public Object getValueAt(int row, int col) {
            // The column index is ignored, since the one column holds the whole entry.
            return literatureList.get(row);
        }

        public int getIndexOf(LiteratureData literature) {
            return literatureList.indexOf(literature);
        }

        public Vector<LiteratureData> getVisibleLiterature() {
            return literatureList;
        }

        @Override
        public Class<?> getColumnClass(int col) {
            return LiteratureData.class;
        }

        @Override
        public void fireTableDataChanged() {
            // Reloads before notifying, so listeners and tableChanged see the new list; notifying
            // first would leave them working on stale rows.
            readLiterature();
            super.fireTableDataChanged();
        }

    }

    class LiteratureCellRenderer implements TableCellRenderer {
        
        public LiteratureCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col) {
            if (obj instanceof LiteratureData) {
                Color colorBackground = Color.WHITE;
                Color colorBorder     = Color.GRAY.darker();
                Color colorText       = Color.BLACK;

                // Stripes odd rows light gray, so the second, fourth and later rows are shaded;
                // selection below overrides this.
                if (row % 2 != 0) {
                    colorBackground = new Color(230, 230, 230);
                }
                
                if (isSelected) {
                    colorBackground = Color.GRAY;
                    colorBorder     = Color.WHITE;
                    colorText       = Color.WHITE;
                }
                
                // The table's current width sets the title and publication widths, so both stretch
                // when the table resizes.
                Dimension size = table.getSize();

                LiteratureData literature = (LiteratureData) obj;
                JPanel panel = new BackgroundPanel();
                GridBagConstraints c = new GridBagConstraints();

                panel.setLayout(new GridBagLayout());

                // counter
                c.anchor = GridBagConstraints.EAST;
                c.gridx = 0;
                c.gridy = 0;
                c.gridwidth = 1;
                
                // Shows a one-based number, so row 0 displays "1.".
                JLabel label = new JLabel((row + 1) + ".");
                
                // Adds 1 when the PDF is missing and 2 when required items are unavailable, so the
                // sum is 0 to 3. For example, a PDF that is present with required items missing
                // gives 2, which is orange; both missing give 3, which is red; and 0 leaves the
                // counter unmarked.
                int missing = 0;
                if( !literature.pdfExists() ) missing++;
                if( !literature.isRequiredAvailable() ) missing+=2;
                if( missing == 1 ) {
                    // Made opaque only when flagged; otherwise the label stays transparent and
                    // shows the row background.
                    label.setOpaque(true);
                    label.setBackground(Color.YELLOW);
                } else if( missing == 2 ) {
                    label.setOpaque(true);
                    label.setBackground(Color.ORANGE);
                } else if( missing == 3 ) {
                    label.setOpaque(true);
                    label.setBackground(Color.RED);
                }
                
                Font normFont  = label.getFont().deriveFont( Font.PLAIN );
                Font italicFont  = label.getFont().deriveFont( Font.ITALIC );
                
                label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, colorBorder));
                label.setForeground(colorText);
                // Sets preferred, minimum, maximum and current size alike so GridBagLayout gives
                // the cell exactly 30 by 17 pixels.
                label.setPreferredSize(new Dimension(30, 17));
                label.setMinimumSize(new Dimension(30, 17));
                label.setMaximumSize(new Dimension(30, 17));
                label.setSize(new Dimension(30, 17));
                panel.add(label, c);
                
                // title
                c.gridx = 1;
                c.anchor = GridBagConstraints.WEST;
                label = new JLabel(literature.title);
                label.setFont(italicFont);
                label.setForeground(colorText);
                label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, colorBorder));
                label.setPreferredSize(new Dimension(size.width - 430, 17));
                label.setMinimumSize(new Dimension(size.width - 430, 17));
                label.setMaximumSize(new Dimension(size.width - 430, 17));
                label.setSize(new Dimension(size.width - 430, 17));
                panel.add(label, c);
                
                // category
                c.gridx = 2;
                c.anchor = GridBagConstraints.CENTER;
                label = new JLabel(literature.category);
                label.setFont( normFont );

                label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, colorBorder));
                label.setForeground(colorText);
                label.setPreferredSize(new Dimension(100, 17));
                label.setMinimumSize(new Dimension(100, 17));
                label.setMaximumSize(new Dimension(100, 17));
                label.setSize(new Dimension(100, 17));
                panel.add(label, c);
                
                // authors
                c.gridx = 3;
                // Spans grid columns 3 to 5, so the authors sit above pages, date and cite.
                c.gridwidth = 3;
                c.anchor = GridBagConstraints.WEST;
                label = new JLabel(literature.author);
                label.setFont( normFont );
                label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, colorBorder));
                label.setForeground(colorText);
                // The tooltip gives the full author text, which the fixed 300 pixel label may cut
                // off.
                label.setToolTipText(literature.author);
                label.setPreferredSize(new Dimension(300, 17));
                label.setMinimumSize(new Dimension(300, 17));
                label.setMaximumSize(new Dimension(300, 17));
                label.setSize(new Dimension(300, 17));
                panel.add(label, c);
                
                // publication
                c.gridx = 0;
                c.gridy = 1;
                // Spans grid columns 0 and 1, under the counter and title. Its width of w - 400
                // plus four 100 pixel cells also adds up to the table width.
                c.gridwidth = 2;
                // Joins journal, booktitle and organisation with " / ", skipping blank parts, and
                // adds a separator only after non-blank text. For example, journal "J", an empty
                // booktitle and organisation "O" give "J / O".
                String publication = literature.journal;
                if( literature.booktitle.trim().length() > 0 ) {
                	if( publication.trim().length() > 0 ) publication += " / ";
                	publication += literature.booktitle;
                }
                
                if( literature.organisation.trim().length() > 0 ) {
                	if( publication.trim().length() > 0 ) publication += " / ";
                	publication += literature.organisation;
                }
                
                label = new JLabel(publication);
                label.setFont( normFont );
                label.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, colorBorder));
                label.setForeground(colorText);
                label.setPreferredSize(new Dimension(size.width - 400, 17));
                label.setMinimumSize(new Dimension(size.width - 400, 17));
                label.setMaximumSize(new Dimension(size.width - 400, 17));
                label.setSize(new Dimension(size.width - 400, 17));
                panel.add(label, c);
                
                // isbn
                c.gridx = 2;
                c.gridwidth = 1;
                c.anchor = GridBagConstraints.EAST;
                label = new JLabel(literature.isbn);
                label.setFont( normFont );
                label.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, colorBorder));
                label.setForeground(colorText);
                label.setPreferredSize(new Dimension(100, 17));
                label.setMinimumSize(new Dimension(100, 17));
                label.setMaximumSize(new Dimension(100, 17));
                label.setSize(new Dimension(100, 17));
                panel.add(label, c);
                
                // pages
                c.gridx = 3;
                c.anchor = GridBagConstraints.EAST;
                label = new JLabel(literature.pages);
                label.setFont( normFont );
                label.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, colorBorder));
                label.setForeground(colorText);
                label.setPreferredSize(new Dimension(100, 17));
                label.setMinimumSize(new Dimension(100, 17));
                label.setMaximumSize(new Dimension(100, 17));
                label.setSize(new Dimension(100, 17));
                panel.add(label, c);
                
                // date
                c.gridx = 4;
                c.anchor = GridBagConstraints.EAST;
                // A month of 1 to 9 is zero-padded, and every positive month gets a trailing dot;
                // a month or year of zero or below becomes empty. For example, month 3 with year 0
                // gives "03.", and month 0 gives only the year digits.
                String month = (literature.month <= 0 ? "" : (literature.month < 10 ? "0" + literature.month : literature.month + "") + ".");
                String year = (literature.year <= 0 ? "" : Integer.toString(literature.year));
                label = new JLabel(month + year);
                label.setFont( normFont );
                label.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, colorBorder));
                label.setForeground(colorText);
                label.setPreferredSize(new Dimension(100, 17));
                label.setMinimumSize(new Dimension(100, 17));
                label.setMaximumSize(new Dimension(100, 17));
                label.setSize(new Dimension(100, 17));
                panel.add(label, c);
                
                // cite
                c.gridx = 5;
                c.anchor = GridBagConstraints.EAST;
                label = new JLabel(literature.cite);
                label.setFont( normFont );
                label.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, colorBorder));
                label.setForeground(colorText);
                // Added before its sizes are set; the layout reads the sizes later, when the panel
                // is laid out.
                panel.add(label, c);
                label.setPreferredSize(new Dimension(100, 17));
                label.setMinimumSize(new Dimension(100, 17));
                label.setMaximumSize(new Dimension(100, 17));
                label.setSize(new Dimension(100, 17));
                
                // Set on the panel, which shows through the transparent labels; only a flagged
                // counter keeps its own color.
                panel.setBackground(colorBackground);
                
                return panel;
            }
            // Values that are not LiteratureData render as an empty label.
            return new JLabel("");
        }
    }

    /**
     * Draws the header as a 35 pixel toolbar with bold captions on the same grid and sizes as the
     * cell renderer. It uses the column width in place of the table width, so the captions line up
     * with the cell labels.
     */
    class LiteratureHeaderCellRenderer implements TableCellRenderer {
        
        public LiteratureHeaderCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col) {
            Color colorBorder     = Color.BLACK;
            Color colorText       = Color.BLACK;
            
            int width             = table.getColumnModel().getColumn(col).getWidth();
            
            ToolBar panel = new ToolBar();
            panel.setOpaque(true);
            
            panel.setPreferredSize(new Dimension(width, 35));
            panel.setMinimumSize(new Dimension(width, 35));
            panel.setMaximumSize(new Dimension(width, 35));
            panel.setSize(new Dimension(width, 35));
            
            GridBagConstraints c = new GridBagConstraints();

            panel.setLayout(new GridBagLayout());

            // counter
            c.anchor = GridBagConstraints.EAST;
            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = 1;
            
            // The empty caption keeps the 30 pixel counter slot, so the captions after it line up
            // with the row cells.
            JLabel label = new JLabel("");
            
            // Despite its name, this font is bold.
            Font normFont  = label.getFont().deriveFont( Font.BOLD );
            
            label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, colorBorder));
            label.setForeground(colorText);
            label.setPreferredSize(new Dimension(30, 17));
            label.setMinimumSize(new Dimension(30, 17));
            label.setMaximumSize(new Dimension(30, 17));
            label.setSize(new Dimension(30, 17));
            panel.add(label, c);
            
            // title
            c.gridx = 1;
            c.anchor = GridBagConstraints.WEST;
            label = new JLabel("Title");
            label.setFont( normFont );
            label.setForeground(colorText);
            
            label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, colorBorder));
            label.setPreferredSize(new Dimension(width - 430, 17));
            label.setMinimumSize(new Dimension(width - 430, 17));
            label.setMaximumSize(new Dimension(width - 430, 17));
            label.setSize(new Dimension(width - 430, 17));
            panel.add(label, c);
            
            // category
            c.gridx = 2;
            c.anchor = GridBagConstraints.CENTER;
            label = new JLabel("Category");
            label.setFont( normFont );
            label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, colorBorder));
            label.setForeground(colorText);
            label.setPreferredSize(new Dimension(100, 17));
            label.setMinimumSize(new Dimension(100, 17));
            label.setMaximumSize(new Dimension(100, 17));
            label.setSize(new Dimension(100, 17));
            panel.add(label, c);
            
            // authors
            c.gridx = 3;
            c.gridwidth = 3;
            c.anchor = GridBagConstraints.WEST;
            label = new JLabel("Authors");
            label.setFont( normFont );
            label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, colorBorder));
            label.setForeground(colorText);
            label.setPreferredSize(new Dimension(300, 17));
            label.setMinimumSize(new Dimension(300, 17));
            label.setMaximumSize(new Dimension(300, 17));
            label.setSize(new Dimension(300, 17));
            panel.add(label, c);
            
            // publication
            c.gridx = 0;
            c.gridy = 1;
            c.gridwidth = 2;
            label = new JLabel("Publication");
            label.setFont( normFont );
            label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, colorBorder));
            label.setForeground(colorText);
            label.setPreferredSize(new Dimension(width - 400, 17));
            label.setMinimumSize(new Dimension(width - 400, 17));
            label.setMaximumSize(new Dimension(width - 400, 17));
            label.setSize(new Dimension(width - 400, 17));
            panel.add(label, c);
            
            // isbn
            c.gridx = 2;
            c.gridwidth = 1;
            c.anchor = GridBagConstraints.EAST;
            label = new JLabel("ISBN");
            label.setFont( normFont );
            label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, colorBorder));
            label.setForeground(colorText);
            label.setPreferredSize(new Dimension(100, 17));
            label.setMinimumSize(new Dimension(100, 17));
            label.setMaximumSize(new Dimension(100, 17));
            label.setSize(new Dimension(100, 17));
            panel.add(label, c);
            
            // pages
            c.gridx = 3;
            c.anchor = GridBagConstraints.EAST;
            label = new JLabel("Pages");
            label.setFont( normFont );
            label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, colorBorder));
            label.setForeground(colorText);
            label.setPreferredSize(new Dimension(100, 17));
            label.setMinimumSize(new Dimension(100, 17));
            label.setMaximumSize(new Dimension(100, 17));
            label.setSize(new Dimension(100, 17));
            panel.add(label, c);
            
            // date
            c.gridx = 4;
            c.anchor = GridBagConstraints.EAST;
            label = new JLabel("Date");
            label.setFont( normFont );
            label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, colorBorder));
            label.setForeground(colorText);
            label.setPreferredSize(new Dimension(100, 17));
            label.setMinimumSize(new Dimension(100, 17));
            label.setMaximumSize(new Dimension(100, 17));
            label.setSize(new Dimension(100, 17));
            panel.add(label, c);
            
            // cite
            c.gridx = 5;
            c.anchor = GridBagConstraints.EAST;
            label = new JLabel("Cite");
            label.setFont( normFont );
            label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, colorBorder));
            label.setForeground(colorText);
            panel.add(label, c);
            label.setPreferredSize(new Dimension(100, 17));
            label.setMinimumSize(new Dimension(100, 17));
            label.setMaximumSize(new Dimension(100, 17));
            label.setSize(new Dimension(100, 17));
            
            return panel;
        }
    }
    

    
    @Override
    public void mouseClicked(MouseEvent e) {
        // Acts only on a double left click while exactly one row is selected. An entry without a
        // PDF is silently ignored, and any exception from opening it is shown in a dialog.
        if( e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 && getSelectedRowCount() == 1 ) {
            try {
                
                ArrayList<LiteratureData> selected = getSelected();
                LiteratureData literature = selected.get(0);
                if( literature.pdfExists() ) {
                    LiteratureArchive.getInstance().showAcrobat(literature);
                }
            } catch( Exception ex ) {
                ExceptionDialog.show(LiteratureArchive.getInstance(), ex);
            }
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A right press opens the popup only when rows are already selected; the coordinates come
        // from the event, relative to this table.
        if( e.getButton() == MouseEvent.BUTTON3 && getSelectedRowCount() > 0 ) 
            LiteratureArchive.getInstance().showPopup(e.getX(), e.getY());
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

}

/*
 * Lets the user list, rename, create and delete categories through LiteratureDAO, with refresh
 * filling the list and an editor row shown in the bottom tool bar. Selecting a list item calls
 * setCategory, which stores the item and shows the name field with Apply and Delete. New calls
 * createCategory, which relabels Apply and Reset as Create and Cancel. Every button goes to
 * actionPerformed, which dispatches on the action command string, so the commands set in
 * setCategory and createCategory decide which branch runs. After each write the dialog returns to
 * the no-selection state and reloads the list.
 */
package de.galrovex.literature.ui;

import de.galrovex.LiteratureArchive;
import de.galrovex.common.ui.ApplicationDialog;
import de.galrovex.common.ui.ApplicationFrame;
import de.galrovex.common.ui.BackgroundPanel;
import de.galrovex.common.ui.ExceptionDialog;
import de.galrovex.common.ui.ToolBar;
import de.galrovex.literature.CategoryData;
import de.galrovex.literature.LiteratureDAO;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog zum Verwalten der Kategorien.
 * <p>
 * Lists all categories. Selecting one shows its name for editing with Apply and Delete. New
 * switches to create mode, where Create and Cancel replace Apply and Reset.
 */
public class CategoryDialog extends ApplicationDialog implements ActionListener, ListSelectionListener {
	private static final long serialVersionUID = 1L;
	private static final int WIDTH = 600;
	private static final int HEIGHT = 400;

	private JList categoryList = new JList();
	private JTextField name = new JTextField(20);
	private JLabel nameLabel = new JLabel("Name: ");
	/**
	 * Target of Apply and Delete; setCategory sets it from the list selection, and it is null
	 * after Cancel, Create or Delete.
	 */
	private CategoryData category = new CategoryData();
	private JButton buttonApply;
	private JButton buttonReset;
	private JButton buttonNew;
	private JButton buttonDelete;
	private JButton buttonClose;

	public CategoryDialog(ApplicationFrame frame) {
		super(frame, "Categories", WIDTH, HEIGHT, false, false, false);

		JPanel mainPanel = new BackgroundPanel();
		mainPanel.setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);

		ToolBar buttonPanel = new ToolBar();
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		buttonPanel.setLayout(flowLayout);

		buttonPanel.add(this.nameLabel);
		buttonPanel.add(this.name);

		this.buttonApply = new JButton("Apply");
		this.buttonApply.setActionCommand("Apply");
		this.buttonApply.addActionListener(this);
		buttonPanel.add(this.buttonApply);

		this.buttonReset = new JButton("Reset");
		this.buttonReset.setActionCommand("Reset");
		this.buttonReset.addActionListener(this);
		buttonPanel.add(this.buttonReset);

		this.buttonNew = new JButton("New");
		this.buttonNew.setActionCommand("New");
		this.buttonNew.addActionListener(this);
		buttonPanel.add(this.buttonNew);

		this.buttonDelete = new JButton("Delete");
		this.buttonDelete.setActionCommand("Delete");
		this.buttonDelete.addActionListener(this);
		buttonPanel.add(this.buttonDelete);

		this.buttonClose = new JButton("Close");
		this.buttonClose.setActionCommand("Close");
		this.buttonClose.addActionListener(this);
		buttonPanel.add(this.buttonClose);

		mainPanel.add(new JScrollPane(this.categoryList), BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		// The dialog starts in the no-selection state, showing only the list, New and Close, which
		// is the same layout setCategory(null) produces.
		this.buttonApply.setVisible(false);
		this.buttonReset.setVisible(false);
		this.buttonDelete.setVisible(false);
		this.name.setVisible(false);
		this.nameLabel.setVisible(false);

		this.categoryList.addListSelectionListener(this);

		refresh();
	}

	/**
	 * Reloads the list from the DAO, copying the collection into a Vector because that is a form
	 * setListData accepts. If the read fails, the error is shown and setListData is not reached,
	 * so the old entries stay.
	 */
	public void refresh() {
		try {
			this.categoryList.removeAll();
			
			Collection<CategoryData> categories = LiteratureDAO.getInstance().getCategories();

			Vector<CategoryData> list = new Vector<CategoryData>();
			for (CategoryData cat : categories) {
				list.add(cat);
			}
			
			this.categoryList.setListData(list);
		} catch (Exception e) {
			ExceptionDialog.show(LiteratureArchive.getInstance(), e);
		}
	}

	/**
	 * setCategory(null) runs first to reset everything, and the name is cleared. Then Apply and
	 * Reset are relabelled and get new action commands, so actionPerformed routes them as Create
	 * and Cancel. Close and New are hidden, so the user must either create or cancel.
	 */
	public void createCategory() {
		setCategory(null);
		this.name.setText("");

		this.buttonApply.setText("Create");
		this.buttonApply.setActionCommand("Create");
		this.buttonReset.setText("Cancel");
		this.buttonReset.setActionCommand("Cancel");
		this.buttonReset.setVisible(true);
		this.buttonApply.setVisible(true);

		this.buttonDelete.setVisible(false);
		this.buttonClose.setVisible(false);
		this.buttonNew.setVisible(false);
		this.name.setVisible(true);
		this.nameLabel.setVisible(true);
	}

	/**
	 * Both states start from the edit layout. A null category then hides Apply, Reset, Delete and
	 * the name field, shows New, and returns before the name text is touched. A non-null category
	 * does not show New, so after createCategory New stays hidden until a null selection or
	 * Cancel.
	 */
	public void setCategory(CategoryData category) {
		this.category = category;

		this.buttonApply.setText("Apply");
		this.buttonApply.setActionCommand("Apply");
		this.buttonApply.setVisible(true);
		this.buttonReset.setVisible(false);
		this.buttonDelete.setVisible(true);
		this.buttonClose.setVisible(true);
		this.name.setVisible(true);
		this.nameLabel.setVisible(true);

		if (category == null) {
			this.buttonApply.setVisible(false);
			this.buttonReset.setVisible(false);
			this.buttonDelete.setVisible(false);
			this.buttonNew.setVisible(true);
			this.name.setVisible(false);
			this.nameLabel.setVisible(false);
			return;
		}
		
		this.name.setText(category.name);
	}

	public void actionPerformed(ActionEvent event) {
		try {
			// Apply writes the typed name into the stored category object and saves it through
			// editCategory, keeping the selection, then reloads the list to show the new name.
			if (event.getActionCommand().equals("Apply")) {
				this.category.name = this.name.getText();
				LiteratureDAO.getInstance().editCategory(this.category);
				refresh();
			} else if (event.getActionCommand().equals("Cancel")) {
				setCategory(null);
			} else if (event.getActionCommand().equals("Create")) {
				// Create saves a fresh CategoryData holding only the typed name; for example,
				// typing Physics and pressing Create adds one category and returns to the
				// no-selection state.
				CategoryData category = new CategoryData();
				category.name = this.name.getText();
				LiteratureDAO.getInstance().createCategory(category);
				setCategory(null);
				refresh();
			} else if (event.getActionCommand().equals("New")) {
				createCategory();
			} else if (event.getActionCommand().equals("Close")) {
				setVisible(false);
			} else if (event.getActionCommand().equals("Delete")) {
				// Deletes by the stored category's id, then clears the selection before reloading,
				// so the removed category is no longer held.
				LiteratureDAO.getInstance().deleteCategory(this.category.id);
				setCategory(null);
				refresh();
			}
		} catch (Exception e) {
			ExceptionDialog.show(LiteratureArchive.getInstance(), e);
		}
	}

	/**
	 * Every selection change, including a change to no selection (where getSelectedValue gives
	 * null), goes through setCategory, which switches the editor layout.
	 */
	public void valueChanged(ListSelectionEvent event) {
		setCategory((CategoryData) this.categoryList.getSelectedValue());
	}
}

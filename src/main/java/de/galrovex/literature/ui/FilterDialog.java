/*
 * Shows every category from LiteratureDAO as a check list, pre-checking those contained in the
 * list passed in, and keeps the user's choice for the caller. The checked items replace the stored
 * list only when commit runs. Before that, getSelectedCategories returns the list given to the
 * constructor.
 */
package de.galrovex.literature.ui;

import de.galrovex.common.ui.ApplicationDialog;
import de.galrovex.common.ui.ApplicationFrame;
import de.galrovex.common.ui.CheckList;
import de.galrovex.dao.DAOException;
import de.galrovex.literature.CategoryData;
import de.galrovex.literature.LiteratureDAO;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public class FilterDialog extends ApplicationDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	private CheckList<CategoryData> categoryList = new CheckList<CategoryData>();

	private ArrayList<CategoryData> selectedCategories = null;

	public FilterDialog(ApplicationFrame frame, ArrayList<CategoryData> selectedCategories) throws DAOException {
		super(frame, "Filter", 600, 400, true, true, false);

		this.selectedCategories = selectedCategories;

		JScrollPane scrollPane = new JScrollPane(this.categoryList);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		getContentPanel().add(scrollPane, BorderLayout.CENTER);

		// A failing read is not caught here, so the caller must handle it. Pre-checking uses
		// contains, so it follows CategoryData's equality.
		Collection<CategoryData> categories = LiteratureDAO.getInstance().getCategories();
		
		for (CategoryData cat : categories) {
			this.categoryList.addItem(cat, selectedCategories.contains(cat));
		}
	}

	public void commit() {
		this.selectedCategories = this.categoryList.getSelectedItems();
	}

	public ArrayList<CategoryData> getSelectedCategories() {
		return this.selectedCategories;
	}
}

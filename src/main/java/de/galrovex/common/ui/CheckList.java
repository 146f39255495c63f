package de.galrovex.common.ui;

import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * List of items, each shown by its toString() with a box that a click ticks or unticks.
 */
public class CheckList<T> extends JPanel {

	private static final long serialVersionUID = 1L;

	private ArrayList<T> items = new ArrayList<T>();

	private ArrayList<JCheckBox> boxes = new ArrayList<JCheckBox>();

	public CheckList() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public void addItem(T item, boolean ticked) {
		JCheckBox box = new JCheckBox(item.toString(), ticked);
		box.setOpaque(false);
		items.add(item);
		boxes.add(box);
		add(box);
	}

	/**
	 * @return the ticked items in the order they were added
	 */
	public ArrayList<T> getSelectedItems() {
		ArrayList<T> selected = new ArrayList<T>();
		for (int i = 0; i < items.size(); i++) {
			if (boxes.get(i).isSelected())
				selected.add(items.get(i));
		}
		return selected;
	}
}

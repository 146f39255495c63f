/*
 * Builds a popup from labels, commands and icon paths, attaching the listeners gathered so far
 * straight to each new item and keeping a command-to-item lookup.
 */
package de.galrovex.common.ui;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu whose items are found by action command; its listeners are added before the items.
 */
public class PopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	private Hashtable<String, JMenuItem> items = new Hashtable<String, JMenuItem>();

	private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

	public void addMenuItem(String label, String command, String icon, String tooltip) {
		JMenuItem item = new JMenuItem(label, ApplicationFrame.getIcon(icon));
		item.setActionCommand(command);
		item.setToolTipText(tooltip);
		for (ActionListener listener : listeners)
			item.addActionListener(listener);
		// A repeated command replaces the lookup entry, though both items stay in the popup.
		items.put(command, item);
		add(item);
	}

	public JMenuItem getMenuItem(String command) {
		return items.get(command);
	}

	public void addActionListener(ActionListener listener) {
		// There is no duplicate check: a listener added twice is attached twice to each later item
		// and runs twice per click.
		listeners.add(listener);
	}
}

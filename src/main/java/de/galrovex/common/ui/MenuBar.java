/*
 * Builds menus from labels and icon paths and keeps name and command lookups. The bar registers
 * itself as the one listener of each item, so actionPerformed relays every item event to its own
 * list, in the order the listeners were added.
 */
package de.galrovex.common.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Menu bar whose menus are found by name and whose items by action command. Every item's action
 * reaches every listener once, whenever the listener was added.
 */
public class MenuBar extends JMenuBar implements ActionListener {

	private static final long serialVersionUID = 1L;

	private Hashtable<String, JMenu> menus = new Hashtable<String, JMenu>();

	private Hashtable<String, JMenuItem> items = new Hashtable<String, JMenuItem>();

	private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

	public void addMenu(String label, String name, String icon) {
		JMenu menu = new JMenu(label);
		menu.setIcon(ApplicationFrame.getIcon(icon));
		// A second menu with the same name replaces the lookup entry, while the first menu stays
		// on the bar.
		menus.put(name, menu);
		add(menu);
	}

	public void addMenuItem(String menuName, String label, String command, String icon, String tooltip) {
		JMenuItem item = new JMenuItem(label, ApplicationFrame.getIcon(icon));
		item.setActionCommand(command);
		item.setToolTipText(tooltip);
		item.addActionListener(this);
		// Items are keyed by command; a repeated command leaves only the newest item reachable
		// through getMenuItem.
		items.put(command, item);
		// The menu must be added first: an unknown name gives null here and a
		// NullPointerException.
		getMenu(menuName).add(item);
	}

	public JMenu getMenu(String name) {
		return menus.get(name);
	}

	public JMenuItem getMenuItem(String command) {
		return items.get(command);
	}

	public void addActionListener(ActionListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void actionPerformed(ActionEvent e) {
		for (ActionListener listener : listeners)
			listener.actionPerformed(e);
	}
}

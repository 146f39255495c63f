package de.galrovex.common.ui;

import java.util.prefs.Preferences;

/**
 * The preferences node of an application, below the user's root.
 */
public class ApplicationPreferences {

	private Preferences root;

	public ApplicationPreferences(String name) {
		root = Preferences.userRoot().node(name);
	}

	/**
	 * @return the child node of the given name
	 */
	public Preferences getNode(String name) {
		return root.node(name);
	}
}

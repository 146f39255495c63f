/*
 * A file chooser filter that passes directories, so the user can navigate, and names ending in
 * .lax in any case, such as refs.LAX.
 */
package de.galrovex.literature.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class LaxFilter extends FileFilter {
	public boolean accept(File file) {
		if ((file.getName().toLowerCase().endsWith(".lax")) || (file.isDirectory())) {
			return true;
		}
		return false;
	}

	public String getDescription() {
		return "Lax file";
	}
}

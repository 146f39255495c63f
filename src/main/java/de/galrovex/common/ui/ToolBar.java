package de.galrovex.common.ui;

import javax.swing.JToolBar;

/**
 * A fixed row of buttons.
 */
public class ToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	public ToolBar() {
		setFloatable(false);
	}
}

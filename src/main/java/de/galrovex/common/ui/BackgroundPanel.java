package de.galrovex.common.ui;

import javax.swing.JPanel;

/**
 * The panel the screens are built on.
 */
public class BackgroundPanel extends JPanel {

	private static final long serialVersionUID = 1L;
}

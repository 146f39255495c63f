package de.galrovex.common.ui;

import javax.swing.JButton;

/**
 * Button that sends an action command; label and icon may be null.
 */
public class ActionButton extends JButton {

	private static final long serialVersionUID = 1L;

	public ActionButton(String label, String command, String icon, String tooltip) {
		super(label, ApplicationFrame.getIcon(icon));
		setActionCommand(command);
		setToolTipText(tooltip);
	}
}

package de.galrovex.common.ui;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Shows the message below the logo; the message begins with blank lines that leave room for it.
 */
public class AboutDialog {

	public AboutDialog(ApplicationFrame frame, String title, String message) {
		final ImageIcon logo = ApplicationFrame.getIcon("images/logo.png");
		JTextArea text = new JTextArea(message) {
			private static final long serialVersionUID = 1L;

			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				logo.paintIcon(this, g, (getWidth() - logo.getIconWidth()) / 2, 0);
			}
		};
		text.setEditable(false);
		text.setOpaque(false);
		JOptionPane.showMessageDialog(frame, text, title, JOptionPane.PLAIN_MESSAGE);
	}
}

/*
 * Builds a legend from pairs of labels added in order: a filled square, then its caption.
 */
package de.galrovex.common.ui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Explains colours: each item is a colour box followed by its text.
 */
public class LegendPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public LegendPanel() {
		setOpaque(false);
	}

	public void addItem(Color color, String text) {
		JLabel box = new JLabel();
		// A JLabel is transparent by default, so without this its background colour would not be
		// painted.
		box.setOpaque(true);
		box.setBackground(color);
		box.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		box.setPreferredSize(new Dimension(12, 12));
		add(box);
		add(new JLabel(text));
	}
}

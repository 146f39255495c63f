/*
 * Keeps a file path as editable text; the browse button opens a file chooser and writes the
 * absolute path of an approved choice into the same field that getFilename reads.
 */
package de.galrovex.common.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Text field for a file name with a button that chooses the file.
 */
public class FileField extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JTextField filename = new JTextField(30);

	public FileField() {
		setLayout(new BorderLayout());
		setOpaque(false);
		JButton browse = new JButton("...");
		browse.addActionListener(this);
		add(filename, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
	}

	public void setFilename(String filename) {
		this.filename.setText(filename);
	}

	public String getFilename() {
		return filename.getText();
	}

	public void actionPerformed(ActionEvent e) {
		// The text currently in the field is handed to the chooser as its starting directory path.
		JFileChooser fileChooser = new JFileChooser(getFilename());
		// Cancelling or closing the chooser leaves the typed text untouched.
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			setFilename(fileChooser.getSelectedFile().getAbsolutePath());
	}
}

/*
 * Shows the BibTeX text of a list of literature entries in a Courier text area. The constructor
 * only stores the list and builds the area. The text is built anew each time showDialog runs, by
 * joining each entry's toBIBTex output followed by a blank line, and only after that is the
 * inherited showDialog called.
 */
package de.galrovex.literature.ui;

import de.galrovex.LiteratureArchive;
import de.galrovex.common.ui.ApplicationDialog;
import de.galrovex.common.ui.ApplicationFrame;
import de.galrovex.common.ui.ExceptionDialog;
import de.galrovex.literature.LiteratureData;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog zum Exportieren der markierten Literatureintraege als BIBTex.
 */
public class BIBTexDialog extends ApplicationDialog {
	private static final long serialVersionUID = 1L;

	private JTextArea textArea = new JTextArea();

	private ArrayList<LiteratureData> literatures;

	public BIBTexDialog(ApplicationFrame frame, ArrayList<LiteratureData> literatures) {
		super(frame, "BibTex", 600, 400, false, false, true);

		this.literatures = literatures;

		JScrollPane scrollPane = new JScrollPane(this.textArea);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		getContentPanel().add(scrollPane, BorderLayout.CENTER);

		Font font = new Font("Courier", Font.PLAIN, 12);
		this.textArea.setFont(font);
	}

	public void showDialog() {
		// If an entry throws, the loop stops and the error is shown, but the entries joined before
		// it are still put into the area.
		String bibtex = "";
		try {
			for (LiteratureData literature : this.literatures) {
				bibtex = bibtex + literature.toBIBTex() + "\n\n";
			}
		} catch (Exception e) {
			ExceptionDialog.show(LiteratureArchive.getInstance(), e);
		}
		this.textArea.setText(bibtex);

		super.showDialog();
	}
}

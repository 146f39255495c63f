/*
 * Shows one LiteratureData record as read-only HTML in a scrolling editor pane. setLiterature
 * rebuilds the whole page on each call: the title as a heading, the author in blue, then year and
 * organisation, a line joining journal, booktitle, edition and publisher with blue bars, and last
 * the abstract and note as paragraphs. Fields that are blank are left out, and a null record
 * empties the pane.
 */
package de.galrovex.literature.ui;

import de.galrovex.common.ui.BackgroundPanel;
import de.galrovex.literature.LiteratureData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class LiteratureHtmlPanel extends BackgroundPanel {

	private static final long serialVersionUID = 1L;
	
	private JEditorPane editor = new JEditorPane();
	private JScrollPane scrollPane;
	
	public LiteratureHtmlPanel() {

		this.setBorder(BorderFactory.createEmptyBorder());
		this.setLayout(new BorderLayout());
			
		editor.setEditable(false);
		editor.setContentType("text/html");
		editor.setBorder(BorderFactory.createLineBorder(Color.WHITE, 5));
		
		scrollPane = new JScrollPane(editor);
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		
		this.add(scrollPane, BorderLayout.CENTER);
		
		// Sets only the starting size; the BorderLayout lets the scroll pane fill whatever space
		// the panel gets.
		this.setPreferredSize(new Dimension(100, 200));
		
	}
	
	/**
	 * Null, empty and whitespace-only strings all count as blank, so a field holding "  " adds no
	 * empty heading and no stray separator.
	 */
	private boolean isBlank(String string) {
		if(string == null) return true;
		if(string.trim().length() == 0) return true;
		return false;
	}
	
	public void setLiterature(LiteratureData literature) {
		
		if(literature == null) {
			editor.setText("<html></html>");
			return;
		}
		
		StringBuffer html = new StringBuffer();

		html.append("<html><style>body{font-family:Avalon,Wide Latin;}</style><body>"); //$NON-NLS-1$
		
		if(!isBlank(literature.title)) {
			html.append("<h3>").append(literature.title).append("</h3>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		if(!isBlank(literature.author)) {
			html.append("<font color=\"blue\">").append(literature.author).append("</font><br/>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// A year of 0 or less is taken as unset and left out.
		if(literature.year > 0) {
			html.append(literature.year).append("<br/>"); //$NON-NLS-1$
		}
		
		if(!isBlank(literature.organisation)) {
			html.append(literature.organisation).append("<br/>"); //$NON-NLS-1$ 
		}
		
		// Tracks whether any of the four fields has been written yet, so a bar goes only between
		// present values: with journal blank and booktitle and publisher set, the line reads
		// "Booktitle | Publisher" with no leading bar.
		boolean used = false;
		
		if(!isBlank(literature.journal)) {
			used = true;
			html.append(literature.journal);
		}
		if(!isBlank(literature.booktitle)) {
			if(used) html.append(" <font color=\"blue\">|</font> ");
			used = true;
			html.append(literature.booktitle);
		}
		if(!isBlank(literature.edition)) {
			if(used) html.append(" <font color=\"blue\">|</font> ");
			used = true;
			html.append(literature.edition);
		}
		if(!isBlank(literature.publisher)) {
			if(used) html.append(" <font color=\"blue\">|</font> ");
			used = true;
			html.append(literature.publisher);
		}	
		
		if(!isBlank(literature.abstr)) {
			html.append("<p>").append(replace(literature.abstr)); //$NON-NLS-1$
		}	
		if(!isBlank(literature.note)) {
			html.append("<p>").append(replace(literature.note)); //$NON-NLS-1$
		}	
		
		html.append("</body></html>");
		editor.setText(html.toString());
	}
	
	/**
	 * Turns blank lines into paragraph tags and single breaks into <br>. The double-break rules
	 * run first, so "a\r\n\r\nb" becomes "a<p>b" rather than two <br> tags. The "\r\n" rule runs
	 * before "\r" and "\n", so "a\r\nb" yields one <br>, not two.
	 */
	private String replace(String src) {
		src = src.replace("\r\r", "<p>"); //$NON-NLS-1$
		src = src.replace("\n\n", "<p>"); //$NON-NLS-1$
		src = src.replace("\r\n\r\n", "<p>"); //$NON-NLS-1$
		
		src = src.replace("\r\n", "<br>"); //$NON-NLS-1$
		src = src.replace("\r", "<br>"); //$NON-NLS-1$
		src = src.replace("\n", "<br>"); //$NON-NLS-1$
		
		return src;
	}
}

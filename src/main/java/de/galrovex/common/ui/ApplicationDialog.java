package de.galrovex.common.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog of an ApplicationFrame with a content panel and, at the bottom, a status bar beside
 * the chosen OK, Cancel and Close buttons. OK calls commit() and closes the dialog.
 */
public class ApplicationDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	protected ApplicationFrame frame;

	private JPanel contentPanel = new BackgroundPanel();

	private JPanel statusBar = new BackgroundPanel();

	private JButton okButton = new JButton("OK");

	private JButton cancelButton = new JButton("Cancel");

	private JButton closeButton = new JButton("Close");

	public ApplicationDialog(ApplicationFrame frame, String title, int width, int height, boolean ok,
			boolean cancel, boolean close) {
		super(frame, title, true);
		this.frame = frame;

		contentPanel.setLayout(new BorderLayout());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel south = new BackgroundPanel();
		south.setLayout(new BorderLayout());
		south.add(statusBar, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.EAST);
		add(contentPanel, BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);

		addButton(buttons, okButton, ok);
		addButton(buttons, cancelButton, cancel);
		addButton(buttons, closeButton, close);

		setSize(width, height);
	}

	private void addButton(JPanel buttons, JButton button, boolean visible) {
		if (visible) {
			button.addActionListener(this);
			buttons.add(button);
		}
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	public JPanel getStatusBar() {
		return statusBar;
	}

	/**
	 * Shows the dialog centred on its frame and returns when it is closed.
	 */
	public void showDialog() {
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	/**
	 * Takes over the input; called by OK.
	 */
	public void commit() {
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			commit();
			dispose();
		} else if (e.getSource() == cancelButton || e.getSource() == closeButton) {
			dispose();
		}
	}
}

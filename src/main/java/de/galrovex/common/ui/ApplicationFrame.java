package de.galrovex.common.ui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Main window of an application: tool bar on top, desktop panel in the centre and status bar at
 * the bottom. Its preferences node is named after the application.
 */
public class ApplicationFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private ApplicationPreferences preferences;

	private JPanel desktopPanel = new BackgroundPanel();

	private JPanel statusBar = new BackgroundPanel();

	private ToolBar toolBar = new ToolBar();

	/**
	 * @param maximized
	 *            opens the window maximised
	 */
	public ApplicationFrame(String title, String name, boolean maximized) {
		super(title);
		this.preferences = new ApplicationPreferences(name);

		desktopPanel.setLayout(new BorderLayout());
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(desktopPanel, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		setJMenuBar(new MenuBar());

		setSize(1024, 768);
		setLocationRelativeTo(null);
		if (maximized)
			setExtendedState(MAXIMIZED_BOTH);

		// closing the window ends the program the same way as exit()
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}

			public void windowActivated(WindowEvent e) {
				gainedFocus();
			}
		});
	}

	/**
	 * Loads an image resource; null gives no icon.
	 */
	static ImageIcon getIcon(String icon) {
		if (icon == null)
			return null;
		return new ImageIcon(ClassLoader.getSystemResource(icon));
	}

	public ApplicationPreferences getPreferences() {
		return preferences;
	}

	public JPanel getDesktopPanel() {
		return desktopPanel;
	}

	public JPanel getStatusBar() {
		return statusBar;
	}

	public ToolBar getToolBar() {
		return toolBar;
	}

	@Override
	public MenuBar getJMenuBar() {
		return (MenuBar) super.getJMenuBar();
	}

	/**
	 * Ends the application after beforeExit.
	 */
	public void exit() {
		beforeExit();
		System.exit(0);
	}

	/**
	 * Called by exit before the application ends.
	 */
	public void beforeExit() {
	}

	/**
	 * Called each time the window is activated.
	 */
	public void gainedFocus() {
	}
}

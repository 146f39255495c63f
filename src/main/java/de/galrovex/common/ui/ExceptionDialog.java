package de.galrovex.common.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Logs an exception and shows its message in an error dialog.
 */
public class ExceptionDialog {

	private static final Log log = LogFactory.getLog(ExceptionDialog.class);

	public static void show(Component parent, Throwable ex) {
		log.error(ex.getMessage(), ex);
		JOptionPane.showMessageDialog(parent, String.valueOf(ex.getMessage()), "Error",
				JOptionPane.ERROR_MESSAGE);
	}
}

/*
 * Checked exception carrying only a message, thrown by the data-access layer.
 */
package de.galrovex.dao;

public class DAOException extends Exception {
    private static final long serialVersionUID = 1L;

    public DAOException(String msg) {
        super(msg);
    }
}

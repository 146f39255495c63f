/*
 * Database backend contract: schema version lookup and new JDBC connections.
 */
package de.galrovex.database;

import java.sql.Connection;
import java.sql.SQLException;

public interface DBAccess {
    public int getVersion() throws SQLException;
    public Connection getConnection() throws SQLException;
}

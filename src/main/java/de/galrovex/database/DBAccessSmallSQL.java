/*
 * Gives lazily created single access to a SmallSQL database named db; getConnection opens a new
 * connection on each call, which the caller must close.
 */
package de.galrovex.database;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBAccessSmallSQL implements DBAccess {
    private static DBAccessSmallSQL _instance = null;
    private String driver = "smallsql.database.SSDriver";
    private String url = "jdbc:smallsql:db";
    private int version;

    private DBAccessSmallSQL() throws ClassNotFoundException, FileNotFoundException, IOException, SQLException {
        // Loading the class registers the driver with DriverManager for jdbc:smallsql URLs.
        Class.forName(driver);

        checkVersion();
    }

    private void checkVersion() throws SQLException {

    }

    public int getVersion() {
        return version;
    }

    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url);
    }

    /**
     * Later calls return the instance created by the first call.
     */
    public static DBAccessSmallSQL getInstance() throws Exception {
        if (_instance == null)
            _instance = new DBAccessSmallSQL();
        return _instance;
    }
}

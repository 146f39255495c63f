/*
 * Gives lazily created single access to an embedded Derby database and makes sure it holds a
 * readable version table before anything else uses it. The constructor loads the driver and runs
 * the version check once. After that, getVersion reads the stored number and getConnection opens a
 * new connection on each call, which the caller must close.
 */
package de.galrovex.database;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBAccessDerby implements DBAccess {
    private static final Log log = LogFactory.getLog(DBAccessDerby.class);
    private static DBAccessDerby _instance = null;
    private String driver = "org.apache.derby.jdbc.EmbeddedDriver";
    /**
     * create=true makes Derby create derbyDB on the first connect instead of failing.
     */
    private String url = "jdbc:derby:derbyDB;create=true";

    private DBAccessDerby() throws ClassNotFoundException, FileNotFoundException, IOException, SQLException {
        Class.forName(driver);

        checkVersion();
    }

    /**
     * If the version table cannot be read, it is (re)created and set to version 1.
     */
    private void checkVersion() throws SQLException {
        Connection con = null;
        Statement stmt = null;
        ResultSet res = null;
        try {
            con = DriverManager.getConnection(url);
            stmt = con.createStatement();
            res = stmt.executeQuery("select * from version");
            // On an empty table next() returns false and the getInt below throws, so an empty
            // table is repaired just like a missing one.
            res.next();
            res.getInt("version");
        } catch (Exception e) {
            // Without a statement the database itself could not be opened, e.g. because another
            // process holds it: that is the error to report.
            if (stmt == null)
                throw e;
            try {
                log.info("Older version of database found (0)");
                // table does not exists
                stmt.executeUpdate("create table version (version integer)");
            } catch (Exception e1) {
                // Creation fails if the table exists but could not be read, e.g. when it is empty;
                // dropping it first lets the second create succeed.
                try {
                    stmt.executeUpdate("drop table version");
                } catch (Exception e2) {
                }
                stmt.executeUpdate("create table version (version integer)");
            }
            // Either way the table is now new and empty, so it gets exactly one row.
            stmt.executeUpdate("insert into version (version) values (1)");
        } finally {
            // Separate catches mean that a null resource from an earlier failure, or a failing
            // close, does not stop the other closes.
            try { res.close(); } catch (Exception e) {}
            try { stmt.close(); } catch (Exception e) {}
            try { con.close(); } catch (Exception e) {}
        }
    }

    public int getVersion() throws SQLException {
        Connection con = null;
        Statement stmt = null;
        ResultSet res = null;
        try {
            con = DriverManager.getConnection(url);
            stmt = con.createStatement();
            res = stmt.executeQuery("select * from version");
            res.next();
            return res.getInt("version");
        } catch (SQLException e) {
            throw e;
        } finally {
            try { res.close(); } catch (Exception e) {}
            try { stmt.close(); } catch (Exception e) {}
            try { con.close(); } catch (Exception e) {}
        }
    }

    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url);
    }

    public static DBAccessDerby getInstance() throws Exception {
        if (_instance == null) {
            _instance = new DBAccessDerby();
        }
        return _instance;
    }
}

/*
 * Creates an older-style Derby database in db/ through JDBC, then checks that the first start of
 * the program, run in a JVM of its own, carries its entries and categories over, and that a later
 * start in this JVM lists the two titles exactly once.
 */
package de.galrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A working folder with an older database in db/ is carried over at the first start only.
 */
public class MigrationTest {

	@Test
	public void firstStartCopiesTheOldDatabaseOnce() throws Exception {
		Gui.clean();
		try (Connection con = DriverManager.getConnection("jdbc:derby:db;create=true");
				Statement stmt = con.createStatement()) {
			stmt.executeUpdate("create table literature_category (id varchar(32), name varchar(255))");
			stmt.executeUpdate("create table literature (id varchar(32), type varchar(32), title varchar(255), isbn varchar(64), author varchar(255), journal varchar(255), \"year\" integer, \"month\" integer, volume varchar(32), number varchar(32), pages varchar(32), abstract long varchar, publisher varchar(255), address varchar(255), edition varchar(255), note long varchar, booktitle varchar(255), editor varchar(255), organisation varchar(255), cite varchar(32), categoryid varchar(32))");
			stmt.executeUpdate("insert into literature_category (id, name) values ('old', 'Old Category')");
			// Twelve empty strings fill the columns from volume to cite, between month and
			// categoryid.
			String empty = ", '', '', '', '', '', '', '', '', '', '', '', '', ";
			stmt.executeUpdate("insert into literature values ('one', 'BOOK', 'Old Sorted', '', '', '', 1990, -1" + empty + "'old')");
			// categoryid 'NONE' matches no category and is expected to come out as -Unsorted-.
			stmt.executeUpdate("insert into literature values ('two', 'MISC', 'Old Unsorted', '', '', '', -1, -1" + empty + "'NONE')");
		}
		try {
			// Derby reports a successful shutdown by throwing SQLException, so it is caught and
			// ignored; the shutdown lets the program's own start open db.
			DriverManager.getConnection("jdbc:derby:db;shutdown=true");
		} catch (SQLException closed) {
		}

		// The first start prints each entry as title|category.
		String first = Restart.run("exit", 200);
		assertTrue(first, first.contains("Old Sorted|Old Category\nOld Unsorted|-Unsorted-\n"));

		List<String> titles = new ArrayList<String>();
		// Exactly these two titles, so the copy from db/ is not repeated on the second start.
		Gui.start().getLiteratureTable().getVisibleLiterature().forEach(l -> titles.add(l.title));
		assertEquals("[Old Sorted, Old Unsorted]", titles.toString());
	}
}

package de.galrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JSplitPane;

import org.junit.Test;

/**
 * BibTex > Exit and closing the window store the divider position for the next start; a start
 * while another program holds the database reports why it failed.
 */
public class ExitTest {

	@Test
	public void exitAndClosingStoreTheDividerForTheNextStartAndASecondStartFails() throws Exception {
		Gui.clean();
		Restart.run("exit", 150);
		String second = Restart.run("close", 180);
		assertTrue(second, second.contains("divider=150"));

		LiteratureArchive archive = Gui.start();
		assertEquals(180, Gui.find(archive, JSplitPane.class, s -> true).getDividerLocation());

		String held = Restart.run("second", 0);
		assertTrue(held, held.contains("Reading literature failed") && held.contains("Failed to start database 'derbyDB'"));
	}
}

package de.galrovex;

import static org.junit.Assert.assertEquals;

import de.galrovex.literature.LiteratureData;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * One start of LiteratureArchive in a JVM of its own, in the test's working folder: it prints the
 * divider position and the table's entries, then sets the divider and ends the program by
 * BibTex > Exit ("exit") or by closing the window ("close"). With "second" it prints the message
 * and log of a start that finds the database held by another program.
 */
public class Restart {

	public static void main(String[] args) throws Exception {
		if (args[0].equals("second")) {
			// a start while another program holds the database: print what it shows and logs
			System.setErr(System.out);
			new Thread(() -> {
				try {
					System.out.println(Gui.message(Gui.dialog("Message")));
				} catch (Throwable e) {
				}
				System.exit(0);
			}).start();
		}
		LiteratureArchive.main(new String[0]);
		LiteratureArchive archive = LiteratureArchive.getInstance();
		SwingUtilities.invokeAndWait(() -> {
			JSplitPane splitPane = Gui.find(archive, JSplitPane.class, s -> true);
			System.out.println("divider=" + splitPane.getDividerLocation());
			for (LiteratureData literature : archive.getLiteratureTable().getVisibleLiterature())
				System.out.println(literature.title + "|" + literature.category);
			splitPane.setDividerLocation(Integer.parseInt(args[1]));
		});
		SwingUtilities.invokeAndWait(() -> {
			if (args[0].equals("exit"))
				archive.getJMenuBar().getMenuItem("exit").doClick();
			else
				archive.dispatchEvent(new WindowEvent(archive, WindowEvent.WINDOW_CLOSING));
		});
	}

	/** Runs one start and returns what it printed. */
	static String run(String end, int divider) throws Exception {
		File output = File.createTempFile("restart", ".out", new File("").getAbsoluteFile());
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
				"-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
				"-cp", System.getProperty("java.class.path"), Restart.class.getName(), end,
				Integer.toString(divider)).redirectOutput(output).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		process.waitFor(120, TimeUnit.SECONDS);
		assertEquals(0, process.exitValue());
		return new String(java.nio.file.Files.readAllBytes(output.toPath()));
	}
}

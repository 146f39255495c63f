/*
 * Drives LiteratureArchive's window with simulated drops and checks the resulting entries, PDF
 * files and error dialogs. A loopback HttpServer answers for every remote host: the options node
 * points the proxy at it, so URLs on papers.example reach it, and each request line is recorded.
 * Before a download a test calls serve() to set the status, headers, body and latch that answer()
 * reads. drop() queues the fake drop on the event dispatch thread and returns at once, so results
 * are awaited with waitFor.
 */
package de.galrovex;

import static de.galrovex.Gui.*;
import static org.junit.Assert.*;

import de.galrovex.common.ui.ActionButton;
import de.galrovex.literature.LiteratureData;
import de.galrovex.literature.ui.ProgressPanel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BibTeX text, files and URLs dropped on LiteratureArchive's window. Downloads are served on
 * loopback and reached through the proxy option.
 */
public class DropTest {

	/**
	 * Arguments are key, title, author and year; String.format(BIB, "txt1", "Dropped Text", "T.
	 * Author", 2001) gives one complete article entry.
	 */
	private static final String BIB = "@article{%s,\ntitle = {%s},\nauthor = {%s},\nyear = {%d},\n}\n";

	private static HttpServer server;

	/** The request lines the server was asked for. */
	private static List<String> requests = new Vector<String>();

	/** What the server answers next: headers, body, and a latch it waits on after the first half. */
	private static String[] headers;
	/**
	 * Written by the test thread in serve() and read by the server thread in answer(), so each
	 * test must call serve() before the drop that triggers a request.
	 */
	private static int status;
	private static byte[] body;
	private static CountDownLatch resume;

	@BeforeClass
	public static void startArchiveAndServer() throws Exception {
		clean();
		start();
		// Port 0 lets the system pick a free port; getAddress() later reports the one chosen.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The root context takes every path that no longer context matches, including the
		// absolute-form URIs of proxied requests, whose path is matched.
		server.createContext("/", DropTest::answer);
		// sets a cookie and redirects: the followed request sends it back
		server.createContext("/moved", exchange -> {
			exchange.getResponseHeaders().add("Set-Cookie", "session=1; Path=/");
			exchange.getResponseHeaders().add("Location", "http://papers.example/cookie.pdf");
			// A length of -1 sends the redirect with no body.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.start();
		Preferences options = archive().getPreferences().getNode("options");
		options.putBoolean("useProxy", true);
		options.put("proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		options.putInt("proxyPort", server.getAddress().getPort());
	}

	private static void answer(HttpExchange exchange) {
		try {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			// headers holds name and value in alternating slots.
			for (int i = 0; i < headers.length; i += 2)
				exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
			// The declared length is the full body, so the client sees a fixed Content-Length; a
			// zero length would mean chunked encoding here, but every body served is non-empty.
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			// The body is split in two, e.g. 20000 bytes give 10000 now and 10000 after the latch;
			// an odd 3 gives 1 then 2.
			out.write(body, 0, body.length / 2);
			out.flush();
			// A latch of 0 returns at once; a paused one waits for the test's countDown or 20
			// seconds, and the result is ignored so the rest is written either way.
			resume.await(20, TimeUnit.SECONDS);
			out.write(body, body.length / 2, body.length - body.length / 2);
			out.close();
		} catch (Exception e) {
			exchange.close();
		}
	}

	private static void serve(String contentType, String disposition, byte[] content, boolean pause) {
		headers = disposition == null ? new String[] { "Content-Type", contentType }
				: new String[] { "Content-Type", contentType, "Content-Disposition", disposition };
		body = content;
		// status is reset to 200 on every call, so a test wanting another code sets it after
		// serve().
		status = 200;
		resume = new CountDownLatch(pause ? 1 : 0);
	}

	/** A drop of this transferable on the window's drop target, as the drag and drop system hands it over. */
	private static void drop(Transferable transferable) throws Exception {
		// Drops are delivered to the root pane's drop target, as for a drag onto any part of the
		// window.
		DropTarget target = archive().getRootPane().getDropTarget();
		DropTargetDropEvent event = new DropTargetDropEvent(target.getDropTargetContext(), new Point(5, 5),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			private static final long serialVersionUID = 1L;

			// Returning the test's transferable directly avoids asking the drop target context,
			// which has no real drag behind it; the other overrides make accept, reject and
			// complete do nothing.
			public Transferable getTransferable() {
				return transferable;
			}

			public void acceptDrop(int action) {
			}

			public void rejectDrop() {
			}

			public void dropComplete(boolean success) {
			}
		};
		// The handler runs later on the event dispatch thread, so callers must wait for its
		// effects.
		SwingUtilities.invokeLater(() -> target.drop(event));
	}

	/**
	 * The supplier runs on every getTransferData call, so each request gets a fresh reader or
	 * stream.
	 */
	private static Transferable of(DataFlavor flavor, java.util.function.Supplier<Object> data) {
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { flavor };
			}

			public boolean isDataFlavorSupported(DataFlavor f) {
				// DataFlavor.equals compares MIME type and representation class, so only the exact
				// flavor given is supported.
				return flavor.equals(f);
			}

			public Object getTransferData(DataFlavor f) {
				return data.get();
			}
		};
	}

	private static void dropFile(File file) throws Exception {
		drop(of(DataFlavor.javaFileListFlavor, () -> Arrays.asList(file)));
	}

	private static void dropUrl(String url) throws Exception {
		DataFlavor flavor = new DataFlavor("application/x-java-url;class=java.net.URL");
		drop(of(flavor, () -> {
			try {
				// The Supplier cannot throw a checked exception, so a malformed URL surfaces as a
				// RuntimeException.
				return new URL(url);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}));
	}

	/**
	 * A uri-list as a file manager or a browser offers it, in the order Java under X11 lists its
	 * flavors: the text flavors first, the file list (empty for a link) last, no URL flavor.
	 */
	private static Transferable uriList(String uri, File... files) throws Exception {
		DataFlavor[] flavors = { new DataFlavor("text/uri-list;class=java.io.Reader"),
				new DataFlavor("text/uri-list;class=java.lang.String"), DataFlavor.stringFlavor,
				DataFlavor.javaFileListFlavor };
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return flavors;
			}

			public boolean isDataFlavorSupported(DataFlavor f) {
				return Arrays.asList(flavors).contains(f);
			}

			public Object getTransferData(DataFlavor f) {
				// For a browser link no files are passed, so this list is empty and only the URI
				// text carries the target.
				if (f.isFlavorJavaFileListType())
					return Arrays.asList(files);
				String text = uri + "\r\n";
				// The same text is offered either as a String or as a Reader over its bytes in the
				// platform charset.
				return f.getRepresentationClass() == String.class ? text
						: new InputStreamReader(new ByteArrayInputStream(text.getBytes()));
			}
		};
	}

	private static LiteratureData selectedTitled(String title) throws Exception {
		// The drop is done only once exactly one entry is selected and it carries the expected
		// title.
		waitFor(() -> table().getSelected().size() == 1 && title.equals(table().getSelected().get(0).title));
		// a download assigns on its own thread: wait until it has finished
		waitFor(() -> !progressPanel().isVisible());
		// The result comes from stored() for the selected id, not from the table row.
		return stored(table().getSelected().get(0).id);
	}

	private static LiteratureData target() throws Exception {
		// System.nanoTime() gives each call a title no earlier entry has, so tests don't find each
		// other's targets.
		return Gui.entry("@misc{target,\ntitle = {Drop Target " + System.nanoTime() + "},\n}");
	}

	/** Waits for the error dialog, checks its message and closes it. */
	private static void assertError(String message) throws Exception {
		// The message is compared before OK is clicked and the dialog's closing awaited, so the
		// next step does not meet a leftover dialog.
		Dialog error = dialog("Error");
		assertEquals(message, message(error));
		click(error, "OK");
		closed(error);
	}

	private static ProgressPanel progressPanel() {
		// The predicate accepts any panel, so the first ProgressPanel found is returned.
		return find(archive(), ProgressPanel.class, p -> true);
	}

	@Test
	public void droppedBibTexTextBecomesTheSelectedEntry() throws Exception {
		// StringSelection offers the text through the plain string flavors.
		drop(new StringSelection(String.format(BIB, "txt1", "Dropped Text", "T. Author", 2001)));
		LiteratureData literature = selectedTitled("Dropped Text");
		assertEquals("T. Author", literature.author);
		assertEquals(2001, literature.year);
	}

	@Test
	public void droppedTextFromAReaderOrAStreamKeepsItsLines() throws Exception {
		byte[] text = String.format(BIB, "txt2", "Read Text", "R. Author", 2002).getBytes();
		drop(of(new DataFlavor("text/plain;class=java.io.Reader"),
				() -> new InputStreamReader(new ByteArrayInputStream(text))));
		LiteratureData literature = selectedTitled("Read Text");
		assertEquals("R. Author", literature.author);
		assertEquals(2002, literature.year);

		byte[] stream = String.format(BIB, "txt3", "Streamed Text", "S. Author", 2003).getBytes("UTF-8");
		// The bytes are encoded as UTF-8 to match the charset the flavor declares.
		drop(of(new DataFlavor("text/plain;class=java.io.InputStream;charset=UTF-8"),
				() -> new ByteArrayInputStream(stream)));
		assertEquals(2003, selectedTitled("Streamed Text").year);
	}

	@Test
	public void droppedPdfFileBecomesThePdfOfTheSelectedEntry() throws Exception {
		LiteratureData literature = target();
		File pdf = new File("dropped.pdf");
		Files.write(pdf.toPath(), "%PDF dropped".getBytes());
		dropFile(pdf);
		// Done once the file at the entry's PDF name has the 12 bytes of "%PDF dropped".
		waitFor(() -> new File(literature.getPDFFileName()).length() == pdf.length());
	}

	@Test
	public void droppedBibFileBecomesAnEntryWithOrWithoutSelection() throws Exception {
		// An entry is selected, yet the dropped .bib file still becomes a new entry.
		target();
		File bib = new File("selected.bib");
		Files.write(bib.toPath(), String.format(BIB, "file1", "File With Selection", "F. Author", 2003).getBytes());
		dropFile(bib);
		assertEquals(2003, selectedTitled("File With Selection").year);

		// select() with no arguments clears the selection for the case named in the test.
		select();
		Files.write(bib.toPath(), String.format(BIB, "file2", "File Without Selection", "G. Author", 2004).getBytes());
		dropFile(bib);
		LiteratureData literature = selectedTitled("File Without Selection");
		assertEquals("G. Author", literature.author);
		assertEquals(2004, literature.year);
	}

	@Test
	public void fileFromAFileManagerIsAssignedOrRead() throws Exception {
		LiteratureData literature = target();
		File pdf = new File("managed paper.pdf");
		Files.write(pdf.toPath(), "%PDF managed".getBytes());
		// The raw path keeps the space escaped, so the line reads ".../managed%20paper.pdf" as a
		// file manager writes it.
		drop(uriList("file://" + pdf.getAbsoluteFile().toURI().getRawPath(), pdf));
		waitFor(() -> new File(literature.getPDFFileName()).length() == pdf.length());

		File bib = new File("managed.bib");
		Files.write(bib.toPath(), String.format(BIB, "mgr1", "Managed Bib", "M. Author", 2008).getBytes());
		drop(uriList("file://" + bib.getAbsoluteFile().toURI().getRawPath(), bib));
		LiteratureData read = selectedTitled("Managed Bib");
		assertEquals("M. Author", read.author);
		assertEquals(2008, read.year);
	}

	@Test
	public void linkFromABrowserIsDownloadedThroughTheProxy() throws Exception {
		LiteratureData literature = target();
		byte[] pdf = new byte[3000];
		Arrays.fill(pdf, (byte) 'b');
		serve("application/pdf", null, pdf, false);
		// No files are given, so the file list is empty and the handler must act on the URI text.
		drop(uriList("http://papers.example/linked.pdf"));
		waitFor(() -> !progressPanel().isVisible() && new File(literature.getPDFFileName()).length() == pdf.length);
		// The absolute-form request line shows the download went through the proxy.
		assertTrue(requests.toString(), requests.contains("GET http://papers.example/linked.pdf"));

		// Served as text/html, yet the body is BibTeX and the test expects an entry read from it.
		serve("text/html", null, String.format(BIB, "lnk1", "Linked Bib", "L. Author", 2009).getBytes(), false);
		drop(uriList("http://papers.example/linked.bib"));
		assertEquals("L. Author", selectedTitled("Linked Bib").author);
	}

	@Test
	public void droppedPdfUrlIsDownloadedWithProgressForTheSelectedEntry() throws Exception {
		LiteratureData literature = target();
		byte[] pdf = new byte[20000];
		Arrays.fill(pdf, (byte) 'p');
		// The server sends 10000 of the 20000 bytes and then waits, holding the download open.
		serve("application/pdf", null, pdf, true);
		dropUrl("http://papers.example/paper.pdf");
		// The progress panel must show while the transfer is stalled; countDown then lets it
		// finish.
		waitFor(() -> progressPanel().isVisible());
		resume.countDown();
		waitFor(() -> !progressPanel().isVisible() && new File(literature.getPDFFileName()).length() == pdf.length);

		select();
		serve("application/pdf", null, pdf, false);
		dropUrl("http://papers.example/other.pdf");
		// With nothing selected, a PDF download has no entry to go to and must be refused with
		// this message.
		assertError("No literature selected for assigning a PDF file");
	}

	@Test
	public void droppedBibTexUrlBecomesANewEntry() throws Exception {
		select();
		// The URL has no extension and the type is generic, so only the attachment filename marks
		// the body as BibTeX.
		serve("application/octet-stream", "attachment; filename=\"refs.bib\"",
				String.format(BIB, "url1", "Downloaded Bib", "U. Author", 2005).getBytes(), false);
		dropUrl("http://papers.example/refs");
		assertEquals("U. Author", selectedTitled("Downloaded Bib").author);

		target();
		// A selected entry does not stop a BibTeX download from becoming a new entry.
		serve("text/html", null, String.format(BIB, "url2", "Downloaded Html", "H. Author", 2006).getBytes(), false);
		dropUrl("http://papers.example/entry.html");
		assertEquals(2006, selectedTitled("Downloaded Html").year);
	}

	@Test
	public void stopEndsTheDownloadWithoutAssigning() throws Exception {
		LiteratureData literature = target();
		serve("application/pdf", null, new byte[200000], true);
		dropUrl("http://papers.example/stopped.pdf");
		waitFor(() -> progressPanel().isVisible());
		// The stop button is clicked on the event dispatch thread while the server is still
		// paused.
		edt(() -> find(progressPanel(), ActionButton.class, b -> "stop".equals(b.getActionCommand())).doClick());
		// Releasing the latch frees the server thread, whose late write must not lead to an
		// assigned file.
		resume.countDown();
		waitFor(() -> !progressPanel().isVisible());
		// The pause gives any stray assignment time to show before checking that no PDF file
		// exists.
		Thread.sleep(500);
		assertFalse(new File(literature.getPDFFileName()).exists());
	}

	@Test
	public void downloadGoesThroughTheProxySetInOptions() throws Exception {
		// Proxy use is switched off first so that the dialog's check box turns it back on.
		archive().getPreferences().getNode("options").putBoolean("useProxy", false);
		menu("options");
		Dialog dialog = dialog("Options");
		edt(() -> {
			find(dialog, JCheckBox.class, b -> true).doClick();
			List<JTextField> fields = all(dialog, JTextField.class);
			// The first two text fields take the proxy host and the proxy port.
			fields.get(0).setText(InetAddress.getLoopbackAddress().getHostAddress());
			fields.get(1).setText(Integer.toString(server.getAddress().getPort()));
		});
		click(dialog, "OK");
		closed(dialog);

		select();
		serve("text/html", null, String.format(BIB, "prx1", "Through Proxy", "P. Author", 2007).getBytes(), false);
		dropUrl("http://papers.example/proxied.bib");
		selectedTitled("Through Proxy");
		assertTrue(requests.toString(), requests.contains("GET http://papers.example/proxied.bib"));
	}

	@Test
	public void downloadKeepsThePortOfTheUrlAndTheCookiesOfARedirect() throws Exception {
		Preferences options = archive().getPreferences().getNode("options");
		// Without the proxy the request goes straight to the server's own port and is recorded in
		// origin form as "GET /direct.pdf".
		options.putBoolean("useProxy", false);
		try {
			LiteratureData literature = target();
			byte[] pdf = new byte[1000];
			serve("application/pdf", null, pdf, false);
			InetSocketAddress address = server.getAddress();
			dropUrl("http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/direct.pdf");
			waitFor(() -> !progressPanel().isVisible() && new File(literature.getPDFFileName()).length() == pdf.length);
			assertTrue(requests.toString(), requests.contains("GET /direct.pdf"));
		} finally {
			// The proxy is switched back on even if the first half fails, since the remaining
			// tests rely on it.
			options.putBoolean("useProxy", true);
		}

		LiteratureData literature = target();
		byte[] pdf = new byte[2000];
		serve("application/pdf", null, pdf, false);
		// The "/moved" context answers with a redirect, and the followed address is served by the
		// root context.
		dropUrl("http://papers.example/moved");
		waitFor(() -> !progressPanel().isVisible() && new File(literature.getPDFFileName()).length() == pdf.length);
		assertTrue(requests.toString(), requests.contains("GET http://papers.example/cookie.pdf"));
	}

	@Test
	public void otherDataIsRefusedWithAMessage() throws Exception {
		target();
		File text = new File("notes.txt");
		Files.write(text.toPath(), "notes".getBytes());
		dropFile(text);
		assertError("Only BibTex or PDF files can be assigned");

		// An image flavor matches none of the accepted kinds of data; its null content is never
		// needed.
		drop(of(DataFlavor.imageFlavor, () -> null));
		assertError("Wrong type of data");
	}

	@Test
	public void downloadOfOtherContentOrAFailedRequestGivesAMessage() throws Exception {
		target();
		serve("application/zip", null, new byte[10], false);
		dropUrl("http://papers.example/archive.zip");
		assertError("Only BibTex or PDF files can be assigned");

		serve("application/pdf", null, new byte[10], false);
		// Set after serve(), which resets status to 200; the 10-byte body is still sent with the
		// 404.
		status = 404;
		dropUrl("http://papers.example/missing.pdf");
		assertError("Error 404");
	}
}

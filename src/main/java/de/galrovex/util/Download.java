/*
 * Runs one HTTP GET on a worker thread, saves the response to a temp file and passes that file to
 * LiteratureArchive.assign for the given literature entry. The response counts as BibTeX or PDF by
 * its headers. Any other type, or a status other than 200, ends in an error dialog. While the body
 * is copied, progress events are fired between startProgress and finishProgress. Calling
 * stopDownload from another thread ends the copy loop, and the file is then not assigned. The
 * inner DownloadConnection holds the client and request and releases the connection in the finally
 * block.
 */
package de.galrovex.util;

import de.galrovex.LiteratureArchive;
import de.galrovex.common.ui.ExceptionDialog;
import de.galrovex.common.ui.ProgressWorker;
import de.galrovex.common.util.FileHelper;
import de.galrovex.literature.LiteratureData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class Download extends ProgressWorker implements Runnable {

	private URL url;
	/**
	 * Volatile so that a call to stopDownload from another thread is seen by the copy loop in run.
	 */
	private volatile boolean download = true;
	private LiteratureData literature;
	
	public Download (URL url, LiteratureData literature) {
		this.url = url;
		this.literature = literature;
	}
	
	public void stopDownload() {
		download = false;
	}
	
	public void run () {
		GetMethod method;
		
		startProgress("download", "Download");

		DownloadConnection connection = null;
		FileOutputStream out = null;
		try {
				
			connection = new DownloadConnection(url);
			int res = connection.startDownload();
			method = connection.getMethod();
			
			String found = null;
			Header header = method.getResponseHeader("Content-Disposition");
			
			// Content-Disposition is checked first, and "bib" before "pdf". A value containing
			// both, such as a filename "x.bib.pdf", is classified as bib.
			if (header != null) {
				if (header.getValue().toLowerCase().contains("bib")) {
					found = "bib";
				}
				else if (header.getValue().toLowerCase().contains("pdf")) {
					found = "pdf";
				}
			}
			// This is the fallback to Content-Type. Here an HTML response is also treated as
			// BibTeX.
			if (found == null) {
				header = method.getResponseHeader("Content-Type");
				if (header != null) {
					if (header.getValue().toLowerCase().contains("text/html")) {
						found = "bib";
					}
					else if (header.getValue().toLowerCase().contains("pdf")) {
						found = "pdf";
					}
				}
			}
						
			if (res == HttpStatus.SC_OK && found != null) {				
				// A PDF needs a selected literature entry to attach to. A BibTeX file does not
				// need one.
				if (found.equals("pdf") && LiteratureArchive.getInstance().getSelectedLiterature().isEmpty()) {
					JOptionPane.showMessageDialog(LiteratureArchive.getInstance(), "No literature selected for assigning a PDF file", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				InputStream in = method.getResponseBodyAsStream();			
				// The suffix is ".bib" or ".pdf", matching the type detected above.
				File tmp = File.createTempFile("download", "." + found);
				tmp.deleteOnExit();
				out = new FileOutputStream(tmp);
				
				byte [] b = new byte[4096];
				int n;
				// This is -1 when the server sends no length; then only the end of the stream ends
				// the loop.
				long max = method.getResponseContentLength();
				long size = 0;
				
				// Copy streams
				while (download) {
					n = in.read(b);
					if (n < 0) {
						break;
					}
					size += n;
					out.write(b, 0, n);
					// Progress is reported in thousands of bytes with state 1. For example,
					// 2,500,000 of 10,000,000 bytes gives value 2500 with max 10000.
					fireProgressChanged("download", "Download PDF", (int)(size/1000), 0, (int)(max/1000), 1);
					// Stops once the declared length is reached, even if the stream has not yet
					// signalled its end.
					if (max >= 0 && size >= max) {
						break;
					}
				}
				out.flush();
				out.close();
				// A cancelled download is not assigned, but the temp file is still deleted below.
				if (download) {
					LiteratureArchive.getInstance().assign(tmp, this.literature);
				}
				
				FileHelper.delete(tmp);
			}
			else {
				// If the type is known the status code is shown; otherwise the type message is
				// shown.
				JOptionPane.showMessageDialog(LiteratureArchive.getInstance(), (found != null) ? "Error " + res : "Only BibTex or PDF files can be assigned", "Error", JOptionPane.ERROR_MESSAGE);
			}
		
		} catch (Exception e) {
			ExceptionDialog.show(LiteratureArchive.getInstance(), e);
		} finally {
			// Progress is finished on every path, including the early return and exceptions.
			finishProgress("download");
			try {out.close();} catch (Exception e) {}
			if (connection != null) {
				connection.finishDownload();
			}
		}
	}

	/**
	 * Wraps a single GET request. Construct it, call startDownload, read the response through
	 * getMethod, then call finishDownload to release the connection.
	 */
	class DownloadConnection {
		
		GetMethod httpget;
		HttpClient httpclient;
		HostConfiguration hostconfig;

		public DownloadConnection(URL url) throws IOException {
			boolean useProxy;
			String proxyHost;
			int proxyPort;
			
			// The proxy is used only when "useProxy" is set in the "options" node; it is off by
			// default.
			Preferences preferences = LiteratureArchive.getInstance().getPreferences().getNode("options");
			useProxy = preferences.getBoolean("useProxy", false);
			proxyHost = preferences.get("proxyHost", "");
			proxyPort = preferences.getInt("proxyPort", 0);
			httpclient = new HttpClient();
			httpclient.getParams().setParameter(HttpMethodParams.SINGLE_COOKIE_HEADER, Boolean.TRUE);
			httpclient.getParams().setParameter(HttpMethodParams.USER_AGENT, "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			httpclient.getParams().setCookiePolicy(null);
			hostconfig = new HostConfiguration();
			// Host, port and protocol come from the URL. The request path is url.getFile(), which
			// keeps the query string.
			hostconfig.setHost(url.getHost(), url.getPort(), url.getProtocol());
			
			if (useProxy) {
				hostconfig.setProxy(proxyHost, proxyPort);
			}
		
			httpget = new GetMethod(url.getFile());
			// A socket read that waits longer than 5000 ms fails with an exception, which run
			// reports in a dialog.
			httpget.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, 5000);
			httpget.setFollowRedirects(true);
		}

		public int startDownload() throws IOException {
			// Returns the HTTP status code, which run compares with 200.
			return httpclient.executeMethod(hostconfig, httpget);
		}
		
		public GetMethod getMethod() {
			return httpget;
		}
		
		public void finishDownload() {
			httpget.releaseConnection();
		}
	}
}

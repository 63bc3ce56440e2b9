/*
 * Runs one HTTP GET on a background thread and reports the outcome through the overridable
 * onSuccess and onError hooks, posted to this Handler. request stores the URL and starts the
 * worker, which follows at most one redirect and unwraps a gzip body. It then either buffers the
 * body into response or streams it to a file under the external Downloads directory, sending
 * progress messages to a second handler. interrupt sets a volatile flag checked by the read loops,
 * which then end in onError. The worker thread is created once per instance, so request can start
 * it only once.
 */
package fr.ixsator.android_v2.net;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import fr.ixsator.android_v2.api.ILogger;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.log.Logger;
import fr.ixsator.android_v2.tool.Tools;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Class to launch HTTP Request with clients
 * 
 */
public class HttpAsync extends Handler implements ILogger{
	public String url = "";
	/**
	 * Set only by the in-memory path after a complete, unstopped read; otherwise it stays null.
	 */
	public byte[] response = null;
	/**
	 * Holds whatever the worker caught; it stays null when onError comes from a stop.
	 */
	public Exception exception = null;
	public String[] tag = null;
	/**
	 * Receives progress messages; it is used only in file mode.
	 */
	private Handler handler = null;
	private boolean bSaveOnSD = false;
	private String sSDfilename = "";
	/**
	 * Expected body size in bytes, the divisor for the percentage; a zero value throws
	 * ArithmeticException, which ends in onError.
	 */
	private int totalSize = 0;
	/**
	 * Volatile so that the worker thread sees a stop set from another thread.
	 */
	private volatile boolean bStop = false;
	/**
	 * A 15 second connect timeout and a 3 minute read timeout apply to both the first and the
	 * redirected connection.
	 */
	private int timeout_connect = 15 * 1000;
	private int timeout_read = 3 * 60 * 1000;

	@Override
	public void log(String msg) {
		G.log(this, msg);
	}

	public HttpAsync() {

	}

	/**
	 * File-mode constructor: Hl gets progress, SDfilename is the target name in Downloads, and
	 * size must be the nonzero total byte count.
	 */
	public HttpAsync(Handler Hl, boolean SD, String SDfilename, int size) {
		handler = Hl;
		this.bSaveOnSD = SD;
		this.sSDfilename = SDfilename;
		this.totalSize = size;
	}

	/**
	 * A second call on the same instance restarts a finished Thread and throws
	 * IllegalThreadStateException.
	 */
	public void request(String uri) {
		Logger.getFileLogger().i(uri);
		url = uri;
		sendRequest.setPriority(Thread.MIN_PRIORITY);
		sendRequest.start();
	}

	/**
	 * Stops the running request
	 */
	public void interrupt() {
		// Takes effect only at the next loop check; connection setup and a blocking read are not
		// cut short.
		this.bStop = true;
	}

	/**
	 * Network Connect
	 */
	private Thread sendRequest = new Thread() {
		public void run() {
			InputStream is = null;
			BufferedInputStream bis = null;
			FileOutputStream fileOutput = null;
			try {
				URL updateURL = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) updateURL.openConnection();
				conn.setConnectTimeout(timeout_connect);
				conn.setReadTimeout(timeout_read);
				conn.setRequestProperty("Accept-encoding", "gzip");
				conn.setRequestProperty("User-Agent", Tools.getUserAgent(G.app.context));
				conn.setRequestProperty("Content-type", "application/json;charset=UTF-8");
                boolean redirect = false;
				
				int status = conn.getResponseCode();
     
                // Only 301, 302 and 303 count as redirects; any other non-OK status goes straight
                // to getInputStream, which throws for 4xx and 5xx codes.
                if (status != HttpURLConnection.HTTP_OK) {
                        if (status == HttpURLConnection.HTTP_MOVED_TEMP
                                || status == HttpURLConnection.HTTP_MOVED_PERM
                                || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }
     
                // Only one redirect hop is followed. The new connection carries the timeouts and the
                // cookie, gzip and User-Agent headers.
                if (redirect) {
     
                        // get redirect url from "location" header field
                        String newUrl = conn.getHeaderField("Location");
     
                        // get the cookie if need, for login
                        String cookies = conn.getHeaderField("Set-Cookie");
     
                        // open the new connection again
                        conn = (HttpURLConnection) new URL(newUrl).openConnection();
                        conn.setConnectTimeout(timeout_connect);
                        conn.setReadTimeout(timeout_read);
                        conn.setRequestProperty("Cookie", cookies);
                        conn.setRequestProperty("Accept-encoding", "gzip");
                        conn.setRequestProperty("User-Agent", Tools.getUserAgent(G.app.context));

                }
				
				is = conn.getInputStream();
				// Header names are compared ignoring case, and the null check skips the status
				// line, which the map keeps under a null key.
				Iterator<Map.Entry<String, List<String>>> it = conn.getHeaderFields().entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, List<String>> m = it.next();
					if (m.getKey() != null && m.getKey().equalsIgnoreCase("content-encoding")) {
						// The value list's toString, such as "[gzip]", is searched, so any entry
						// containing gzip matches.
						if (m.getValue().toString().contains("gzip")) {
							is = new GZIPInputStream(is);
							break;
						}
					}
				}
				bis = new BufferedInputStream(is);
				if (!bSaveOnSD) {					
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					int current= 0;
					byte[] data = new byte[50];
					// The read happens before the stop check, so a stop set after the final chunk
					// still discards the whole body.
					while ((current = bis.read(data, 0, data.length)) != -1 && bStop == false) {
						buffer.write(data, 0, current);
					}
					if (!bStop) {
						response = buffer.toByteArray();
					} else {
						response = null;
					}
				} else {
					File sdCardRoot = G.app.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
					File file = new File(sdCardRoot, sSDfilename);

					fileOutput = new FileOutputStream(file);
					int downloadedSize = 0;
					// Lecture du contenu de la réponse dans un
					// buffer de 1024 octets et écriture dans le
					// fichier
					byte[] buffer = new byte[1024];
					int bufferLength = 0;
					// Reads the raw stream rather than bis; the loop also ends on a zero-length
					// read.
					while ((bufferLength = is.read(buffer)) > 0 && bStop == false) {
						fileOutput.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;
						// Mise à jour de la barre de progression
						final int percent = downloadedSize * 100 / totalSize;
						// obj carries text such as "75%", arg1 the percent and arg2 the bytes
						// received so far.
						Message msg = new Message();
						msg.obj = Long.toString(percent) + "%";
						msg.arg1 = percent;
						msg.arg2 = downloadedSize;
						handler.sendMessage(msg);
					}
					fileOutput.close();
				}
				// post runs the hook on this Handler's looper, not on the worker thread.
				if (!bStop) {
					post(requestSuccess);
				} else {
					post(requestError);
				}				
			} catch (Exception e) {
				// Covers bad URLs, timeouts, HTTP error statuses and failed file writes alike.
				exception = e;
				post(requestError);
			} finally {
				try {
					if (fileOutput != null) {
						fileOutput.close();
					}
					if (bis != null) {
						bis.close();
					}
					if (is != null) {
						is.close();
					}			
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Empty hook for subclasses, run after a complete, unstopped transfer.
	 */
	public void onSuccess() {

	}

	/**
	 * Empty hook for subclasses, run after an exception or a stop.
	 */
	public void onError() {

	}

	private Runnable requestSuccess = new Runnable() {
		public void run() {
			onSuccess();
		}
	};

	private Runnable requestError = new Runnable() {
		public void run() {
			onError();
		}
	};

}

/*
 * Drives HttpAsync against a loopback HTTP server whose handler chooses a reply by path: a gzip
 * body, a 302 to that body, a body that stalls for a second halfway, a fixed 3000-byte body, and a
 * 500 for any other path. Recorder notes which of onSuccess or onError ran, and its run method
 * blocks in Loopback.waitFor until one has. Each test therefore reads result, response and
 * exception only after the request ends. A new server on a free port is started before each test
 * and stopped after it.
 */
package fr.ixsator.android_v2.net;

import static fr.ixsator.android_v2.app.Loopback.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.app.Loopback;

/**
 * HttpAsync: gzip, redirect, server error, interruption and save-to-file with progress.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpAsyncTest {
    private HttpServer server;
    /**
     * Scheme, host and port of the running server; the redirect handler builds its Location from
     * it, so it must be set before any request.
     */
    private String base;

    /** An HttpAsync that records which callback ran. */
    static class Recorder extends HttpAsync {
        /**
         * Null until a callback runs, which is the condition waitFor polls.
         */
        String result;

        Recorder() {
        }

        /**
         * The save-to-file test builds its Recorder this way, with a handler that receives the
         * progress messages.
         */
        Recorder(Handler handler, String file, int size) {
            super(handler, true, file, size);
        }

        @Override
        public void onSuccess() {
            result = "success";
        }

        @Override
        public void onError() {
            result = "error";
        }

        Recorder run(String uri) throws Exception {
            request(uri);
            waitFor(() -> result != null);
            return this;
        }
    }

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, read back below into base.
        server = Loopback.serve(0, ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/moved")) {
                ex.getResponseHeaders().set("Location", base + "/gz");
                // A length of -1 sends headers with no body.
                ex.sendResponseHeaders(302, -1);
            } else if (path.equals("/gz")) {
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
                // A length of 0 makes the body chunked, as the compressed size is not known up
                // front.
                ex.sendResponseHeaders(200, 0);
                OutputStream out = new GZIPOutputStream(ex.getResponseBody());
                out.write("hello".getBytes());
                out.close();
            } else if (path.equals("/slow")) {
                ex.sendResponseHeaders(200, 0);
                OutputStream out = ex.getResponseBody();
                out.write(new byte[100]);
                out.flush();
                try {
                    // The pause keeps the request waiting after the first 100 bytes so the test
                    // can interrupt it; if this thread is interrupted, the handler returns without
                    // the rest.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                out.write(new byte[100]);
                out.close();
            } else if (path.equals("/file")) {
                ex.sendResponseHeaders(200, 3000);
                ex.getResponseBody().write(new byte[3000]);
                ex.getResponseBody().close();
            } else {
                ex.sendResponseHeaders(500, -1);
            }
            ex.close();
        });
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }
    @Test
    public void gzipAndRedirectReachSuccessWithBody() throws Exception {
        for (String path : new String[] { "/gz", "/moved" }) {
            Recorder r = new Recorder().run(base + path);
            assertEquals("success", r.result);
            // For both paths the test expects the decompressed text, so the redirect must be
            // followed and the gzip encoding undone.
            assertArrayEquals("hello".getBytes(), r.response);
        }
    }

    @Test
    public void serverErrorAndInterruptReachError() throws Exception {
        Recorder failed = new Recorder().run(base + "/fail");
        assertEquals("error", failed.result);
        // A 500 reaches onError with an exception set.
        assertNotNull(failed.exception);

        final Recorder stopped = new Recorder();
        stopped.request(base + "/slow");
        // 300 ms falls well inside the server's one-second pause, so the interrupt lands while the
        // body is still arriving.
        Thread.sleep(300);
        stopped.interrupt();
        waitFor(() -> stopped.result != null);
        assertEquals("error", stopped.result);
        // An interrupt also reaches onError, but keeps neither an exception nor a response.
        assertNull(stopped.exception);
        assertNull(stopped.response);
    }

    @Test
    public void saveToFileWritesFileAndSendsPercents() throws Exception {
        final List<Integer> percents = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                percents.add(msg.arg1);
                // Each progress message carries the percent in arg1 and the same number followed
                // by a percent sign in obj.
                assertEquals(msg.arg1 + "%", msg.obj);
            }
        };
        assertEquals("success", new Recorder(handler, "test.bin", 3000).run(base + "/file").result);
        // The file is expected in the app's external Downloads directory under the name given to
        // the Recorder.
        File file = new File(G.app.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "test.bin");
        assertEquals(3000, Files.readAllBytes(file.toPath()).length);
        // The last progress message must report 100.
        assertEquals(100, (int) percents.get(percents.size() - 1));
    }
}

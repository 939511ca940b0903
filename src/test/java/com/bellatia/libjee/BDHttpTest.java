/*
 * Tests BDHttp against an in-process HttpServer bound to loopback on a free port. /echo answers
 * with the request's method and body, and /missing gives 404. /file sends a 250 KiB body whose
 * last byte encodes the query, and it can stall on "slow" until the test releases it; /upload
 * hands the raw request body to the test. Results cross threads through blocking queues polled
 * with timeouts, so a call that never reports fails the test instead of hanging it. Latches let a
 * test know the slow request reached the server and decide when it finishes.
 */
package com.bellatia.libjee;

import com.bellatia.libjee.utils.BDHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Against a local HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BDHttpTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private HttpServer mServer;
    private String mBase;
    private final CountDownLatch mRelease = new CountDownLatch(1);
    private final CountDownLatch mSlowArrived = new CountDownLatch(1);
    private final BlockingQueue<String> mUploads = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object[]> mResults = new LinkedBlockingQueue<>();

    private static void reply(HttpExchange exchange, int code, byte[] body) throws java.io.IOException {
        // The server reports 1404 in this header for a 404 and "0" otherwise; the first test reads
        // it back as the result code after naming the header.
        exchange.getResponseHeaders().add("x-statusCode", code == 404 ? "1404" : "0");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the whole stream to its end.
        in.transferTo(out);
        return out.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; mBase is built from the port actually bound.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/echo", exchange -> reply(exchange, 200,
                (exchange.getRequestMethod() + ":" + new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)));
        mServer.createContext("/missing", exchange -> reply(exchange, 404, new byte[0]));
        mServer.createContext("/file", exchange -> {
            // The slow path first signals arrival, then waits up to 10 seconds for the test to
            // release it.
            if (exchange.getRequestURI().getQuery().equals("slow")) {
                mSlowArrived.countDown();
                try {
                    mRelease.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] body = new byte[250 * 1024];
            // The last byte is the query's length, e.g. "n4" gives 2 and "slow" gives 4; the
            // download test checks it to confirm which file landed where.
            body[body.length - 1] = (byte) exchange.getRequestURI().getQuery().length();
            reply(exchange, 200, body);
        });
        mServer.createContext("/upload", exchange -> {
            // ISO-8859-1 maps each byte to one char, so binary file content and UTF-8 text can be
            // compared byte for byte as a string.
            mUploads.add(new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1));
            reply(exchange, 200, new byte[0]);
        });
        // A cached pool serves exchanges on separate threads, so a stalled slow request does not
        // hold up the other requests.
        mServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Releases any handler still waiting before the server stops, since stop(0) does not wait
        // for exchanges to end.
        mRelease.countDown();
        mServer.stop(0);
    }

    private BDHttp.OnHttpMethodListener methodListener() {
        // Each result is queued as [notify code, result code, body].
        return (code, resultCode, body) -> mResults.add(new Object[]{code, resultCode, body});
    }

    @Test
    public void methodsReportCodeAndBody() throws Exception {
        BDHttp http = new BDHttp();
        http.get(mBase + "/echo", new BDHttp.NameValuePair[]{new BDHttp.NameValuePair("Accept", "text/plain")}, methodListener());
        Object[] result = mResults.poll(10, TimeUnit.SECONDS);
        assertEquals(BDHttp.HttpNotifyCode.HttpNotifyCode_Success, result[0]);
        assertEquals(200, result[1]);
        // A GET sends no body, so the echo is just "GET:".
        assertEquals("GET:", result[2]);

        // one BDHttp: each call made after the previous one reported, or from its listener, gets
        // its own result, and the body keeps its line breaks
        http.post(mBase + "/echo", null, "alpha\nbeta\ngamma\n", methodListener());
        assertEquals("POST:alpha\nbeta\ngamma\n", mResults.poll(10, TimeUnit.SECONDS)[2]);
        http.put(mBase + "/echo", null, "x", methodListener());
        assertEquals("PUT:x", mResults.poll(10, TimeUnit.SECONDS)[2]);
        BDHttp same = http;
        // The DELETE listener starts a GET on the same instance from inside its callback; both
        // results must arrive, DELETE first.
        http.delete(mBase + "/echo", null, (code, resultCode, body) -> {
            mResults.add(new Object[]{code, resultCode, body});
            same.get(mBase + "/echo", null, methodListener());
        });
        assertEquals("DELETE:", mResults.poll(10, TimeUnit.SECONDS)[2]);
        assertEquals(BDHttp.HttpNotifyCode.HttpNotifyCode_Success, mResults.poll(10, TimeUnit.SECONDS)[0]);
        // overlapping calls: the newer one ending first does not cancel the older one
        http.get(mBase + "/file?slow", null, methodListener());
        assertTrue(mSlowArrived.await(10, TimeUnit.SECONDS));
        http.get(mBase + "/echo", null, methodListener());
        // The quick echo reports while the slow request is still held on the server.
        assertEquals("GET:", mResults.poll(10, TimeUnit.SECONDS)[2]);
        mRelease.countDown();
        // Once released, the older slow request still reports success.
        assertEquals(BDHttp.HttpNotifyCode.HttpNotifyCode_Success, mResults.poll(10, TimeUnit.SECONDS)[0]);

        http.setXStatusCodeName("x-statusCode");
        http.get(mBase + "/missing", null, methodListener());
        result = mResults.poll(10, TimeUnit.SECONDS);
        assertEquals(BDHttp.HttpNotifyCode.HttpNotifyCode_NetworkFail, result[0]);
        // The result code comes from the named header, 1404, not from the 404 status line.
        assertEquals(1404, result[1]);
    }

    @Test
    public void queuedDownloadsLandWithProgressAndARangeCanBeStopped() throws Exception {
        BDHttp http = new BDHttp();
        final List<Long> done = new ArrayList<>();
        final List<int[]> progress = new ArrayList<>();
        // Three downloads are expected to report: 1, 3 and 4.
        final CountDownLatch finished = new CountDownLatch(3);
        BDHttp.OnHttpDownloadListener listener = new BDHttp.OnHttpDownloadListener() {
            @Override
            public void onHttpDownloadResult(BDHttp.HttpNotifyCode code, int resultCode, long id) {
                if (code == BDHttp.HttpNotifyCode.HttpNotifyCode_Success) {
                    done.add(id);
                }
                finished.countDown();
            }

            @Override
            public void onHttpFileDownloading(int readByte, int totalByte, long id) {
                progress.add(new int[]{readByte, totalByte});
            }
        };
        // Sized 5 so each file's index equals its download id; index 0 is unused.
        File[] files = new File[5];
        for (int id = 1; id <= 4; id++) {
            files[id] = new File(mFolder.getRoot(), "f" + id);
            // download returns true once the item is queued; only id 1 hits the slow path.
            assertTrue(http.download(mBase + "/file?" + (id == 1 ? "slow" : "n" + id), null, files[id].getPath(), id, listener));
        }
        // while 1 is on its way: 2 is dropped, 4 moves ahead of 3
        assertTrue(mSlowArrived.await(10, TimeUnit.SECONDS));
        // Item 1 is held on the server, so the others are still waiting in the queue when 2 is
        // stopped and 4 is moved.
        http.stopDownload(2, 2);
        http.setDownloadPriority(4);
        mRelease.countDown();
        assertTrue(finished.await(20, TimeUnit.SECONDS));

        // Results come one at a time in queue order, which shows downloads run one after another.
        assertEquals(List.of(1L, 4L, 3L), done);
        assertEquals(250 * 1024, files[4].length());
        // 250 KiB is 256000 bytes, and a last byte of 2 is the length of "n4".
        assertEquals(2, Files.readAllBytes(files[4].toPath())[250 * 1024 - 1]);
        // The stopped download never created its file.
        assertFalse(files[2].exists());
        int[] last = progress.get(progress.size() - 1);
        assertEquals(250 * 1024, last[0]);
        // The final progress call reports the whole body read out of the whole body.
        assertEquals(250 * 1024, last[1]);
        // An empty URL is refused at once with false.
        assertFalse(http.download("", null, files[2].getPath(), 2, listener));

        // a stop during the wait before a retry cancels the item at once
        final BlockingQueue<BDHttp.HttpNotifyCode> codes = new LinkedBlockingQueue<>();
        BDHttp retrying = new BDHttp();
        // /missing always answers 404, so this download fails and waits before retrying.
        retrying.download(mBase + "/missing", null, files[2].getPath(), 9, new BDHttp.OnHttpDownloadListener() {
            public void onHttpDownloadResult(BDHttp.HttpNotifyCode code, int resultCode, long id) {
                codes.add(code);
            }

            public void onHttpFileDownloading(int readByte, int totalByte, long id) {
            }
        });
        // Half a second gives the first attempt time to fail, so the stop lands during the wait.
        Thread.sleep(500);
        retrying.stopDownload();
        assertEquals(BDHttp.HttpNotifyCode.HttpNotifyCode_Cancel, codes.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void queuedUploadArrivesIntact() throws Exception {
        File file = mFolder.newFile("photo.bin");
        byte[] content = new byte[150 * 1024];
        for (int i = 0; i < content.length; i++) {
            // 31 is odd, so i * 31 cycles through all 256 byte values, putting every non-ASCII
            // byte into the upload.
            content[i] = (byte) (i * 31);
        }
        Files.write(file.toPath(), content);
        final BlockingQueue<BDHttp.HttpNotifyCode> results = new LinkedBlockingQueue<>();
        ArrayList<BDHttp.NameValuePair> params = new ArrayList<>();
        // A non-ASCII value checks the encoding of form fields.
        params.add(new BDHttp.NameValuePair("city", "Zürich"));
        BDHttp http = new BDHttp();
        BDHttp.OnHttpUploadListener listener = new BDHttp.OnHttpUploadListener() {
            @Override
            public void onHttpUploadResult(BDHttp.HttpNotifyCode code, int extraCode, long id) {
                results.add(code);
            }

            @Override
            public void onHttpFileUploading(int readByte, int totalByte, long id) {
            }
        };
        // a missing file is reported and the next queued upload still goes
        http.upload(mBase + "/upload", null, params, file.getPath() + ".gone", "gone.bin", 6, listener);
        http.upload(mBase + "/upload", null, params, file.getPath(), "phötö.bin", 7, listener);
        // Only upload 7 reaches the server, so this is its body.
        String body = mUploads.poll(10, TimeUnit.SECONDS);
        assertEquals(BDHttp.HttpNotifyCode.HttpNotifyCode_FileNotFound, results.poll(10, TimeUnit.SECONDS));
        assertEquals(BDHttp.HttpNotifyCode.HttpNotifyCode_Success, results.poll(10, TimeUnit.SECONDS));
        // names and values as UTF-8, read here byte for byte
        assertTrue(body.contains("name=\"city\"\r\n\r\nZ\u00c3\u00bcrich\r\n"));
        String head = "filename=\"ph\u00c3\u00b6t\u00c3\u00b6.bin\"\r\n\r\n";
        // The file part starts right after its header; the next content.length chars must match
        // the file exactly.
        int start = body.indexOf(head) + head.length();
        String sent = body.substring(start, start + content.length);
        assertEquals(new String(content, StandardCharsets.ISO_8859_1), sent);
        // The body closes with the final boundary followed by CRLF.
        assertTrue(body.endsWith("\r\n--*****--\r\n"));

        // a refused connection is reported too
        int port;
        // Binding to port 0 and closing again leaves a port with nothing listening, so the
        // connection is refused.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        http.upload("http://127.0.0.1:" + port + "/upload", null, params, file.getPath(), "photo.bin", 8, listener);
        assertEquals(BDHttp.HttpNotifyCode.HttpNotifyCode_NetworkFail, results.poll(10, TimeUnit.SECONDS));
    }
}

/*
 * Runs the shared DownloadManager against a local MockWebServer and records every callback, in
 * order, as text. Each test can then check the exact sequence of calls, the Range header sent and
 * the bytes written to a temporary file.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> calls = new ArrayList<>();
    private final DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onProgress(long progress, long total) {
            calls.add(progress + "/" + total);
        }

        @Override
        public void onComplete() {
            calls.add("complete");
        }

        @Override
        public void onError(String err) {
            calls.add("error " + err);
        }
    };

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadReportsEachChunkThenCompletes() throws Exception {
        byte[] body = new byte[10_000];
        // Seed 7 makes the 10 000 bytes the same on every run.
        new Random(7).nextBytes(body);
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        File file = File.createTempFile("download", ".apk");

        // The assertions follow with no waiting, so every callback is expected to have run before
        // download returns.
        DownloadManager.instance.download(0, "-", server.url("/app.apk").toString(), file, callback);

        // Offset 0 with "-" goes out as the header bytes=0-.
        assertEquals("bytes=0-", server.takeRequest().getHeader("Range"));
        assertEquals("complete", calls.get(calls.size() - 1));
        // Earlier chunk counts are not checked. Only the last report before completion is, and it
        // must cover all 10 000 bytes.
        assertEquals("10000/10000", calls.get(calls.size() - 2));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void errorStatusReportsTheErrorText() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        File file = File.createTempFile("download", ".apk");

        DownloadManager.instance.download(0, "-", server.url("/app.apk").toString(), file, callback);

        // A 404 gives exactly one call: the error, carrying the exception's text. There is no
        // progress report and no completion.
        assertEquals(List.of("error retrofit2.adapter.rxjava2.HttpException: HTTP 404 Client Error"), calls);
    }
}

/*
 * Checks how LocalServer answers Range requests by serving a 100-byte temporary file whose byte i
 * holds the value i, so each expected body is a slice of that same array. Each request goes to the
 * port reported by getPort with an arbitrary path, since the server sends the file for any path.
 */
package chromecast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** LocalServer's answer to Range requests, which browsers and cast receivers use to seek. */
public class LocalServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;

    @After
    public void tearDown() {
        // Stops the server the test started so its port is released.
        server.stop();
    }

    @Test
    public void rangeRequestsGetPartialContent() throws Exception {
        byte[] bytes = new byte[100];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        File file = folder.newFile("clip.mp4");
        Files.write(file.toPath(), bytes);
        server = new LocalServer(file.getAbsolutePath());
        server.start();

        assertAnswer(null, 200, null, bytes);
        assertAnswer("bytes=10-19", 206, "bytes 10-19/100", Arrays.copyOfRange(bytes, 10, 20));
        assertAnswer("bytes=90-", 206, "bytes 90-99/100", Arrays.copyOfRange(bytes, 90, 100));
        // bytes=-5 asks for the last five bytes: start = 100 - 5 = 95, and end stays at 99.
        assertAnswer("bytes=-5", 206, "bytes 95-99/100", Arrays.copyOfRange(bytes, 95, 100));
        // An end past the file is clamped to length - 1 = 99.
        assertAnswer("bytes=95-200", 206, "bytes 95-99/100", Arrays.copyOfRange(bytes, 95, 100));
        assertAnswer("bytes=100-", 416, "bytes */100", null);
    }

    private void assertAnswer(String range, int status, String contentRange, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/x")
                .openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        // The range string is the assertion message, so a failure names the request that failed.
        assertEquals(range, status, connection.getResponseCode());
        assertEquals(range, contentRange, connection.getHeaderField("Content-Range"));
        if (body != null) {
            try (InputStream in = connection.getInputStream()) {
                assertArrayEquals(range, body, in.readAllBytes());
            }
        }
    }
}

package chromecast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves one local file over HTTP on a free port, for Wi-Fi share and for casting. Any path gets
 * the file. A Range header is answered with 206 and just those bytes, so a browser or a cast
 * receiver can seek.
 */
public class LocalServer extends NanoHTTPD {
    private final File mFile;

    public LocalServer(String path) {
        super(0);
        mFile = new File(path);
    }

    /**
     * The cast form (mode 1). It serves the same way: the receiver asks for the file's own path,
     * and any path gets the file.
     */
    public LocalServer(String path, int mode) {
        this(path);
    }

    /** The port chosen at start(). */
    public int getPort() {
        return getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String mime = URLConnection.guessContentTypeFromName(mFile.getName());
        if (mime == null) {
            mime = "video/mp4";
        }
        long length = mFile.length();
        String range = session.getHeaders().get("range");
        boolean partial = range != null && range.startsWith("bytes=");
        long start = 0;
        long end = length - 1;
        if (partial) {
            // "bytes=a-b", "bytes=a-" or "bytes=-n" (the last n bytes)
            String[] bounds = range.substring(6).split("-", 2);
            if (bounds[0].isEmpty()) {
                start = Math.max(0, length - Long.parseLong(bounds[1].trim()));
            } else {
                start = Long.parseLong(bounds[0].trim());
                if (!bounds[1].trim().isEmpty()) {
                    end = Math.min(end, Long.parseLong(bounds[1].trim()));
                }
            }
            if (start >= length || start > end) {
                Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE,
                        NanoHTTPD.MIME_PLAINTEXT, "");
                response.addHeader("Content-Range", "bytes */" + length);
                return response;
            }
        }
        InputStream in;
        try {
            in = new FileInputStream(mFile);
            in.skip(start);
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not found");
        }
        Response response;
        if (partial) {
            response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, in, end - start + 1);
            response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
        } else {
            response = newFixedLengthResponse(Response.Status.OK, mime, in, length);
        }
        response.addHeader("Accept-Ranges", "bytes");
        return response;
    }
}

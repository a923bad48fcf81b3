package socketserver;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * One shared server that answers every GET with the page set by setHtml, so another device's
 * browser can play an online video. init listens on the given address on a free port.
 */
public class SocketStreamingServer {
    private static SocketStreamingServer sInstance;
    private String mHtml = "";
    private NanoHTTPD mServer;

    public static synchronized SocketStreamingServer getInstance() {
        if (sInstance == null) {
            sInstance = new SocketStreamingServer();
        }
        return sInstance;
    }

    public void setHtml(String html) {
        mHtml = html;
    }

    /** Starts listening on ip and returns "http://ip:port". */
    public String init(String ip) throws IOException {
        mServer = new NanoHTTPD(ip, 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", mHtml);
            }
        };
        mServer.start();
        return "http://" + ip + ":" + mServer.getListeningPort();
    }

    /** Stops the server; does nothing when it was never started. */
    public void close() {
        if (mServer != null) {
            mServer.stop();
            mServer = null;
        }
    }
}

// Stand-in for the Google Cast SDK, which no registry here serves: a session on the stand-in
// receiver, which keeps what it is told.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;

/** A session started by SessionManager.startSession(): its media client and receiver volume. */
public class CastSession {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private boolean connected = true;
    private double volume = 1.0;

    CastSession() {
    }

    public boolean isConnected() {
        return connected;
    }

    /** The media client, or null once the session has ended. */
    public RemoteMediaClient getRemoteMediaClient() {
        return connected ? remoteMediaClient : null;
    }

    /** Sets the receiver volume, 0.0 to 1.0. */
    public void setVolume(double volume) throws IOException {
        this.volume = volume;
    }

    public double getVolume() {
        return volume;
    }

    void disconnect() {
        connected = false;
    }
}

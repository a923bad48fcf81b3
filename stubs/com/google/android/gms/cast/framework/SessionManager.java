// Stand-in for the Google Cast SDK, which no registry here serves: there is no receiver until
// startSession() is called, the part a user's pick of a receiver plays.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

/** Holds the current cast session and tells its listeners when one starts or ends. */
public class SessionManager {
    private final CastContext castContext;
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentSession;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    /** The session started on the stand-in receiver, or null when there is none. */
    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener,
            Class<CastSession> sessionClass) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener,
            Class<CastSession> sessionClass) {
        listeners.remove(listener);
    }

    /**
     * The part a user's pick of a receiver plays (not in the real API): connects a new session,
     * telling the listeners onSessionStarting, then the cast state CONNECTED, then
     * onSessionStarted.
     */
    public void startSession() {
        CastSession session = new CastSession();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        currentSession = session;
        castContext.notifyCastState(CastState.CONNECTED);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, "stand-in-session");
        }
    }

    /**
     * The part a user's leaving the receiver plays: disconnects the current session (stopping its
     * media when stopCasting), telling the listeners onSessionEnding, then the cast state
     * NOT_CONNECTED, then onSessionEnded with error 0. Does nothing without a session.
     */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnding(session);
        }
        if (stopCasting) {
            session.getRemoteMediaClient().stop();
        }
        session.disconnect();
        currentSession = null;
        castContext.notifyCastState(CastState.NOT_CONNECTED);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(session, 0);
        }
    }
}

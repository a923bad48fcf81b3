// Stand-in for the Google Cast SDK, which no registry here serves.
package com.google.android.gms.cast.framework;

/** Told when the cast state (a CastState value) changes. */
public interface CastStateListener {
    void onCastStateChanged(int newState);
}

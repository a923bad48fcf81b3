// Stand-in for the Google Cast SDK, which no registry here serves.
package com.google.android.gms.cast.framework;

/** The states a CastStateListener hears of. */
public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;
    public static final int NOT_CONNECTED = 2;
    public static final int CONNECTED = 4;

    private CastState() {
    }
}

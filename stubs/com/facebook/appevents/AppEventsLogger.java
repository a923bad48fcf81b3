// Stand-in for the Facebook SDK, which no registry here serves: nothing is sent anywhere.
package com.facebook.appevents;

import android.content.Context;

/** App event logging; no event is logged. */
public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }
}

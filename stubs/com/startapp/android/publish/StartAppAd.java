// Stand-in for the StartApp SDK, which no registry here serves: no ad is ever delivered;
// a load reports onFailedToReceiveAd to its listener.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad that never loads. */
public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    /** Reports the failure on the main looper after this returns. */
    public void loadAd(AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToReceiveAd(this));
    }

    /** Returns false: there is no ad to show. */
    public boolean showAd() {
        return false;
    }
}

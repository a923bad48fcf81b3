// Stand-in for the StartApp SDK, which no registry here serves: no ad is ever delivered;
// nothing is sent anywhere.
package com.startapp.android.publish;

import android.content.Context;

/** SDK start-up; there is nothing to start. */
public final class StartAppSDK {
    private StartAppSDK() {
    }

    public static void init(Context context, String developerId, String appId, boolean returnAds) {
    }
}

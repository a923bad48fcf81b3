// Stand-in for the Facebook SDK, which no registry here serves: nothing is sent anywhere.
package com.facebook;

import android.content.Context;

/** SDK start-up; there is nothing to start. */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}

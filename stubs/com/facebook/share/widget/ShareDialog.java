// Stand-in for the Facebook SDK, which no registry here serves: nothing is sent anywhere;
// the share dialog shows nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

/** The share dialog; show() shows nothing. */
public class ShareDialog {
    public enum Mode {
        AUTOMATIC
    }

    public ShareDialog(Activity activity) {
    }

    public void show(ShareLinkContent content, Mode mode) {
    }
}

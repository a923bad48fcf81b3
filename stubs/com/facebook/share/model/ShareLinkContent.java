// Stand-in for the Facebook SDK, which no registry here serves: nothing is sent anywhere.
package com.facebook.share.model;

import android.net.Uri;

/** A link to share; its parts go nowhere, so they are not kept. */
public final class ShareLinkContent {
    private ShareLinkContent() {
    }

    public static final class Builder {
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}

// Stand-in for Google Play services app indexing, which no registry here serves: nothing is
// sent anywhere.
package com.google.android.gms.appindexing;

import android.net.Uri;

/** The indexed page; its parts go nowhere, so they are not kept. */
public class Thing {
    private Thing() {
    }

    public static final class Builder {
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}

// Stand-in for Google Play services, which no registry here serves: the client never connects
// to anything.
package com.google.android.gms.common.api;

import android.content.Context;

/** A Play services client; connect and disconnect do nothing. */
public class GoogleApiClient {
    private GoogleApiClient() {
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}

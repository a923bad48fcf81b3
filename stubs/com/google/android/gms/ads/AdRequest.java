// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad is ever delivered.
package com.google.android.gms.ads;

/** An ad request; it carries nothing, since no request is ever sent. */
public final class AdRequest {
    /** The error code every load reports: no ad to deliver. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

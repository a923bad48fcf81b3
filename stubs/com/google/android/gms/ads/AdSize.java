// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad is ever delivered.
package com.google.android.gms.ads;

/** The banner sizes the app asks for. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}

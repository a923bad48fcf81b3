// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad is ever delivered.
package com.google.android.gms.ads;

/** Told how an ad load ended; with this stand-in always through onAdFailedToLoad. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

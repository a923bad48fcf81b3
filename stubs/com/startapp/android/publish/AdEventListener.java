// Stand-in for the StartApp SDK, which no registry here serves: no ad is ever delivered.
package com.startapp.android.publish;

/** Told how an ad load ended; with this stand-in always through onFailedToReceiveAd. */
public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}

// Stand-in for the StartApp SDK, which no registry here serves: no ad is ever delivered.
package com.startapp.android.publish.banner;

import android.view.View;

/** Told how a banner load ended; with this stand-in always through onFailedToReceiveAd. */
public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}

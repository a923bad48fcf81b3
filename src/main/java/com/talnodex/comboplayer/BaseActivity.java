/*
 * Puts a banner and a counted full-screen ad on each screen, from AdMob or StartApp as the shared
 * config in MainActivity decides. A subclass binds adsLayout before calling checkToShowBanner,
 * which picks a provider and puts one banner view into that layout; a failed AdMob banner gives
 * way to a StartApp one. checkToShowInterAds counts its calls in MainActivity.countFullAds and
 * loads an interstitial only once the count reaches the configured threshold, again falling back
 * from AdMob to StartApp. Either provider resets the count to -1 when its interstitial arrives.
 */
package com.talnodex.comboplayer;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;

import utils.AESDecode;
import utils.AdmobBanner;
import utils.IDefines;
import utils.Network;

/**
 * Base for screens that carry ads; toolbar and adsLayout are public so subclasses can bind them
 * from their own layouts.
 */
public class BaseActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public Banner startAppBanner;
    public AdView adView;
    public LinearLayout adsLayout;
    private InterstitialAd interstitialAd;
    private StartAppAd startAppAd;

    public BaseActivity() {

    }

    //region Banner
    public void checkToShowBanner(){
        // Clearing first drops a banner from an earlier call even when a check below returns
        // early, such as for another app, no config, offline or ads turned off.
        adsLayout.removeAllViews();

        if (MainActivity.isAnotherApp) {
            return;
        }

        if (MainActivity.configApp!= null){
            if (!Network.isOnline(getApplicationContext())) return;

            if (MainActivity.configApp.getAdsEnable().equals(IDefines.ENABLE_AD)){
                // Any ads type other than TYPE_ADMOB selects StartApp.
                if (MainActivity.configApp.getAdsType().equals(IDefines.TYPE_ADMOB)){
                    //Todo: AdmobBanner
                    tryShowAdmobBanner();
                }
                else {
                    //Todo: Start App
                    tryShowStartAppBanner();
                }
            }
        }
    }

    private void tryShowAdmobBanner(){
        adsLayout.removeAllViews();

        // The view starts hidden and becomes visible only in onAdLoaded, so the slot shows nothing
        // until an ad arrives.
        adView = AdmobBanner.getAdsView(this, AdSize.BANNER);
        adView.setVisibility(View.GONE);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                //Todo: Hiển thị StartApp
                // Only while this banner is still shown: a later checkToShowBanner (the config
                // turning ads off) may have cleared the layout since.
                if (adView.getParent() != null) {
                    tryShowStartAppBanner();
                }
            }
        });

        adsLayout.addView(adView);
    }

    private void tryShowStartAppBanner(){

        // On the fallback path this also removes the AdMob view, so the layout holds one banner at
        // a time.
        adsLayout.removeAllViews();
        // Built with the application context; onReceiveAd makes it visible, and a failure or click
        // leaves it as it is.
        startAppBanner = new Banner(getApplicationContext(), new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                startAppBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailedToReceiveAd(View view) {

            }

            @Override
            public void onClick(View view) {

            }
        });

        adsLayout.addView(startAppBanner);
    }
    //endregion

    //region Interstitial
    public void checkToShowInterAds(){
        // The count advances on every call, before the early returns, so calls made for another
        // app, while offline or without config still move it toward the threshold.
        MainActivity.countFullAds++;

        if (MainActivity.isAnotherApp) {
            return;
        }

        if (MainActivity.configApp!= null){
            if (!Network.isOnline(getApplicationContext())) return;

            // Example: with getNumAdsFull() at "3" and the count reset to -1, calls raise it to 0,
            // 1, 2 and 3, so the fourth call loads an ad; parseInt needs that string to be a
            // decimal integer.
            if (MainActivity.configApp.getAdsEnable().equals(IDefines.ENABLE_AD) && MainActivity.countFullAds >= Integer.parseInt(MainActivity.configApp.getNumAdsFull())){
                //Todo: Show Ads
                if (MainActivity.configApp.getAdsType().equals(IDefines.TYPE_ADMOB)){
                    //Todo: AdmobFull
                    loadInterstitialAd();
                }
                else {
                    //Todo: Start App
                    loadInterstitialStartAd();
                }
            }
        }
    }

    private void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(getApplicationContext());
        // The ad unit id is kept encoded in MainActivity.encodeParam and passed through AESDecode
        // with its key before use.
        interstitialAd.setAdUnitId(AESDecode.getDecodeData(MainActivity.encodeParam.getINTERSTITIAL_ID(), MainActivity.encodeParam.getKEY()));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads; the count goes to -1 so the next
                // checkToShowInterAds call brings it back to 0.
                interstitialAd.show();
                MainActivity.countFullAds = -1;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // TODO: Not load Ads. Try Start App ADs
                loadInterstitialStartAd();
            }
        });
    }

    private void loadInterstitialStartAd(){
        // Uses the activity as context. On receipt the count is reset before the ad is shown; a
        // failure leaves the count at or above the threshold, so the next call tries again.
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                MainActivity.countFullAds = -1;
                startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                //Todo: showAd:: None

            }
        });
    }

    //endregion
}

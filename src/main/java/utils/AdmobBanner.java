/*
 * Builds a banner AdView whose unit id is the result of AESDecode.getDecodeData on
 * MainActivity.encodeParam's banner id and key.
 */
package utils;

import android.app.Activity;
import android.view.View;

import com.talnodex.comboplayer.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBanner {
    public static AdView getAdsView(Activity activity, AdSize adSize){
        AdView banner = new AdView(activity);
        banner.setAdSize(AdSize.BANNER);
        String id = AESDecode.getDecodeData(MainActivity.encodeParam.getBANNER_ID(),MainActivity.encodeParam.getKEY());
        banner.setAdUnitId(id);
        // Starts hidden and begins loading at once; it stays GONE until other code changes its
        // visibility.
        banner.setVisibility(View.GONE);
        AdRequest adIRequest = new AdRequest.Builder().build();
        banner.loadAd(adIRequest);

        return banner;
    }
}

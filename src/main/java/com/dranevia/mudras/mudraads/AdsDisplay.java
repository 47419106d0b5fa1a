/*
 * Moves one banner ad view, fetched from App along with a loaded flag, into the adsbanner layout
 * of whichever screen view is passed in, or hides that view when no banner is ready. Each
 * DisplayBannerAds call re-reads both values from App and first detaches the banner from its
 * previous parent, so the same ad view can move between screens. RemoveBannerAds goes by the flag
 * from the last read.
 */
package com.dranevia.mudras.mudraads;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.preference.PreferenceManager;

import com.applovin.mediation.ads.MaxAdView;
import com.dranevia.mudras.App;
import com.dranevia.mudras.R;

public class AdsDisplay {

    private String adsBannerStatus;

    private RelativeLayout adsbanner;

    private Context context;

    private SharedPreferences preference;

    private MaxAdView setadView;

    public AdsDisplay(Context context){
        this.context = context;
        preference = PreferenceManager.getDefaultSharedPreferences(this.context);
        getAdsLoadedStatus();
    }

    private void getAdsLoadedStatus() {
        adsBannerStatus = App.getBannerLoadedStatus();
        setadView = App.getAdView();
    }

    public void DisplayBannerAds(View v){
        getAdsLoadedStatus();
        adsbanner = v.findViewById(R.id.adsbanner);
        // A view can have only one parent, so the shared banner is taken out of its last container
        // first; adding it while still attached would throw.
        if(setadView != null){
            ViewGroup parent = (ViewGroup) setadView.getParent();
            if(parent != null){
                parent.removeView(setadView);
            }
        }
        if(adsBannerStatus.equalsIgnoreCase("Y") && App.getAdView() != null) {
            v.setVisibility(View.VISIBLE);
            final RelativeLayout.LayoutParams params = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            adsbanner.addView(setadView, params);
        }
        else{
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Only detaches when the last read flag was "Y"; the ad view is not destroyed and stays
     * available for the next screen.
     */
    public void RemoveBannerAds(){
        if(adsBannerStatus.equalsIgnoreCase("Y")) {
            if(setadView != null){
                ViewGroup parent = (ViewGroup) setadView.getParent();
                if(parent != null){
                    parent.removeView(setadView);
                }
            }
        }
    }
}

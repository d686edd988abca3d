// Stand-in for the Google Mobile Ads SDK's InterstitialAd (no ad service here): a requested ad
// loads on the main thread, and show() opens a plain placeholder ad that the user closes.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Never fails: the posted task always marks the ad loaded, while the SDK can report
     * onAdFailedToLoad.
     */
    public void loadAd(AdRequest adRequest) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        AlertDialog ad = new AlertDialog.Builder(context)
                .setTitle("Ad")
                .setMessage("Interstitial placeholder for " + adUnitId)
                .setPositiveButton("Close", null)
                .create();
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loaded = false;
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        ad.show();
    }
}

// Stand-in for the Google Mobile Ads SDK's AdListener (the SDK is not served here): the ad
// events that the app's listeners receive.
package com.google.android.gms.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();
}

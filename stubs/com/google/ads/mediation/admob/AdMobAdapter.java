// Stand-in for the AdMob mediation adapter of the Google Mobile Ads SDK (not served here): the
// app only uses its class as the key of a request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}

// Stand-in for the Google Mobile Ads SDK's banner AdView (no ad service here): once an ad is
// requested it shows a plain placeholder band that tells which kind of ad was asked for.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setBackgroundColor(Color.parseColor("#455A64"));
        setTextColor(Color.WHITE);
        setText(adRequest.isNonPersonalized() ? "Ad (non-personalized)" : "Ad (personalized)");
    }
}

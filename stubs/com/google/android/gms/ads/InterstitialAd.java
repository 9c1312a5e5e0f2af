// Stand-in for Google Mobile Ads (the old API is not served): no ad ever loads, so loadAd()
// reports onAdFailedToLoad to a listener that is set, isLoaded() stays false and show() shows
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails synchronously, unlike the asynchronous SDK.
     */
    public void loadAd(AdRequest request) {
        // 3 is the SDK's ERROR_CODE_NO_FILL.
        if (listener != null) listener.onAdFailedToLoad(3);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

// Stand-in for the Facebook Audience Network SDK (not served here): no ad ever loads, so
// loadAd() reports the failure to a listener that is set, isAdLoaded() stays false and show()
// shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails synchronously, unlike the asynchronous SDK.
     */
    public void loadAd() {
        if (listener != null) listener.onError(this, new AdError("No fill"));
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}

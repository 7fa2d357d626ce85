/* Stand-in for the InMobi SDK's interstitial (outside, no part in the tree): loads, or fails when a test sets it
 * (adstandin.AdStandIn), later; show() reports the screen shown and then dismissed. */
package com.inmobi.monetization;

import android.app.Activity;

import adstandin.AdStandIn;

public class IMInterstitial {
    public enum State {
        INIT, LOADING, READY, ACTIVE
    }

    private IMInterstitialListener listener;
    private State state = State.INIT;

    public IMInterstitial(Activity activity, String siteId) {
    }

    public void setIMInterstitialListener(IMInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadInterstitial() {
        final boolean fails = AdStandIn.fails(this, "load");
        state = State.LOADING;
        AdStandIn.later(new Runnable() {
            public void run() {
                state = fails ? State.INIT : State.READY;
                if (listener == null) return;
                if (fails) listener.onInterstitialFailed(IMInterstitial.this, IMErrorCode.NO_FILL);
                else listener.onInterstitialLoaded(IMInterstitial.this);
            }
        });
    }

    public State getState() {
        return state;
    }

    public void show() {
        AdStandIn.fails(this, "show");
        state = State.ACTIVE;
        AdStandIn.later(new Runnable() {
            public void run() {
                if (listener != null) listener.onShowInterstitialScreen(IMInterstitial.this);
                state = State.INIT;
                if (listener != null) listener.onDismissInterstitialScreen(IMInterstitial.this);
            }
        });
    }

    /**
     * Does nothing here, so a load already started still reports to the listener, whereas InMobi's
     * stopLoading cancels the request.
     */
    public void stopLoading() {
    }
}

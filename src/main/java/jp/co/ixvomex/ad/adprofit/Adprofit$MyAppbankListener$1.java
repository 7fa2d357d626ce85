/*
 * Posted to the UI thread when a nend banner fails to load. It detaches the failed view from its
 * parent group, then asks the same Adprofit instance to display an ad into that group again.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import net.nend.android.NendAdView;

class Adprofit$MyAppbankListener$1 implements Runnable {
    final Adprofit$MyAppbankListener listener;
    private final ViewGroup group;
    private final NendAdView nendView;
    private final Adprofit adprofit;
    private final Activity activity;
    
     Adprofit$MyAppbankListener$1(final Adprofit$MyAppbankListener listener, final ViewGroup group, final NendAdView nendView, final Adprofit adprofit, final Activity activity) {
        this.listener = listener;
        this.group = group;
        this.nendView = nendView;
        this.adprofit = adprofit;
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // The view is removed before displayAd runs, so the group no longer holds the failed nend
        // view when the next ad is set up there.
        this.group.removeView(this.nendView);
        this.adprofit.displayAd(this.activity, this.group);
    }
}

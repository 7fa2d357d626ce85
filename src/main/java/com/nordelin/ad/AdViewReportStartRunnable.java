package com.nordelin.ad;

/**
 * Posted to a handler one second after an ad starts playing, to send its start beacon.
 */
final class AdViewReportStartRunnable implements Runnable
{
    private AdView adView;
    
    AdViewReportStartRunnable(AdView adView)
    {
        // A posted instance keeps the view reachable until it runs or is removed.
        this.adView = adView;
    }
    
    @Override
    public final void run()
    {
        adView.reportStart();
    }

}

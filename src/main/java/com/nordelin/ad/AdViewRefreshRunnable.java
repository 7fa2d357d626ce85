package com.nordelin.ad;

/**
 * Posted to a handler to trigger the next ad load on each refresh cycle.
 */
final class AdViewRefreshRunnable implements Runnable
{
    private AdView adView;
    
    AdViewRefreshRunnable(AdView adView)
    {
        this.adView = adView;
    }
    
    @Override
    public final void run()
    {
        adView.reportStart();
    }

}

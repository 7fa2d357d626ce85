/*
 * Listens for errors from a GameFeat popup and holds Adprofit and the activity through weak
 * references. Only onViewError acts: it clears the stored gamefeatAd, sets gameFeatDisabled and
 * posts a displayAd fallback to the UI thread. The other callbacks do nothing.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import java.lang.ref.WeakReference;

import jp.basicinc.gamefeat.android.sdk.view.listener.ViewErrorListener;

class Adprofit$MyGfPopupListener implements ViewErrorListener
{
  WeakReference<Activity> activityRef;
  WeakReference<Adprofit> adprofitRef;

  public Adprofit$MyGfPopupListener(Adprofit adprofit, Activity activity)
  {
    this.adprofitRef = new WeakReference(adprofit);
    this.activityRef = new WeakReference(activity);
  }

  public void onClickClosed()
  {
  }

  public void onClickFinished()
  {
  }

  public void onDismiss()
  {
  }

  public void onViewError()
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    // If either reference was collected, the error is dropped and no fallback happens.
    if ((adprofit != null) && (activity != null))
    {
      adprofit.interstitials.gamefeatAd = null;
      adprofit.gameFeatDisabled = true;
      activity.runOnUiThread(new Adprofit$MyGfPopupListener$1(this, adprofit, activity));
    }
  }

  public void onViewSuccess()
  {
  }
}

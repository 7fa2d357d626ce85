/*
 * Refreshes an MMAdView banner on a timer. startRefresh queues message 1 after intervalSeconds,
 * and each handled message calls getAd and queues the next one, so refreshes repeat until
 * stopRefresh removes the pending message or the weakly held view is collected. For example,
 * intervalSeconds 30 gives a 30000 ms delay between loads.
 */
package jp.co.ixvomex.ad.adprofit;

import android.os.Handler;
import android.os.Message;

import com.millennialmedia.android.MMAdView;

import java.lang.ref.WeakReference;

class Adprofit$MMAdRefreshHandler extends Handler
{
  private int intervalSeconds;
  private WeakReference<MMAdView> viewRef;
  final Adprofit adprofit;

  public Adprofit$MMAdRefreshHandler(Adprofit adprofit, MMAdView view, int intervalSeconds)
  {
    this.adprofit = adprofit;
    this.viewRef = new WeakReference<>(view);
    this.intervalSeconds = intervalSeconds;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
      // Reload the ad and schedule the next refresh while the view is alive.
      if (this.viewRef != null)
      {
        MMAdView view = this.viewRef.get();
        if (view != null)
        {
          view.getAd();
          sendEmptyMessageDelayed(1, 1000 * this.intervalSeconds);
        }
      }
      break;
    default:
      break;
    }
  }

  public final void startRefresh()
  {
    sendEmptyMessageDelayed(1, 1000 * this.intervalSeconds);
  }

  public final void stopRefresh()
  {
    removeMessages(1);
  }
}

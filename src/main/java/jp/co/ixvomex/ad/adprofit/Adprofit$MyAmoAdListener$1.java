/*
 * Runs on the UI thread after an AMoAd banner fails: it removes the view from its container and
 * calls displayAd with that container so it can be filled again. The view is not destroyed and
 * keeps its listener.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.amoad.AMoAdView;

class Adprofit$MyAmoAdListener$1
  implements Runnable
{
  final Adprofit$MyAmoAdListener listener;
  private final ViewGroup group;
  private final AMoAdView view;
  private final Adprofit adprofit;
  private final Activity activity;

  Adprofit$MyAmoAdListener$1(Adprofit$MyAmoAdListener listener, ViewGroup group, AMoAdView view, Adprofit adprofit, Activity activity)
  {
    this.listener = listener;
    this.group = group;
    this.view = view;
    this.adprofit = adprofit;
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.group.removeView(this.view);
    this.adprofit.displayAd(this.activity, this.group);
  }
}

package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import jp.zalteren.android.ZalterenView;

/**
 * Fallback for a failed ZalteRen banner: the view is removed before displayAd fills the same group
 * with another network.
 */
class Adprofit$MyZalteRenListener$1
  implements Runnable
{
  final Adprofit$MyZalteRenListener listener;
  private final Adprofit adprofit;
  private final ViewGroup group;
  private final ZalterenView view;
  private final Activity activity;

  Adprofit$MyZalteRenListener$1(Adprofit$MyZalteRenListener listener, Adprofit adprofit, ViewGroup group, ZalterenView view, Activity activity)
  {
    this.listener = listener;
    this.adprofit = adprofit;
    this.group = group;
    this.view = view;
    this.activity = activity;
  }

  @Override
  public void run()
  {
    // Skips the fallback when ZalteRen was disabled meanwhile.
    if (this.adprofit.zalteRenDisabled)
      return;
    this.adprofit.zalteRenDisabled = true;
    this.group.removeView(this.view);
    this.adprofit.displayAd(this.activity, this.group);
  }
}

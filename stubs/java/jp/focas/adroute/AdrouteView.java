/* Stand-in for the AdRoute SDK's banner view (outside, no part in the tree): a labelled placeholder. */
package jp.focas.adroute;

import android.app.Activity;

import adstandin.AdStandIn;

public class AdrouteView extends android.widget.FrameLayout {
    public AdrouteView(Activity activity, int siteId) {
        super(activity);
        AdStandIn.label(this, "AdRoute");
    }

    public void showAd() {
        AdStandIn.fails(this, "load");
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
        AdStandIn.fails(this, "destroy");
    }
}

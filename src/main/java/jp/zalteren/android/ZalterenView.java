/** ZalteRen's banner view. */
package jp.zalteren.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.HashMap;

import jp.zalteren.android.a.AdMediator;
import jp.zalteren.android.a.NetworkRunner;
import jp.zalteren.android.c.DeviceUtils;

/**
 * Loads a banner once it is attached to a window and again every refresh interval after each ad
 * shown; with no ad, the mediation networks the server names are tried in it. Each load ends in one
 * onReceiveAd or onFailedToReceiveAd to the listener.
 */
public class ZalterenView extends android.widget.FrameLayout implements NetworkRunner.Host {
    private String publisherId;
    private int refreshMillis;
    private ZalterenListener listener;
    private AdLoader loader;
    /**
     * The request whose networks are being mediated; onNetworkResult reports its outcome against
     * this request.
     */
    private AdRequest mediated;
    /**
     * Posted after a received ad when an interval is set; load() removes any pending copy before
     * starting.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public ZalterenView(Context context) {
        super(context);
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    /** Refresh interval in milliseconds; 0 loads once. */
    public void setRefreshInterval(int refreshMillis) {
        this.refreshMillis = refreshMillis;
    }

    public void setListener(ZalterenListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts a load; detaching cancels the loader and stops any mediation this
        // view owns.
        load();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(refresh);
        if (loader != null) {
            loader.cancel();
        }
        stopMediation();
        super.onDetachedFromWindow();
    }

    private void load() {
        removeCallbacks(refresh);
        // Returns while a load is still running, so an attach during a load does not start a
        // second one; the pending refresh was already removed above.
        if (loader != null && loader.isRunning()) return;
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("pub", publisherId);
        info.put("type", "banner");
        // Besides publisher and type, the request carries the banner width and height from the
        // device utility.
        Rect size = DeviceUtils.getBannerSize();
        info.put("w", String.valueOf(size.width()));
        info.put("h", String.valueOf(size.height()));
        loader = new AdLoader(getContext(), info) {
            @Override
            void onLoaded(AdRequest request, AdData[] ads, Drawable[] images) {
                show(request, ads[0], images[0]);
            }

            @Override
            void onNetworks(AdRequest request) {
                // The server sent mediation networks instead of an ad.
                mediate(request);
            }

            @Override
            void onFailed(AdRequest request) {
                finish(request, false);
            }
        };
        loader.start();
    }

    private void show(final AdRequest request, final AdData ad, Drawable image) {
        // Stops mediation this view owns and drops its old children before showing the new image.
        stopMediation();
        removeAllViews();
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageDrawable(image);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLoader.touch(getContext(), listener, request, ad);
            }
        });
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        finish(request, true);
    }

    /** The networks fill this view; the mediator needs the activity this view is shown in. */
    private void mediate(AdRequest request) {
        stopMediation();
        removeAllViews();
        mediated = request;
        // Each network that starts adds its view to this view as the container, so no child
        // afterwards means none could run and the load fails at once.
        AdMediator.getInstance().start(findActivity(), this, request.getNetworks());
        if (getChildCount() == 0) {
            finish(request, false);
        }
    }

    @Override
    public void onNetworkResult(boolean loaded) {
        finish(mediated, loaded);
    }

    private void stopMediation() {
        // The mediator is shared, so it is reset only when this view is its current container;
        // another view's mediation keeps running.
        if (AdMediator.getInstance().getContainer() == this) {
            AdMediator.getInstance().reset();
        }
    }

    /** The view may be made with the application context: the activity is its parents'. */
    private Activity findActivity() {
        View view = this;
        while (view != null) {
            // Walks up the parent chain and returns the first context that is an Activity; for a
            // detached view made on the application context it returns null.
            if (view.getContext() instanceof Activity) {
                return (Activity) view.getContext();
            }
            ViewParent parent = view.getParent();
            view = (parent instanceof View) ? (View) parent : null;
        }
        return null;
    }

    private void finish(AdRequest request, boolean received) {
        // A refresh is scheduled only after a received ad with a positive interval. With 30000 the
        // next load runs 30 s after the ad is shown, while a failure or an interval of 0 ends
        // refreshing.
        if (received && refreshMillis > 0) {
            postDelayed(refresh, refreshMillis);
        }
        if (listener != null) {
            if (received) {
                listener.onReceiveAd(request);
            } else {
                listener.onFailedToReceiveAd(request);
            }
        }
    }
}

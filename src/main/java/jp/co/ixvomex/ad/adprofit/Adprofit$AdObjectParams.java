package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Holds weak references to an Activity and a container for an ad request.
 */
class Adprofit$AdObjectParams {
    public WeakReference<Activity> activityRef;
    public WeakReference<ViewGroup> viewGroupRef;

    private Adprofit$AdObjectParams() {}

    /**
     * The byte argument is ignored; it only reaches the private constructor.
     */
    Adprofit$AdObjectParams(byte unused) {
        this();
    }
}

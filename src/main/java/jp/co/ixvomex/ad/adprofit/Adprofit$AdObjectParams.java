/*
 * Holds an Activity and a ViewGroup through weak references, so holding it keeps neither alive.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

class Adprofit$AdObjectParams {
    public WeakReference<Activity> activityRef;
    public WeakReference<ViewGroup> viewGroupRef;

    Adprofit$AdObjectParams() {}
}

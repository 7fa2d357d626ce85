/*
 * Binds the wall's icon layouts to an IconLoader, keyed by the order in which they were added.
 * initLoader() creates the loader on the UI thread, and addIcon() then registers layouts as
 * indexes 0, 1, 2 and so on. Each completed load posts an IconUpdater to the UI thread and runs a
 * one-time pending action. resume() and pause() start and stop the loader, and clear() stops it,
 * unregisters the indexes and drops all state.
 */
package jp.maru.mrd.astawall;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.maru.mrd.IconAd;
import jp.maru.mrd.IconLoader;
import jp.maru.mrd.IconLoaderListener;

public final class IconWallLoader implements IconLoaderListener {
    private WeakReference<Activity> activityRef;
    Context context;
    int expireSeconds;
    private int iconCount;
    ArrayList<LinearLayout> iconLayouts;
    IconLoader<Integer> loader;
    /**
     * Runs at most once, on the thread delivering the first completed load after it is set, and is
     * then nulled so later loads don't repeat it.
     */
    private Runnable pendingAction;
    String wallId;

    @Override
    public final void onLoadStart(Object obj) {
    }

    @Override
    public final void onLoadFailed(Object obj) {
    }

    @Override
    public final void onLoadComplete(Object obj, IconAd loadResult) {
        // The object passed back is the Integer key that addIcon() gave to register().
        Integer index = (Integer) obj;
        this.activityRef.get().runOnUiThread(new IconUpdater(this, index, loadResult));
        // The field is copied and cleared before running, so the action can't run again if it
        // triggers another completion.
        if (this.pendingAction != null) {
            Runnable action = this.pendingAction;
            this.pendingAction = null;
            action.run();
        }
    }

    public IconWallLoader(Activity activity, Context context, String wallId) {
        this.activityRef = new WeakReference<>(activity);
        this.context = context;
        this.wallId = wallId;
        this.expireSeconds = 3600;
    }

    public final void setPendingAction(Runnable action) {
        this.pendingAction = action;
    }

    /**
     * runOnUiThread runs the starter immediately when called on the UI thread, so icons can be
     * added right after; from another thread, the loader may still be null and addIcon() would
     * skip icons.
     */
    public final void initLoader() {
        this.iconCount = 0;
        this.loader = null;
        this.activityRef.get().runOnUiThread(new LoaderStarter(this));
    }

    public final void addIcon(View iconView) {
        // Views that are not LinearLayouts, and any views added before the loader exists, are
        // ignored and use up no index.
        if (this.loader != null && iconView != null && (iconView instanceof LinearLayout)) {
            LinearLayout ll = (LinearLayout) iconView;
            int index = this.iconCount;
            ll.setOnClickListener(new IconClickListener(this, index));
            ll.setOnTouchListener(new IconTouchListener(this));
            if (this.iconLayouts == null) {
                this.iconLayouts = new ArrayList<>();
            }
            this.iconLayouts.add(ll);
            // The same number serves as the click listener's index, the list position and the
            // loader key, which keeps IconUpdater and IconClickListener pointed at the same
            // layout.
            this.loader.register(Integer.valueOf(this.iconCount), this);
            this.iconCount++;
        }
    }

    public final void clear() {
        if (this.loader != null) {
            this.loader.stop();
            // Only indexes 0 to iconCount-1 were registered, so this loop covers each one of them.
            for (int i = 0; i < this.iconCount; i++) {
                this.loader.unregister(Integer.valueOf(i));
            }
        }
        this.loader = null;
        this.iconLayouts = null;
        this.iconCount = 0;
        this.pendingAction = null;
    }

    public final void resume() {
        if (this.loader != null) {
            this.loader.start();
        }
    }

    public final void pause() {
        if (this.loader != null) {
            this.loader.stop();
        }
    }
}

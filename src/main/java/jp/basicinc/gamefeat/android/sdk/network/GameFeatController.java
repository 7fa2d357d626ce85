package jp.basicinc.gamefeat.android.sdk.network;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import java.util.ArrayList;

import jp.basicinc.gamefeat.android.sdk.request.AdMode;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.basicinc.gamefeat.android.sdk.view.listener.ViewErrorListener;

/**
 * The GameFeat controller: icon ads shown in its icon views and rotated every interval seconds while
 * started, the popup ad and the offer wall.
 */
public class GameFeatController {
    AdManager manager;
    final ArrayList<GameFeatIconView> views = new ArrayList<GameFeatIconView>();
    int interval;
    int titleColor = Color.BLACK;
    /**
     * Static, so one popup is tracked across all controllers; a newer popup replaces the
     * reference.
     */
    static Dialog popup;

    public void init(Activity activity) {
        // Only the first call creates the manager; later activities are ignored.
        if (manager == null) manager = new AdManager(activity, this);
    }

    /** Seconds between icon rotations; 0 or less keeps the icons. */
    public void setRefreshInterval(int intervalSec) {
        this.interval = intervalSec;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    public void addIconView(GameFeatIconView view) {
        views.add(view);
    }

    /**
     * Gets the end user's id and the icon ads; with useIcon the icons show as soon as they arrive,
     * with usePopup the popup ad is shown too.
     */
    public void activate(Activity activity, boolean useIcon, boolean usePopup) {
        init(activity);
        // Setting the flag before the request lets the icons show on arrival without a separate
        // start().
        if (useIcon) manager.refreshing = true;
        manager.activate();
        // The popup is requested at once with the id stored now, which may still be null and then
        // goes out empty.
        if (usePopup) showPopup(activity, null);
    }

    public void start() {
        // Before init, start and stop do nothing.
        if (manager != null) manager.start();
    }

    public void stop() {
        if (manager != null) manager.stop();
    }

    /** Closes a popup that is still showing. */
    public static void closePopup() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /** Loads and shows the popup ad; the listener hears of its success, buttons, dismissal or error. */
    public void showPopup(Activity activity, ViewErrorListener listener) {
        init(activity);
        new PopupDialog(activity, listener).load(AdManager.requestUrl(activity, manager.uuid, AdMode.DEFAULT, "popup"));
    }

    /** Opens the offer wall: the ranking of ads. */
    public static void openWall(Activity activity) {
        // A manager without an owner, made only to read the stored id; the wall needs no init.
        String uuid = new AdManager(activity, null).uuid;
        new WallDialog(activity).load(AdManager.requestUrl(activity, uuid, AdMode.RANKING, "wall"));
    }
}

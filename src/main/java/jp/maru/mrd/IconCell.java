/*
 * A cell that stacks an image above a one-line title and registers itself with an IconLoader as
 * both key and listener. Loaded ads arrive through onLoadComplete and are applied with post, so
 * the view changes run from the view's message queue. The loader records which ad it gave this
 * cell, so a tap only needs to pass the cell back to handleClick. Start and failure callbacks
 * leave the current content on screen.
 */
package jp.maru.mrd;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A ready-made icon cell for layouts: an image over a title. Bound to a loader, it takes a slot of
 * its own (keyed by the cell), shows that slot's ad and opens it when tapped.
 */
public class IconCell extends LinearLayout implements IconLoaderListener, View.OnClickListener {
    private final ImageView image;
    private final TextView title;
    private IconLoader<Object> loader;

    public IconCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        image = new ImageView(context);
        // A height of 0 with weight 1 gives the image whatever height the wrapped title leaves.
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        title = new TextView(context);
        title.setSingleLine(true);
        title.setTextSize(10f);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setLoader(IconLoader<Integer> iconLoader) {
        // Leaving the old loader first also drops the ad it recorded for this cell, so a later tap
        // cannot open it.
        if (loader != null) loader.unregister(this);
        loader = (IconLoader) iconLoader;
        // If the loader is already running with ads, this delivers one at once, chosen by the
        // cell's place in registration order.
        if (loader != null) loader.register(this, this);
    }

    public void onClick(View v) {
        if (loader != null) loader.handleClick(this);
    }

    public void onLoadComplete(Object key, final IconAd ad) {
        post(new Runnable() {
            public void run() {
                if (ad.getFrameCount() > 1) {
                    AnimationDrawable animation = new AnimationDrawable();
                    // End times are cumulative, so each frame lasts its end time minus the
                    // previous one: end times 100, 250, 400 give frames of 100, 150 and 150 ms.
                    for (int i = 0, previous = 0; i < ad.getFrameCount(); previous = ad.getFrameEndTime(i), i++) {
                        animation.addFrame(new BitmapDrawable(getResources(), ad.getFrame(i)), ad.getFrameEndTime(i) - previous);
                    }
                    animation.setOneShot(false);
                    image.setImageDrawable(animation);
                    animation.start();
                } else {
                    image.setImageBitmap(ad.getImage());
                }
                title.setText(ad.getTitle());
            }
        });
    }

    public void onLoadFailed(Object key) {
    }

    public void onLoadStart(Object key) {
    }
}

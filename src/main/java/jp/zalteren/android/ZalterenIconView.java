/** ZalteRen's icon view, placed in the app's icon layouts. */
package jp.zalteren.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One icon cell, filled by the icon loader ({@link ZalterenIconLoader}): the icon with its title below.
 */
public class ZalterenIconView extends android.widget.FrameLayout {
    /**
     * The image fills the cell except for a strip at the bottom that the title covers.
     */
    private final ImageView icon;
    private final TextView title;

    public ZalterenIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams iconParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Twelve density-independent pixels converted to pixels: at density 2.0 this is 24 px.
        iconParams.bottomMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
        addView(icon, iconParams);
        title = new TextView(context);
        title.setTextSize(9);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        // The title is pinned to the bottom, over the strip left below the icon.
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    final void show(Drawable image, String text, OnClickListener onClick) {
        icon.setImageDrawable(image);
        title.setText(text);
        // Setting a listener also makes the cell clickable.
        setOnClickListener(onClick);
    }

    final void clear() {
        icon.setImageDrawable(null);
        title.setText(null);
        setOnClickListener(null);
        // Needed because clearing the listener does not reset clickable, and the emptied cell
        // would otherwise still take taps.
        setClickable(false);
    }
}

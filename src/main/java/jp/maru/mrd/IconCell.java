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
public class IconCell extends LinearLayout implements o, View.OnClickListener {
    private final ImageView image;
    private final TextView title;
    private p<Object> loader;

    public IconCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        image = new ImageView(context);
        image.setTag("iconImage");
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        title = new TextView(context);
        title.setTag("title");
        title.setSingleLine(true);
        title.setTextSize(10f);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void a(p<Integer> iconLoader) {
        if (loader != null) loader.a((Object) this);
        loader = (p) iconLoader;
        if (loader != null) loader.a((Object) this, this);
    }

    public void onClick(View v) {
        if (loader != null) loader.b((Object) this);
    }

    public void a(Object key, final n ad) {
        post(new Runnable() {
            public void run() {
                if (ad.c() > 1) {
                    AnimationDrawable animation = new AnimationDrawable();
                    for (int i = 0, previous = 0; i < ad.c(); previous = ad.c(i), i++) {
                        animation.addFrame(new BitmapDrawable(getResources(), ad.b(i)), ad.c(i) - previous);
                    }
                    animation.setOneShot(false);
                    image.setImageDrawable(animation);
                    animation.start();
                } else {
                    image.setImageBitmap(ad.b());
                }
                title.setText(ad.a());
            }
        });
    }

    public void b(Object key) {
    }

    public void a(Object key) {
    }
}

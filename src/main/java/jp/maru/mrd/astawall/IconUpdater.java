/*
 * Fills one icon layout with a loaded ad's image and title, and runs on the UI thread after a load
 * completes. The layout is taken from the owner's list at the index the ad was registered under.
 * Ads with several frames become a looping animation, and other ads show a static bitmap.
 */
package jp.maru.mrd.astawall;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.maru.mrd.IconAd;

final class IconUpdater implements Runnable {
    final IconWallLoader owner;
    private final IconAd adResult;
    private final Integer index;

    IconUpdater(IconWallLoader owner, Integer index, IconAd adResult) {
        this.owner = owner;
        this.index = index;
        this.adResult = adResult;
    }

    @Override
    public final void run() {
        // The index comes from a loader callback, so it is checked against the list before use,
        // because clear() may have set the list to null in the meantime.
        if (this.owner.iconLayouts != null && this.owner.iconLayouts.size() > 0 && this.index.intValue() < this.owner.iconLayouts.size()) {
            LinearLayout ll = this.owner.iconLayouts.get(this.index.intValue());
            if (ll != null) {
                ImageView img = (ImageView) ll.findViewWithTag("iconImage");
                if (img != null) {
                    if (this.adResult.getFrameCount() > 1) {
                        AnimationDrawable anim = new AnimationDrawable();
                        int previous = 0;
                        for (int i = 0; i < this.adResult.getFrameCount(); i++) {
                            // Frame end times are cumulative, so each frame's duration is its end
                            // minus the previous end; ends of 100, 250 and 400 give durations of
                            // 100, 150 and 150 ms.
                            anim.addFrame(new BitmapDrawable(this.owner.context.getResources(), this.adResult.getFrame(i)), this.adResult.getFrameEndTime(i) - previous);
                            previous = this.adResult.getFrameEndTime(i);
                        }
                        anim.setOneShot(false);
                        img.setImageDrawable(anim);
                        anim.start();
                    } else {
                        // An ad with one frame or none shows its plain image.
                        img.setImageBitmap(this.adResult.getImage());
                    }
                }
                TextView text = (TextView) ll.findViewWithTag("title");
                if (text != null) {
                    text.setText(this.adResult.getTitle());
                }
            }
        }
    }
}

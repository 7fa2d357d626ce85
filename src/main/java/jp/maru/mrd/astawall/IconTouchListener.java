/*
 * Gives press feedback by dimming the layout's child image tagged "iconImage". All other touch
 * actions are ignored.
 */
package jp.maru.mrd.astawall;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

final class IconTouchListener implements View.OnTouchListener {
    final IconWallLoader owner;

    IconTouchListener(IconWallLoader owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // On a press, the 1s animation goes from 0.5 to 0.5 alpha and then
            // reverts, because fillAfter is false.
            case MotionEvent.ACTION_DOWN:
                // The tag is searched for inside the touched layout, so a layout without such a
                // child gets no feedback.
                ImageView img = (ImageView) v.findViewWithTag("iconImage");
                if (img != null) {
                    AlphaAnimation animation = new AlphaAnimation(0.5f, 0.5f);
                    animation.setDuration(1000);
                    animation.setFillAfter(false);
                    img.startAnimation(animation);
                    break;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener set on the same
        // layout still fires.
        return false;
    }
}

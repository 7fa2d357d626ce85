/*
 * Forwards a click on one icon layout to the owner's loader, using the index the layout was
 * registered under. It does nothing while no loader exists.
 */
package jp.maru.mrd.astawall;

import android.view.View;

final class IconClickListener implements View.OnClickListener {
    final IconWallLoader owner;
    private final int index;

    IconClickListener(IconWallLoader owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.loader != null) {
            this.owner.loader.handleClick(Integer.valueOf(this.index));
        }
    }
}

/*
 * Runs on the UI thread to create the owner's IconLoader for its wall id and to set its expiry,
 * which defaults to 3600 seconds.
 */
package jp.maru.mrd.astawall;

import jp.maru.mrd.IconLoader;

final class LoaderStarter implements Runnable {
    final IconWallLoader owner;

    LoaderStarter(IconWallLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.loader = new IconLoader<>(this.owner.wallId, this.owner.context);
        this.owner.loader.setExpireSeconds(this.owner.expireSeconds);
    }
}

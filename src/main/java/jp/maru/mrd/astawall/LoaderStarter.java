package jp.maru.mrd.astawall;

import jp.maru.mrd.p;

/**
 * Creates the icon loader (p) for the owner's wall id and applies its expiry.
 */
final class LoaderStarter implements Runnable {
    final IconWallLoader owner;

    LoaderStarter(IconWallLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.loader = new p<>(this.owner.wallId, this.owner.context);
        this.owner.loader.a(this.owner.expireSeconds);
    }
}

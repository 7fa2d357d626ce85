/* Stand-in for the nend SDK (outside, no part in the tree): only the members the ad rotator calls. */
package net.nend.android;

/** Icon loader's click listener. */
public interface ac {
    void onClick(NendAdIconView view);
}

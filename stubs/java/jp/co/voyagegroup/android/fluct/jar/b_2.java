/* Stand-in for the fluct SDK (outside, no part in the tree): only the members the ad rotator calls. */
package jp.co.voyagegroup.android.fluct.jar;

/** Interstitial listener: 0 shown, 1 or 2 closed, 3-8 and 100 failed. */
public interface b_2 {
    void onReceiveAdInfo(int status);
}

/* Stand-in for the Millennial Media SDK (outside, no part in the tree): only the members the ad rotator calls. */
package com.millennialmedia.android;

public interface RequestListener {
    void MMAdOverlayLaunched(MMAd ad);

    void MMAdRequestIsCaching(MMAd ad);

    void requestCompleted(MMAd ad);

    void requestFailed(MMAd ad, MMException exception);

    public static class RequestListenerImpl implements RequestListener {
        public void MMAdOverlayLaunched(MMAd ad) {
        }

        public void MMAdRequestIsCaching(MMAd ad) {
        }

        public void requestCompleted(MMAd ad) {
        }

        public void requestFailed(MMAd ad, MMException exception) {
        }
    }
}

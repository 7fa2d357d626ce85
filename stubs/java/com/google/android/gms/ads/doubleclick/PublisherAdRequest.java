/* Stand-in for the Google Mobile Ads SDK (outside, no part in the tree): only the members the ad rotator calls. */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}

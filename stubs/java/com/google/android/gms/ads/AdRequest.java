/* Stand-in for the Google Mobile Ads SDK (outside, no part in the tree): only the members the ad rotator calls. */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    public static class Builder {
        /**
         * The gender is ignored, though the SDK sends it with the request.
         */
        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

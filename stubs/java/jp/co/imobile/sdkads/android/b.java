/* Stand-in for the i-mobile SDK (outside, no part in the tree): only the members the ad rotator calls. */
package jp.co.imobile.sdkads.android;

/** Icon options. */
public class b {
    /** Icon count. */
    public void a(int count) {
    }

    /** Width. */
    public void c(int width) {
    }

    /** Title shown. */
    public void a(boolean titleVisible) {
    }

    /** Title colour. */
    public void a(String color) {
    }
}

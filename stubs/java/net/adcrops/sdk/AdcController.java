/* Stand-in for the adcrops SDK (outside, no part in the tree): the check the icon ads call. */
package net.adcrops.sdk;

public class AdcController {
    /** True once the SDK was set up; the app never sets it up. */
    public static boolean isInstance() {
        return false;
    }
}

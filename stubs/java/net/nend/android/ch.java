/* Stand-in for the nend SDK (outside, no part in the tree): only the members the ad rotator calls. */
package net.nend.android;

/** An icon load error. */
public class ch {
    public static class Code {
        public String a() {
            return "no fill";
        }
    }

    public Code a() {
        return new Code();
    }
}

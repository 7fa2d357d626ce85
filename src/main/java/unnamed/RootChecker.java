/*
 * Reports the device as rooted when a file named su exists in any of ten fixed directories.
 * isRooted keeps no state between calls. It tests each path with File.exists and collects the
 * matching directories in a local list. The result depends only on whether at least one test
 * succeeded.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Checks for signs that the device is rooted.
 */
public final class RootChecker {
    // Fields ==================================================================

    public static boolean loggingEnabled = false;

    private static String logTag = "GreeReward";

    // Methods =================================================================

    private static void log(String msg) {
        if (msg != null) {
            msg.equals("");
        }
    }

    /**
     * Checks the common su binary locations.
     *
     * Returns true if the binary exists in any of them, false otherwise.
     */
    public static boolean isRooted() {
        boolean based_on_file_check = false;
        List<String> suPaths = new ArrayList<String>();

        boolean rooted;
        String binary = "su";

        final String paths[] = {
                "/sbin/", "/system/bin/", "/system/xbin/", "/system/sbin/",
                "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/",
                "/data/local/xbin/", "/data/local/bin/", "/vendor/bin/"
        };
        log("Checking for " + binary);
        log("Trying second method");
        log("Checking for " + binary);
        for (final String path: paths) {
            // Every directory entry ends in a slash, so plain concatenation gives paths such as
            // /system/xbin/su.
            final String completePath = path + binary;
            if ((new File(completePath)).exists()) {
                log(binary + " was found here: " + path);
                suPaths.add(path);
                based_on_file_check = true;
            } else {
                log(binary + " was NOT found here: " + path);
            }
        }
        Collections.reverse(suPaths);

        // One hit among the ten paths is enough. A path that File.exists cannot see, for example
        // because it is unreadable, counts as absent.
        if (based_on_file_check) {
            rooted = true;
        } else {
            rooted = false;
        }

        return rooted;
    }
}

package unnamed;

import android.content.Context;
import android.content.res.Resources;

/**
 * The app's reward settings: site id, site key and media id, read from the app's resources
 * (strings gree_reward_site_id, gree_reward_site_key, integer gree_reward_media_id).
 */
final class RewardConfig {
    private static String siteId;
    private static String siteKey;
    private static int mediaId;

    private RewardConfig() {
    }

    /**
     * Must run before the getters, which give null and 0 until then. A missing resource has
     * identifier 0 and leaves its value null or 0 rather than throwing.
     */
    static void init(Context context) {
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        // Names are looked up at run time, so the SDK needs no reference to the app's R class.
        int id = res.getIdentifier("gree_reward_site_id", "string", pkg);
        siteId = id == 0 ? null : res.getString(id);
        id = res.getIdentifier("gree_reward_site_key", "string", pkg);
        siteKey = id == 0 ? null : res.getString(id);
        id = res.getIdentifier("gree_reward_media_id", "integer", pkg);
        mediaId = id == 0 ? 0 : res.getInteger(id);
    }

    static String getSiteId() {
        return siteId;
    }

    static String getSiteKey() {
        return siteKey;
    }

    static int getMediaId() {
        return mediaId;
    }
}

/*
 * Stand-in for Google Play games services (an outside SDK): the
 * achievements and leaderboards calls work on the signed-in client's records, and the screens are intents
 * for the games app, which the device may not have.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }

    public static final class Achievements {
        /** Unlocks the achievement. */
        public void unlock(GoogleApiClient client, String achievementId) {
            if (client.isConnected()) client.unlockedAchievements.add(achievementId);
        }

        /** The achievements screen. */
        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static final class Leaderboards {
        /** Submits a score; the board keeps the best. */
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            if (!client.isConnected()) return;
            Long best = client.bestScores.get(leaderboardId);
            if (best == null || score > best) client.bestScores.put(leaderboardId, score);
        }

        /** The leaderboard's screen. */
        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
        }
    }
}

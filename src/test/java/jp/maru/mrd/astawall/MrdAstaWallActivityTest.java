/*
 * Opens MrdAstaWallActivity for a wall id through Robolectric and checks what it shows once icons
 * arrive from the server. It checks the request sent, the hidden loading views, icon titles and
 * images, the store link a tapped icon opens, and the landscape layout. Views are looked up by
 * resource name, and each icon cell is searched by the tags "title" and "iconImage".
 */
package jp.maru.mrd.astawall;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.maru.mrd.IconLoaderTest;
import stubserver.StubServer;
import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ServerRunner.class)
public class MrdAstaWallActivityTest {
    static View find(MrdAstaWallActivity activity, String id) {
        // Looks the id up by its resource name in the activity's own package instead of through a
        // compiled constant.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    static String title(MrdAstaWallActivity activity, int icon) {
        return ((TextView) find(activity, "mrd_asta_wall_icon" + icon).findViewWithTag("title")).getText().toString();
    }

    /**
     * Runs the full setup lifecycle with the wall id in the "id" extra; the test makes no further
     * call before icons start arriving.
     */
    static MrdAstaWallActivity open(String wallId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MrdAstaWallActivity.class).putExtra("id", wallId);
        return Robolectric.buildActivity(MrdAstaWallActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheWallsIconsHidesTheLoadingViewAndOpensATappedIcon() throws Exception {
        final MrdAstaWallActivity activity = open("wall0001");
        // Waits on the sixth cell because the data holds six ads, so the later checks run only
        // after every loaded cell has its title.
        IconLoaderTest.await(() -> title(activity, 6).length() > 0);

        // The /icon request carries the wall id as mc and asks for n=20, the same count as the
        // twenty cells the landscape test finds.
        assertTrue(StubServer.received("asterisk.example", "/icon").toString().contains("mc=wall0001&n=20"));
        assertEquals(View.GONE, find(activity, "mrd_asta_wall_loading").getVisibility());
        assertEquals(View.GONE, find(activity, "mrd_asta_wall_progressbar").getVisibility());
        assertEquals("Block Quest", title(activity, 1));
        // The third ad's image is set as an AnimationDrawable.
        assertTrue(((ImageView) find(activity, "mrd_asta_wall_icon3").findViewWithTag("iconImage")).getDrawable() instanceof AnimationDrawable);
        // the data holds six ads: the other cells stay empty
        assertEquals("", title(activity, 7));

        find(activity, "mrd_asta_wall_icon2").performClick();
        // Robolectric records the started intent instead of launching it; the second cell's ad
        // leads to its market link.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=example.nekorun", opened.getDataString());
        activity.onClickClose(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landscapeUsesItsOwnLayoutWithTwentyIcons() throws Exception {
        // The +land qualifier changes the resource configuration before the activity is built, so
        // the landscape layout is inflated.
        RuntimeEnvironment.setQualifiers("+land");
        final MrdAstaWallActivity activity = open("wall0001");
        IconLoaderTest.await(() -> title(activity, 1).length() > 0);
        // the landscape layout holds the 20 icons in rows of five
        assertEquals(5, ((ViewGroup) find(activity, "mrd_asta_wall_icon1").getParent()).getChildCount());
        // Finding icon20 shows that the landscape layout has all twenty cells.
        assertTrue(find(activity, "mrd_asta_wall_icon20") != null);
    }
}

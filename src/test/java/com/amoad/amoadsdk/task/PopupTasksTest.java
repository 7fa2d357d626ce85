/*
 * Checks the popup tasks against the stub ad server. The app-info task sends the config's key,
 * name and appendix with the popup id as request params. The click-status task stores each URL's
 * HTTP status as a string under "<popup id>_click_status" in the "popup_info" preferences.
 */
package com.amoad.amoadsdk.task;

import android.app.Activity;
import android.content.SharedPreferences;

import com.amoad.amoadsdk.convert.ConfigKey;
import com.amoad.amoadsdk.option.FlagOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.StubServer;
import testing.ServerRunner;

import static com.amoad.AMoAdViewTest.await;
import static org.junit.Assert.assertEquals;

@RunWith(ServerRunner.class)
public class PopupTasksTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * These are the same preferences the click-status task writes to; mode 0 is private.
     */
    private final SharedPreferences prefs = activity.getSharedPreferences("popup_info", 0);

    @Test
    public void popupSendsItsAppInfo() throws Exception {
        // appendix is set as the int 3 and is expected in the request as the string "3".
        FlagOption config = FlagOption.create(true).with(ConfigKey.appKey, "pk-1").with(ConfigKey.name, "Block Town")
                .with(ConfigKey.appendix, 3);
        new AppInfoSendTask(config, activity, "p-1").execute();
        await(() -> StubServer.received("ad.adnetwork.example", "/v2/popup/appinfo").stream()
                .anyMatch(r -> "pk-1".equals(r.params().get("appKey"))
                        && "Block Town".equals(r.params().get("name")) && "3".equals(r.params().get("appendix"))
                        && "p-1".equals(r.params().get("popup_id"))));
    }

    @Test
    public void clickStatusIsStored() throws Exception {
        // On the stub server /click answers 200 and /none answers 404. Both tasks run at once and
        // are awaited together, so their order does not matter.
        new PopupClickStatusTask("http://ad.adnetwork.example/v2/popup/click", activity, "p-1").execute();
        new PopupClickStatusTask("http://ad.adnetwork.example/v2/popup/none", activity, "p-2").execute();
        await(() -> prefs.contains("p-1_click_status") && prefs.contains("p-2_click_status"));
        assertEquals("200", prefs.getString("p-1_click_status", null));
        assertEquals("404", prefs.getString("p-2_click_status", null));
    }
}

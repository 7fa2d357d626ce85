/*
 * Full-screen activity that shows an icon wall for the wall id in the launching intent's "id"
 * extra. onCreate picks a layout by orientation and builds the wall, and the lifecycle callbacks
 * then resume, pause and clear the loader. Icons are looked up by the names mrd_asta_wall_icon1 to
 * mrd_asta_wall_icon20. The loading views are hidden once the first icon has loaded.
 */
package jp.maru.mrd.astawall;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class MrdAstaWallActivity extends Activity {
    private IconWallLoader wallLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int layoutId;
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Landscape uses the "_l" layout variant; layouts are looked up by
        // name, so a missing one yields id 0.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutId = getResources().getIdentifier("mrd_asta_wall_l", "layout", getPackageName());
        } else {
            layoutId = getResources().getIdentifier("mrd_asta_wall", "layout", getPackageName());
        }
        setContentView(layoutId);
        // A two-colour gradient running left to right, used as the title bar's background.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-13645861, -15754279});
        findViewById(getResources().getIdentifier("mrd_asta_wall_title", "id", getPackageName())).setBackgroundDrawable(drawable);
        // The content root's context is the one handed to the loader.
        setupWall((ViewGroup) findViewById(android.R.id.content));
    }

    public void onClickClose(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            // Back is consumed here and closes the activity.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void setupWall(View view) {
        // Without an "id" extra no wall is built and wallLoader stays null, so the lifecycle
        // methods below do nothing.
        String widId = getIntent().getStringExtra("id");
        if (widId != null) {
            // Clearing any earlier loader stops it and unregisters its icons before the
            // replacement takes over.
            if (this.wallLoader != null) {
                this.wallLoader.clear();
            }
            this.wallLoader = new IconWallLoader(this, view.getContext(), widId);
            this.wallLoader.initLoader();
            // Set after the loader exists and before any icon registers, so the first completed
            // load of any icon hides the loading views.
            this.wallLoader.setPendingAction(new LoadingDoneRunnable(this));
            // Checks up to 20 icon slots; a missing id gives 0 and an absent view gives null, and
            // both are skipped, so a layout may define fewer icons, or a gap.
            for (int i = 0; i < 20; i++) {
                int iconId = getResources().getIdentifier("mrd_asta_wall_icon" + (i + 1), "id", getPackageName());
                if (iconId != 0) {
                    View iconView = findViewById(iconId);
                    if (iconView != null) {
                        this.wallLoader.addIcon(iconView);
                    }
                }
            }
            // Starts loading once every icon is registered; onResume, which follows onCreate,
            // calls resume() again.
            this.wallLoader.resume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.wallLoader != null) {
            this.wallLoader.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.wallLoader != null) {
            this.wallLoader.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.wallLoader != null) {
            this.wallLoader.clear();
        }
    }
}

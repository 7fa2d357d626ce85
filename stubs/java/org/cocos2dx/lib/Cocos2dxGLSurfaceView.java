/*
 * Stand-in for the game engine's game view (cocos2d-x; the C++ game and its renderer are absent): a plain
 * filled view with a label where the game would draw.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView here, unlike the engine's view, which is a GLSurfaceView.
 */
public class Cocos2dxGLSurfaceView extends TextView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x20, 0x40, 0x80));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("game");
    }
}

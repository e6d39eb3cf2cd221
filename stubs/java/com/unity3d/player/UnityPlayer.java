/*
 * Stand-in for the Unity player (com.unity3d.player.UnityPlayer): the view that shows the game,
 * and UnitySendMessage, which keeps the messages sent to the game's scripts for the game's side
 * (a test or the start) to read.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** "object/method/message" of each message sent to the game, in order. */
    public static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Activity activity) {
        super(activity);
        setBackgroundColor(Color.BLACK);
        TextView scene = new TextView(activity);
        scene.setTextColor(Color.WHITE);
        scene.setText("Unity player");
        addView(scene, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Only appends the message to MESSAGES, whereas Unity's player delivers it to the named
     * GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String msg) {
        MESSAGES.add(gameObject + "/" + method + "/" + msg);
    }

    public void resume() {
        setVisibility(VISIBLE);
    }
}

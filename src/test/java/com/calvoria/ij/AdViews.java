/*
 * Every search goes through all, a depth-first walk that visits a view before its children, and
 * children in index order. So text, textStarting and bitmap each return the first match in that
 * order. bitmap alternates between draining the main looper and sleeping in real time, so that
 * both posted main-thread work and work on other threads can progress between scans.
 */
package com.calvoria.ij;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the ad tests read off the screen: the views of a type in a tree, a text view by its text, a downloaded image shown; and the main looper run on. */
public final class AdViews {
    private AdViews() {
    }

    /** The views of the type in the tree, in drawing order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    /**
     * The root itself is checked first, then each child recursively; a view that is not a
     * ViewGroup ends the branch because the loop condition fails at once.
     */
    private static <T extends View> void collect(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            collect(((ViewGroup) root).getChildAt(i), type, out);
        }
    }

    /** The first text view showing exactly this text, or null. */
    public static TextView text(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            // contentEquals compares characters, so a styled CharSequence still matches its plain
            // text.
            if (text.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    /** The first text view whose text starts with prefix, or null. */
    public static TextView textStarting(View root, String prefix) {
        for (TextView t : all(root, TextView.class)) {
            if (t.getText().toString().startsWith(prefix)) {
                return t;
            }
        }
        return null;
    }

    /** The bitmap that a download puts on an image view in the tree, waited for 10 s at most, or null. */
    public static Bitmap bitmap(View root) throws InterruptedException {
        return bitmap(root, 10000);
    }

    /** Runs the main looper until an image view in the tree shows a bitmap, ms at most; the bitmap or null. */
    public static Bitmap bitmap(View root, long ms) throws InterruptedException {
        // waited counts only the 50 ms sleeps, so ms 10000 gives at most 201 scans and ms 1000 at
        // most 21.
        for (long waited = 0; waited <= ms; waited += 50) {
            idle(0);
            for (ImageView view : all(root, ImageView.class)) {
                if (view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null) {
                    return ((BitmapDrawable) view.getDrawable()).getBitmap();
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    public static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then, without
        // sleeping in real time; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

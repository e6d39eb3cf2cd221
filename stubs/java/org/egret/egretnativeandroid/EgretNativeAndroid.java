// Stand-in for the Egret native runtime (org.egret.egretnativeandroid.EgretNativeAndroid), which no
// registry serves. It shows the game URL in its root view instead of running the page; the page's
// side (a test or the start command) calls the registered interfaces through callFromPage and
// reads what the app sent back in sentToPage.
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    public static class EgretNativeConfig {
        public boolean showFPS = true;
        public int fpsLogTime = 30;
        public boolean disableNativeRender = false;
        public boolean clearCache = false;
        public long loadingTimeout = 30;
        public String preloadPath;
    }

    public final EgretNativeConfig config = new EgretNativeConfig();
    /** The interfaces the app registered, by name. */
    public final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    /** Messages the app sent to the page, each as {name, message}. */
    public final List<String[]> sentToPage = new ArrayList<>();
    public String gameUrl;
    public boolean running;

    private final Context context;
    private final FrameLayout root;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        this.root = new FrameLayout(context);
    }

    /** The runtime needs OpenGL ES 2.0. */
    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        gameUrl = url;
        TextView page = new TextView(context);
        page.setText(url);
        root.addView(page, 0);
        running = true;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    /**
     * Only clears running, since no page runs here, whereas Egret's runtime pauses the game at
     * this call.
     */
    public void pause() {
        running = false;
    }

    public void resume() {
        running = gameUrl != null;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface iface) {
        externalInterfaces.put(name, iface);
    }

    /**
     * Only records the pair, whereas Egret's runtime passes the message to the callback the page
     * registered under that name.
     */
    public void callExternalInterface(String name, String message) {
        sentToPage.add(new String[]{name, message});
    }

    /** The page calls a native interface; false when none is registered under that name. */
    public boolean callFromPage(String name, String message) {
        INativePlayer.INativeInterface iface = externalInterfaces.get(name);
        if (iface == null) {
            return false;
        }
        iface.callback(message);
        return true;
    }
}

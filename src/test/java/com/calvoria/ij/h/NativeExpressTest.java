/*
 * Tests ADShow.ADNativeExpress and ADNativeExpressList against one slot declared in setUp with an
 * empty target, which both builders use without naming a target. An ad goes into box with
 * createAdInGroup, or with createAdWithSize into a window that becomes the content view's second
 * child. The express views are found by class with views, and listener calls collect in events.
 */
package com.calvoria.ij.h;

import static com.calvoria.ij.AdViews.all;
import static com.calvoria.ij.AdViews.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.StandInAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AdApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NativeExpressTest {
    private final List<String> events = new ArrayList<>();
    private final ADNativeExpressListener listener = new ADNativeExpressListener() {
        public void onSuccess() {
            events.add("success");
        }

        public void onError(ADError error) {
            events.add("error " + error.getErrorCode());
        }

        public void onClose() {
            events.add("close");
        }
    };
    private Activity activity;
    private FrameLayout box;

    @Before
    public void setUp() throws Exception {
        StandInServer.start(new AdApi());
        AdApi.reset();
        StandInAds.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        box = new FrameLayout(activity);
        activity.setContentView(box);
        AdApi.slot(11, "", 1, "a11", "x11", 0, -1);
        // init comes after the slot so that the configuration it fetches includes x11.
        ADShow.getInstance().init(activity);
    }

    private static List<NativeExpressADView> views(View root) {
        return all(root, NativeExpressADView.class);
    }

    @Test
    public void expressRendersInGroupAndWindowResizesHidesClosesAndRefreshes() {
        StandInAds.fill("x11", 2);
        ADShow.ADNativeExpress ad = new ADShow.ADNativeExpress(ADShow.getInstance())
                .createAdInGroup(activity, 300, 100, box, true, true, 30, listener);
        ad.loadAd(2);
        idle(100);
        assertEquals("[success]", events.toString());
        List<NativeExpressADView> shown = views(box);
        assertEquals(2, shown.size());
        assertTrue(NativeAD.EVENTS.contains("exposed:x11#1"));
        // The express view's parent is the item that setAdSize resizes and that holds the close
        // control.
        View item = (View) shown.get(0).getParent();
        ad.setAdSize(200, 50);
        // setAdSize takes dp: 200 at density 1.5 gives (int)(300 + 0.5) = 300 pixels.
        assertEquals((int) (200 * activity.getResources().getDisplayMetrics().density + 0.5f), item.getLayoutParams().width);
        ad.setVisible(false);
        // Hiding sets GONE on the item's parent, not on the item itself.
        assertEquals(View.GONE, ((View) item.getParent()).getVisibility());
        ad.setVisible(true);
        for (TextView t : all(item, TextView.class)) {
            if ("╳".contentEquals(t.getText())) {
                t.performClick();
            }
        }
        assertEquals("[success, close]", events.toString());
        // The close removes only the clicked ad's view; the other one stays.
        assertEquals(1, views(box).size());
        // 30 s of looper time lets the refresh load again, which reports a second success.
        idle(30000);
        assertEquals("[success, close, success]", events.toString());
        ad.destroy();
        // destroy empties box entirely.
        assertEquals(0, box.getChildCount());

        ViewGroup content = activity.findViewById(android.R.id.content);
        new ADShow.ADNativeExpress(ADShow.getInstance()).createAdWithSize(activity, 300, 100, 10, 10, false, false, 0, listener).loadAd(1);
        idle(100);
        // box stays child 0, so the window is child 1 and holds the one loaded view.
        assertEquals(1, views(content.getChildAt(1)).size());
    }

    @Test
    public void expressListHandsOverAskedNumber() {
        StandInAds.fill("x11", 5);
        final List<NativeExpressADView> got = new ArrayList<>();
        ADShow.ADNativeExpressList list = new ADShow.ADNativeExpressList(ADShow.getInstance()).createAd(activity, true, new ADNativeExpressListListener() {
            public void onSuccess(List<NativeExpressADView> ads) {
                got.addAll(ads);
            }

            public void onError(ADError error) {
                events.add("error " + error.getErrorCode());
            }
        });
        list.loadAd(3);
        idle(100);
        // Five ads are filled, but only the three asked for are handed over.
        assertEquals(3, got.size());
        got.get(0).render();
        list.destory();
        // destory, as the method is named, leaves the rendered view with no children.
        assertEquals(0, got.get(0).getChildCount());
    }
}

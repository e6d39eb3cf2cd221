/*
 * Robolectric tests of AdSdkAdapter that drive init, login, register, role update and payment, and
 * check the fields each call reports to the local ReportApi server, the events EventTracker
 * records, and how device ids are made and kept. setUp starts the server and puts back every
 * shared static before a fresh activity and adapter are built. The user-flow tests call init and
 * wait for its report before any user call.
 */
package qk.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import lib.tracking.EventTracker;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import qk.ad.sdk.request.DeviceInfo;
import qk.ad.sdk.request.RequestHelper;
import standin.ReportApi;
import standin.StandInServer;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdSdkAdapterTest {
    private Activity activity;
    private AdSdkAdapter sdk;

    @Before
    public void setUp() throws Exception {
        StandInServer.start(new ReportApi());
        ReportApi.reset();
        // These statics outlive a test, so each is put back; otherwise one test's dev key, events,
        // device info, context or adapter would leak into the next.
        EventTracker.INSTANCE.devKey = null;
        EventTracker.INSTANCE.started = false;
        EventTracker.INSTANCE.events.clear();
        DeviceInfo.instance = null;
        RequestHelper.appContext = null;
        AdSdkAdapter.instance = null;
        // setup() moves the activity through create, start and resume before the SDK is handed it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = AdSdkAdapter.getInstance();
    }

    /**
     * Waits on ReportApi.await (limit 10000) for the report on path and fails naming that path
     * when it gives null, so a silent endpoint is easy to spot.
     */
    private Map<String, String> report(String path) throws InterruptedException {
        ReportApi.Report report = ReportApi.await(path, 10000);
        assertTrue("no report on " + path, report != null);
        return report.fields;
    }

    private void init() throws InterruptedException {
        sdk.init(activity, "p100");
        report("/v1/api/init");
    }

    @Test
    public void loginAndRegisterReportTheUserAndTrackWithDevKey() throws Exception {
        // DEV_KEY goes into the app's manifest meta-data before init; the assertions below expect
        // it as EventTracker's devKey.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("DEV_KEY", "dev-key");
        init();
        // An empty name: the login report's username is expected to fall back to the uid, so both
        // read 1001.
        sdk.loginSuccess("1001", "");
        Map<String, String> login = report("/v1/user/login");
        assertEquals("1001", login.get("uid"));
        assertEquals("1001", login.get("username"));
        sdk.registerSuccess("1002", "alice");
        Map<String, String> register = report("/v1/user/register");
        assertEquals("1002", register.get("uid"));
        assertEquals("alice", register.get("username"));
        assertEquals("dev-key", EventTracker.INSTANCE.devKey);
        // Events are expected in call order: login at index 0 carrying uid 1001 as customerUserId,
        // then registration at index 1.
        assertEquals("af_login", EventTracker.INSTANCE.events.get(0).name);
        assertEquals("1001", EventTracker.INSTANCE.events.get(0).customerUserId);
        assertEquals("af_complete_registration", EventTracker.INSTANCE.events.get(1).name);
    }

    @Test
    public void roleAndPaySendTheirReportsAndNoEventsWithoutDevKey() throws Exception {
        init();
        sdk.loginSuccess("1001", "bob");
        report("/v1/user/login");
        // true is expected as isCreate "1", and username comes from the earlier login (bob), not
        // from these arguments.
        sdk.updateRoleInfo(true, "r1", "Hero", "12", "s1", "Server 1", "300", "2", "Guild");
        Map<String, String> role = report("/v1/user/updateGameRoleInfo");
        assertEquals("1", role.get("isCreate"));
        assertEquals("Hero", role.get("gameRoleName"));
        assertEquals("bob", role.get("username"));
        sdk.paySuccess("9.99", "o1", "g4", "Gems", "USD", "r1", "Hero", "12", "s1", "Server 1");
        Map<String, String> pay = report("/v1/payment/paySuccess");
        // The uid comes from the login, not from the role fields passed to paySuccess.
        assertEquals("1001", pay.get("uid"));
        assertEquals("g4", pay.get("goodsID"));
        assertEquals("9.99", pay.get("orderAmount"));
        // This test sets no DEV_KEY, so nothing may reach EventTracker.
        assertTrue(EventTracker.INSTANCE.events.isEmpty());
    }

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        String id = sdk.getDeviceId(activity);
        assertTrue(id.matches("[0-9A-F]{32}"));
        assertEquals(id, activity.getSharedPreferences("qk_ad_sdk", Context.MODE_PRIVATE).getString("qk_ad_sdk_device_id", null));
        String shortId = sdk.getDevShortId(activity);
        assertNotEquals("", shortId);
        // Under Robolectric the serial number is expected as "unknown".
        assertEquals("unknown", sdk.getSerialNum(activity));
        DeviceInfo.instance = null; // the next run reads the kept id
        assertEquals(id, sdk.getDeviceId(activity));
        assertEquals(shortId, sdk.getDevShortId(activity));
        // A null context gives an empty id, not an exception.
        assertEquals("", sdk.getDeviceId(null));
    }
}

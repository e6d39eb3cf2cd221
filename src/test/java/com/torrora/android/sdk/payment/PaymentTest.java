/*
 * Checks the payment path from both entry points against PaymentApi, ReportApi and AccountApi on
 * StandInServer. One entry is SdkFactory.pay with a JSON order string; the other is
 * QuickGameManager.pay with order objects. Each test builds a game activity, initialises the SDK
 * through start(), then logs in with a saved session token through login(), which also waits for
 * PaymentManager's billing service. Binding the payment service action is routed by Robolectric to
 * the binder of AccountTestSupport.service(), so the real service code answers. Outcomes are read
 * from the paid list filled by the pay callback, from PaymentApi.orders, and from
 * OnestorePayActivity log lines and toasts.
 */
package com.torrora.android.sdk.payment;

import static com.torrora.android.sdk.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import b.b.a.a.f;
import b.b.a.a.p;
import b.b.c.a.SdkUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.lormeno.dragonball.R;
import com.lormeno.dragonball.sdk.SdkFactory;
import com.torrora.android.sdk.AccountTestSupport;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.account.PaymentBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import standin.PaymentApi;
import standin.ReportApi;
import standin.StandInServer;
import vendor.onestore.iap.model.PurchaseData;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Order JSON for SdkFactory.pay, with %d filling money. In the tests, money 434 creates an
     * order for goodsId sku, while money 1 ends in the toast "GoodsId is empty" and creates no
     * order.
     */
    private static final String PEI = "{\"orderId\":\"cp-1\",\"subject\":\"60 gems\",\"extInfo\":\"ext\",\"money\":%d,"
            + "\"roleId\":\"r1\",\"roleLevel\":\"9\",\"roleName\":\"Goku\",\"serverName\":\"s1\",\"roleVip\":\"0\"}";
    private Activity game;
    private SdkFactory factory;
    private AccountTestSupport.Game sdk;
    /**
     * The goods id used for payments in these tests: the package name plus ".04".
     */
    private String sku;
    private AccountApi.User user;
    /**
     * Filled in call order by the callback below, one entry per ended payment: "success " or
     * "cancel " followed by the order id, or "failed " followed by the error message.
     */
    private final List<String> paid = new ArrayList<>();

    /** The game's pay callback, recording how each payment ended. */
    private final QuickGameManager.QGPaymentCallback callback = new QuickGameManager.QGPaymentCallback() {
        @Override
        public void onPaySuccess(String orderSubject, String extrasParams, String orderId) {
            paid.add("success " + orderId);
        }

        @Override
        public void onPayCancel(String orderSubject, String extrasParams, String orderId) {
            paid.add("cancel " + orderId);
        }

        @Override
        public void onPayFailed(String orderSubject, String extrasParams, String errorMessage) {
            paid.add("failed " + errorMessage);
        }
    };

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.start();
        // The order and report stores are static, so they are cleared before each test to keep the
        // tests apart.
        StandInServer.start(new PaymentApi(), new ReportApi());
        ReportApi.reset();
        PaymentApi.orders.clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, QuickGameSdkService.class).setAction(QuickGameSdkService.PAYMENT_SERVICE);
        // Robolectric answers bindService for this exact intent with the service's own binder, so
        // PaymentManager's binding reaches real PaymentBinder code.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, QuickGameSdkService.class),
                AccountTestSupport.service().onBind(intent));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sku = game.getPackageName() + ".04";
        // A fresh account whose uid the created orders must carry.
        user = AccountApi.addUser("payer", "x");
    }

    @After
    public void tearDown() {
        QuickGameManager.getInstance().onDestroy(game);
    }

    /** The game's start: its SDK joined to the activity and init. */
    private void start() {
        // The factory is made before init; its pay method is the JSON entry that some tests use.
        factory = new SdkFactory(game, null);
        sdk = new AccountTestSupport.Game();
        QuickGameManager.getInstance().init(game, game.getString(R.string.app_code), sdk);
        // Init reports back asynchronously, so later steps wait for its result.
        waitFor(() -> sdk.initResult != null);
    }

    /** Login with the session saved by an earlier run; billing starts at the first one. */
    private void login() {
        // The token is known to AccountApi and saved as if by an earlier run, so login succeeds
        // without a form. Billing starts only after a login, which is why the wait has a second
        // condition.
        AccountApi.sessions.put("saved-token", user.uid);
        QuickGameSDKImpl.getInstance().saveToken("saved-token");
        // Reset so that a repeated login waits for a new user rather than passing at once.
        sdk.user = null;
        QuickGameManager.getInstance().login(game);
        waitFor(() -> sdk.user != null && PaymentManager.getBillingService() != null);
    }

    /** How often PaymentManager's connection to the payment service is bound. */
    private long billingBindings() {
        // attach(game) gives PaymentManager's connection; the identity comparison counts only its
        // bindings among all of the application's bound connections.
        ServiceConnection billing = PaymentManager.attach(game).serviceConnection;
        return shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().stream().filter(c -> c == billing).count();
    }

    private void pay() {
        QGOrderInfo order = new QGOrderInfo();
        order.setOrderSubject("60 gems");
        order.setProductOrderId("cp-2");
        order.setGoodsId(sku);
        QGRoleInfo role = new QGRoleInfo();
        // The role is left empty; the order carries the subject, cp order id "cp-2" and sku.
        QuickGameManager.getInstance().pay(game, order, role, callback);
    }

    /** The store's purchase screen that the flow opened, answering as the store stand-in is set. */
    private void storeScreen() {
        // Only the first started activity is taken, and it must be ProxyBillingActivity; running
        // it through setup delivers the store's answer to the waiting flow.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(ProxyBillingActivity.class, intent).setup();
    }

    private Map<String, String> onlyOrder() {
        // Fails if the flow created no order or more than one.
        assertEquals(1, PaymentApi.orders.size());
        return PaymentApi.orders.values().iterator().next();
    }

    @Test
    public void peiCreatesTheOrderAndAnUnpaidOrCancelledPurchaseEndsIt() {
        start();
        login();
        String pei = String.format(PEI, 434);
        // on a device whose digits are not Latin
        Locale.setDefault(new Locale("fa"));
        // The call runs under a locale with non-Latin digits; the default is put back right after
        // the call so it does not leak into later steps.
        factory.pay(pei);
        Locale.setDefault(Locale.US);
        storeScreen();
        waitFor(() -> !ShadowLog.getLogsForTag("OnestorePayActivity").isEmpty());
        // The store flow ends with this exact log line, yet the server order made from the JSON
        // stays in state created, with the user's uid, sku and cp order id cp-1.
        assertEquals("MainActivity errorMessage:code:6", ShadowLog.getLogsForTag("OnestorePayActivity").get(0).msg);
        Map<String, String> order = onlyOrder();
        assertEquals(user.uid, order.get("uid"));
        assertEquals(sku, order.get("goodsId"));
        assertEquals("cp-1", order.get("productOrderNo"));
        assertEquals("created", order.get("state"));

        // With f.flowResponse set to 1, the purchase ends in the cancel callback with an order id
        // starting with "QK".
        f.flowResponse = 1;
        pay();
        storeScreen();
        waitFor(() -> !paid.isEmpty());
        assertTrue(paid.get(0).startsWith("cancel QK"));
    }

    @Test
    public void peiBeforeLoginFailsAndAPaidPurchaseAfterLoginIsVerifiedConsumedAndReported() throws Exception {
        start();
        factory.pay(String.format(PEI, 434));
        // Before login, the JSON pay ends at once with the default error logged and leaves no
        // PayFlow receiver registered.
        assertEquals("MainActivity errorMessage:" + game.getString(R.string.qg_default_error),
                ShadowLog.getLogsForTag("OnestorePayActivity").get(0).msg);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().noneMatch(r -> r.getBroadcastReceiver() instanceof PayFlow));
        login();
        // With f.flowResponse set to 0, the purchase ends in exactly one success callback. The
        // order it names is paid on the server and f.owned is left empty. A paySuccess report with
        // goodsID sku and cpOrderNo cp-2 arrives within 5000 ms.
        f.flowResponse = 0;
        pay();
        storeScreen();
        waitFor(() -> !paid.isEmpty());
        assertEquals(1, paid.size());
        String orderNo = paid.get(0).substring("success ".length());
        assertEquals("paid", PaymentApi.orders.get(orderNo).get("state"));
        assertTrue(f.owned.isEmpty());
        ReportApi.Report report = ReportApi.await("/v1/payment/paySuccess", 5000);
        assertNotNull(report);
        assertEquals(sku, report.fields.get("goodsID"));
        assertEquals("cp-2", report.fields.get("cpOrderNo"));
    }

    @Test
    public void billingStartsOnceAtTheFirstLoginAndVerifiesThePurchaseLeftFromAnEarlierRun() throws Exception {
        // the earlier run: order QK1 made on the server and paid in the store, the app gone before verifying
        Map<String, String> order = new HashMap<>();
        order.put("uid", user.uid);
        order.put("goodsId", sku);
        order.put("state", "created");
        PaymentApi.orders.put("QK1", order);
        // The quickOrder preferences keep quickNum QK1 and sku, as the earlier run left them.
        game.getSharedPreferences("quickOrder", Context.MODE_PRIVATE).edit()
                .putString("quickNum", "QK1").putString("sku", sku).commit();
        f.purchase(game.getPackageName(), sku, user.uid);
        p other = f.purchase(game.getPackageName(), game.getPackageName() + ".05", user.uid);

        start();
        // Init alone does not start billing.
        assertNull(PaymentManager.getBillingService());
        login();
        // After login, order QK1 becomes paid and only the .05 purchase remains in f.owned.
        waitFor(() -> f.owned.size() == 1);
        assertEquals("paid", order.get("state"));
        // a purchase with no order of its own is not the one verified, so it stays held
        assertSame(other, f.owned.get(0));

        // A second login keeps a single binding, and onDestroy releases it.
        login();
        assertEquals(1, billingBindings());
        QuickGameManager.getInstance().onDestroy(game);
        assertEquals(0, billingBindings());
    }

    @Test
    public void payEndsWithTheCodesErrorWithoutAPurchase() {
        start();
        factory.pay(String.format(PEI, 1));
        assertEquals("GoodsId is empty", ShadowToast.getTextOfLatestToast());

        // Clearing the sessions after login makes the server refuse the saved token. Pay then
        // fails with "Please log in first." before any order is created or any store screen is
        // opened.
        login();
        AccountApi.sessions.clear();
        pay();
        waitFor(() -> !paid.isEmpty());
        assertEquals("failed Please log in first.", paid.get(0));
        assertTrue(PaymentApi.orders.isEmpty());
        assertTrue(shadowOf(game).peekNextStartedActivity() == null);
    }

    @Test
    public void onestoreVerificationThroughTheBoundPaymentService() {
        start();
        login();
        List<Intent> results = new ArrayList<>();
        // One non-exported receiver takes both actions and collects the broadcasts in arrival
        // order.
        IntentFilter filter = new IntentFilter("com.torrora.android.sdk.PAY_ORDER");
        filter.addAction("com.torrora.android.sdk.VERIFY_ONESTORE");
        game.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        // A one-slot array lets the anonymous connection hand back the binder.
        PaymentBinder[] binder = new PaymentBinder[1];
        game.bindService(new Intent(game, QuickGameSdkService.class).setAction(QuickGameSdkService.PAYMENT_SERVICE),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        binder[0] = (PaymentBinder) service;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        waitFor(() -> binder[0] != null);
        QGOrderInfo order = new QGOrderInfo();
        order.setGoodsId("gems.60");
        // createOrder answers with one broadcast.
        binder[0].createOrder(order, new QGRoleInfo());
        waitFor(() -> results.size() == 1);

        PurchaseData purchase = new PurchaseData();
        purchase.purchaseId = "os-1";
        purchase.packageName = game.getPackageName();
        purchase.goodsId = "gems.60";
        // The same purchase is verified twice. The first broadcast has AsyRequestSuccess in its
        // data and stores os-1 on the only order; the second finds that order already paid.
        binder[0].verifyOnestore(purchase, null);
        binder[0].verifyOnestore(purchase, null);
        waitFor(() -> results.size() == 3);
        assertEquals("com.torrora.android.sdk.VERIFY_ONESTORE", results.get(1).getAction());
        assertTrue(results.get(1).getStringExtra("data").contains("AsyRequestSuccess"));
        assertEquals("os-1", onlyOrder().get("purchase"));
        // the order is paid now: the same purchase names no open order
        assertEquals("No such order for this user.", results.get(2).getStringExtra("error_data"));
    }
}

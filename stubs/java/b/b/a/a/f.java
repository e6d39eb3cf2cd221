// Stand-in for the billing library's BillingClientImpl (shrunk name b.b.a.a.f) and for the store
// behind it. The store holds no purchases and its purchase screen answers unpaid (code 6) unless a
// test sets flowResponse (0 pays, 1 is the user's cancel) or holds a purchase with purchase(...).
package b.b.a.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class f extends b_2 {
    /** Answer of the store's purchase screen. */
    public static int flowResponse = 6;
    /** Purchases the store holds for this device, until consumed. */
    public static final List<p> owned = Collections.synchronizedList(new ArrayList<>());
    static String openSku, openType, openAccount;

    public boolean j, k, l_2, n, o;
    public String b_4 = "2.0.3";
    public int f, g;
    public final Updates d;
    public final ResultReceiver q;

    final Handler main = new Handler(Looper.getMainLooper());
    final String packageName;
    private boolean ready;
    private ExecutorService executor;

    public f(Context context, int childDirected, int underAgeOfConsent, boolean enablePendingPurchases, q listener) {
        packageName = context.getPackageName();
        f = childDirected;
        g = underAgeOfConsent;
        o = enablePendingPurchases;
        d = new Updates(listener);
        q = new ResultReceiver(main) {
            @Override
            protected void onReceiveResult(int code, Bundle bundle) {
                List<p> purchases = null;
                if (code == 0) {
                    purchases = new ArrayList<>();
                    ArrayList<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    for (int x = 0; x < data.size(); x++) {
                        try {
                            purchases.add(new p(data.get(x), signatures.get(x)));
                        } catch (JSONException ignored) {
                        }
                    }
                }
                d.a().onPurchasesUpdated(l.of(code, bundle.getString("DEBUG_MESSAGE", "")), purchases);
            }
        };
    }

    public static class Updates {
        private final q listener;

        Updates(q listener) {
            this.listener = listener;
        }

        public q a() {
            return listener;
        }
    }

    /** Makes a purchase of sku for the account and holds it, as a paid purchase screen does. */
    public static p purchase(String packageName, String sku, String accountId) throws JSONException {
        String token = UUID.randomUUID().toString();
        JSONObject json = new JSONObject().put("orderId", "GPA." + token.substring(0, 8))
                .put("packageName", packageName).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token).put("obfuscatedAccountId", accountId)
                .put("quantity", 1).put("acknowledged", false);
        p purchase = new p(json.toString(), Integer.toHexString(json.toString().hashCode()));
        owned.add(purchase);
        return purchase;
    }

    /** What the purchase screen hands back to the result receiver. */
    public static Bundle finishFlow(String packageName) {
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", flowResponse);
        if (flowResponse != 0) {
            out.putString("DEBUG_MESSAGE", flowResponse == 1 ? "User canceled." : "Payment not completed.");
            return out;
        }
        try {
            p purchase = purchase(packageName, openSku, openAccount);
            out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(purchase.a)));
            out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList(purchase.b)));
        } catch (JSONException e) {
            out.putInt("RESPONSE_CODE", 6);
        }
        return out;
    }

    /** getBuyIntent: opens the purchase of sku; an item still owned cannot be bought again. */
    Bundle buyIntent(String sku, String type, String accountId) {
        Bundle out = new Bundle();
        synchronized (owned) {
            for (p held : owned) {
                if (sku.equals(held.b())) {
                    out.putInt("RESPONSE_CODE", 7);
                    out.putString("DEBUG_MESSAGE", "Item already owned.");
                    return out;
                }
            }
        }
        openSku = sku;
        openType = type;
        openAccount = accountId;
        out.putInt("RESPONSE_CODE", 0);
        return out;
    }

    @Override
    public boolean a() {
        return ready;
    }

    @Override
    public p.a_2 a(String type) {
        synchronized (owned) {
            return new p.a_2(new ArrayList<>(owned));
        }
    }

    @Override
    public void a(final n params, final o listener) {
        boolean found = false;
        synchronized (owned) {
            for (p held : owned) {
                if (held.a().equals(params.a)) {
                    found = owned.remove(held);
                    break;
                }
            }
        }
        final l result = found ? m.j : l.of(8, "Item not owned.");
        main.post(() -> listener.onConsumeResponse(result, params.a));
    }

    @Override
    public void a(final j listener) {
        // Always reports OK on the main looper; the library binds to the Play billing service and
        // can report failure or disconnection.
        main.post(() -> {
            ready = true;
            j = k = l_2 = n = true;
            listener.onBillingSetupFinished(m.j);
        });
    }

    @Override
    public void c() {
        ready = false;
        if (executor != null) {
            executor.shutdown();
        }
    }

    /** Runs a store call off the main thread; onTimeout runs if it is not done in time. */
    public Future a(Callable<?> call, long timeout, final Runnable onTimeout) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        final Future<?> future = executor.submit(call);
        main.postDelayed(() -> {
            if (!future.isDone() && onTimeout != null) {
                future.cancel(true);
                onTimeout.run();
            }
        }, timeout);
        return future;
    }

    /** Reports a failed purchase flow. */
    public void a(l failure) {
        d.a().onPurchasesUpdated(failure, null);
    }

    /** Result when a store call could not be started. */
    public l b() {
        return ready ? m.k : l.of(6, "Error.");
    }
}

/*
 * Keeps the SDK's global settings in an eagerly built singleton plus static fields. init stores
 * the application context and the product code, and reads the channel, the server address and the
 * register flag from the app's resources. The login token is kept in a preference file named
 * "qg_session". init must run before getSavedToken or saveToken, because both need the stored
 * context.
 */
package com.torrora.android.sdk;

import android.content.Context;

import com.lormeno.dragonball.R;
import com.torrora.android.sdk.connect.ConnectManager;
import com.torrora.android.sdk.utils.PreferenceCache;

/**
 * The SDK's own settings: the app context, the product code the game passed to init, the channel
 * code, the layout flags and the texts fetched from the server.
 */
public class QuickGameSDKImpl {
    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final QuickGameSDKImpl instance = new QuickGameSDKImpl();

    public static String noticeContent;
    public static String agreementContent;
    /** Selects the layouts that also ask for the email code on register. */
    public static boolean isTwTomato;
    /** Keeps the saved login in a folder shared by the publisher's games. */
    public static boolean isUseSharePath;

    private Context context;
    private String productCode;
    private String channelCode;

    public static QuickGameSDKImpl getInstance() {
        return instance;
    }

    /** Reads the SDK's settings: the account server's address, the channel and the layout flag. */
    public void init(Context context, String productCode) {
        // The application context is kept, not the activity, so holding it does not keep a screen
        // alive.
        this.context = context.getApplicationContext();
        this.productCode = productCode;
        this.channelCode = context.getString(R.string.qg_channel_code);
        // The list in ConnectManager is replaced with a single address read from resources.
        ConnectManager.accessUrls = new String[]{context.getString(R.string.qg_api_url)};
        isTwTomato = context.getResources().getBoolean(R.bool.qg_register_with_code);
    }

    public Context getContext() {
        return context;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    /** The token of the last login, kept for the next start; null when logged out. */
    public String getSavedToken() {
        return new PreferenceCache(context, "qg_session").getString("token", null);
    }

    public void saveToken(String token) {
        // Each call opens the file again. Changes between beginEdit and commit are written
        // together.
        PreferenceCache cache = new PreferenceCache(context, "qg_session");
        cache.beginEdit();
        // A null token removes the key, so getSavedToken falls back to null.
        if (token == null) {
            cache.removeKey("token");
        } else {
            cache.putString("token", token);
        }
        cache.commit();
    }
}

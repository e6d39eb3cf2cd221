package com.torrora.android.sdk.connect;

import android.content.Context;
import android.text.TextUtils;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.model.SessionData;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SdkInstance;
import com.torrora.android.sdk.utils.PasswordEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the form of one account request: the SDK's common fields (versions, platform, product
 * and channel codes, session token, time) plus the call's own parameters.
 */
public class RequestFactory {

    public static Map<String, String> createRequest(QuickGameSdkService service, HashMap<String, Object> params) {
        Context context = service != null ? service : QuickGameSDKImpl.getInstance().getContext();
        Map<String, String> form = new HashMap<>();
        long time = System.currentTimeMillis();
        form.put("sdkVersion", String.valueOf(PasswordEncoder.getSdkVersion()));
        form.put("gameVersion", String.valueOf(PasswordEncoder.getGameVersion(context)));
        form.put("platform", "1");
        form.put("productCode", QuickGameSDKImpl.getInstance().getProductCode());
        form.put("channelCode", QuickGameSDKImpl.getInstance().getChannelCode());
        SessionData session = SdkInstance.getInstance().getSession();
        String token = session != null ? session.getToken() : null;
        // Without a session the token is derived from the time, as the server expects.
        form.put("token", TextUtils.isEmpty(token) ? PasswordEncoder.encode("" + time) : token);
        form.put("time", String.valueOf(time));
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return form;
    }
}

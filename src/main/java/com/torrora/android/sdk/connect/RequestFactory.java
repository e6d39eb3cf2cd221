/*
 * Collects a DeviceInfo from the given service, or from the SDK instance's context when the
 * service is null, and flattens it into a string form for HttpClient.post.
 */
package com.torrora.android.sdk.connect;

import android.content.Context;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the form of one account request: the device and SDK fields of DeviceInfo plus the call's
 * own parameters.
 */
public class RequestFactory {

    public static Map<String, String> createRequest(QuickGameSdkService service, HashMap<String, Object> params) {
        Context context = service != null ? service : QuickGameSDKImpl.getInstance().getContext();
        DeviceInfo info = DeviceInfo.collect(context);
        Map<String, String> form = new HashMap<>();
        form.put("sdkVersion", String.valueOf(info.getSdkVersion()));
        form.put("gameVersion", String.valueOf(info.getGameVersion()));
        form.put("deviceId", info.getDeviceId());
        form.put("serialNum", info.getSerialNum());
        form.put("devIdShort", info.getDevIdShort());
        form.put("platform", String.valueOf(info.getPlatform()));
        form.put("productCode", info.getProductCode());
        form.put("channelCode", info.getChannelCode());
        form.put("token", info.getToken());
        form.put("time", String.valueOf(info.getTime()));
        // Call parameters go in last, so they replace a device field with the same key:
        // loadSession's "token" overrides info.getToken(). Values pass through String.valueOf, so
        // a null parameter becomes the text "null", while a null device string stays null and
        // encode sends it empty.
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return form;
    }
}

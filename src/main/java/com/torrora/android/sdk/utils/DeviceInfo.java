/*
 * Snapshot of device and app identifiers built by collect. collect takes the versions from
 * PasswordEncoder, the device ids from AdSdkAdapter, and the product and channel codes from
 * QuickGameSDKImpl, adds the current time, then takes a token from the SdkInstance session. The
 * getters only return these fields, and toString renders all of them for logging.
 */
package com.torrora.android.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.service.SdkInstance;

import qk.ad.sdk.AdSdkAdapter;

public class DeviceInfo {

    public int sdkVersion;
    public int gameVersion;
    public String deviceId;
    public String serialNum;
    public String devIdShort;
    /**
     * collect always sets this to 1.
     */
    public int platform;
    public String productCode;
    public String channelCode;
    /**
     * The session token, or one derived from time when there is none.
     */
    public String token;

    /**
     * Milliseconds from System.currentTimeMillis at collect time; also the input for a derived
     * token.
     */
    public long time;

    public String getSerialNum() {
        return serialNum;
    }

    public long getTime() {
        return time;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public int getPlatform() {
        return platform;
    }


    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public int getGameVersion() {

        return gameVersion;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDevIdShort() {
        return devIdShort;
    }

    /**
     * Builds a new instance on every call with nothing cached, so time and any derived token
     * differ between calls.
     */
    public static DeviceInfo collect(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.sdkVersion = PasswordEncoder.getSdkVersion();
        info.gameVersion = PasswordEncoder.getGameVersion(context);
        info.serialNum = AdSdkAdapter.getInstance().getSerialNum(context);
        info.devIdShort = AdSdkAdapter.getInstance().getDevShortId(context);
        info.deviceId = AdSdkAdapter.getInstance().getDeviceId(context);
        info.platform = 1;
        info.productCode = QuickGameSDKImpl.getInstance().getProductCode();
        info.channelCode = QuickGameSDKImpl.getInstance().getChannelCode();
        // Captured before the token check, so the derived token below encodes this exact value.
        info.time = System.currentTimeMillis();

        if (SdkInstance.getInstance().getSession() != null) {
            info.token = SdkInstance.getInstance().getSession().getToken();
        }

        // Without a session token, one is derived from the current time
        if (TextUtils.isEmpty(info.token)) {
            // For example, a time of 42 is encoded from the string "42". The same applies when the
            // session token exists but is empty.
            info.token = PasswordEncoder.encode("" + info.time);
        }
        return info;
    }

    public String getToken() {

        return token;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("QGDeviceInfo{");
        sb.append("sdkVersion=").append(sdkVersion);
        sb.append(", gameVersion=").append(gameVersion);
        sb.append(", deviceId='").append(deviceId).append('\'');
        sb.append(", serialNum=").append(serialNum);
        sb.append(", devIDShort=").append(devIdShort);
        sb.append(", platform=").append(platform);
        sb.append(", productCode='").append(productCode).append('\'');
        sb.append(", channelCode='").append(channelCode).append('\'');
        sb.append(", token='").append(token).append('\'');
        sb.append(", time=").append(time);
        sb.append('}');
        return sb.toString();
    }

}

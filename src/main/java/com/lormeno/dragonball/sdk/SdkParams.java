/*
 * Holds login server settings parsed from a JSON string and builds "host:port" strings from them.
 * parse sets only the keys that are present, so absent ones stay null or 0. getFullLoginServer
 * pairs the server with loginPort, and getLoginCheckServer pairs it with loginWebPort. SdkFactory
 * builds its login check URL from getLoginCheckServer and passes extra on to the SDK action.
 */
package com.lormeno.dragonball.sdk;

import android.util.Log;

import java.util.Locale;

import org.json.JSONObject;

public class SdkParams {
    public JSONObject clientParams;
    public JSONObject extra;
    public int loginPort;
    public String loginServer;
    public int loginWebPort;

    /**
     * Keys are read in a fixed order. A value of the wrong type stops parsing at that key and
     * leaves the earlier fields set: a non-numeric loginPort keeps loginServer and skips
     * everything after it. Malformed JSON gives an object with every field at its default instead
     * of throwing.
     */
    public static SdkParams parse(String jsonStr) {
        Log.d("sdkparams", jsonStr);
        SdkParams sdkParams = new SdkParams();
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("loginServer")) {
                sdkParams.setLoginServer(json.getString("loginServer"));
            }
            if (json.has("loginPort")) {
                sdkParams.setLoginPort(json.getInt("loginPort"));
            }
            if (json.has("loginWebPort")) {
                sdkParams.setLoginWebPort(json.getInt("loginWebPort"));
            }
            if (json.has("clientParams")) {
                sdkParams.setClientParams(json.getJSONObject("clientParams"));
            }
            if (json.has("extra")) {
                sdkParams.setExtra(json.getJSONObject("extra"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkParams;
    }

    public JSONObject getClientParams() {
        return clientParams;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public String getFullLoginServer() {
        if (loginServer == null) {
            return null;
        }
        if (loginPort > 0) {
            return String.format(Locale.ENGLISH, "%s:%d", loginServer, loginPort);
        }
        return loginServer;
    }

    public String getLoginCheckServer() {
        if (loginServer == null) {
            return null;
        }
        if (loginWebPort > 0) {
            return String.format(Locale.ENGLISH, "%s:%d", loginServer, loginWebPort);
        }
        return loginServer;
    }

    public void setClientParams(JSONObject clientParams) {
        this.clientParams = clientParams;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setLoginPort(int loginPort) {
        this.loginPort = loginPort;
    }

    public void setLoginServer(String loginServer) {
        this.loginServer = loginServer;
    }

    public void setLoginWebPort(int loginWebPort) {
        this.loginWebPort = loginWebPort;
    }

    @Override
    public String toString() {
        try {
            // JSONObject.put with a null value removes the key, so null fields are left out while
            // the three numbers are always written. The output can be fed back to parse.
            JSONObject json = new JSONObject();
            json.put("loginServer", loginServer);
            json.put("loginPort", loginPort);
            json.put("loginWebPort", loginWebPort);
            json.put("clientParams", clientParams);
            json.put("extra", extra);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

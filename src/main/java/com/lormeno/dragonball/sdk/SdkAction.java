package com.lormeno.dragonball.sdk;

import org.json.JSONObject;

public interface SdkAction {

    void initAndLogin();

    void login();

    void logout();

    void pay(String paramString);

    void report2Sdk(String paramString);

    void setExtra(JSONObject extra);

    boolean showQuitView();
}

/*
 * Operations that an SDK adapter must supply; SdkFactory checks that it holds an instance and then
 * forwards each of its own calls here.
 */
package com.lormeno.dragonball.sdk;

import org.json.JSONObject;

public interface SdkAction {

    void initAndLogin();

    void login();

    void logout();

    void pay(String payContent);

    void report2Sdk(String reportContent);

    void setExtra(JSONObject extra);

    boolean showQuitView();
}

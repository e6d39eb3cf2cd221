/*
 * Holds the SdkAction and SdkLifeCycle that SdkCreator builds and forwards the app's SDK calls to
 * the action, doing nothing when no action is present. It also runs the server-side login check.
 * startGame hides the login button, then on a new thread builds a query from the given parameters
 * and asks the login check server, using retries. A reply with code 0 starts the game through
 * MainActivity. A network failure or a non-zero code shows a dialog that exits the process when
 * cancelled. setSdkParams must be called before startGame, because the check URL is built from
 * sdkParams.
 */
package com.lormeno.dragonball.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.lormeno.dragonball.MainActivity;
import com.lormeno.dragonball.R;
import com.lormeno.dragonball.ReadUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SdkFactory {
    /**
     * Sent as the sdk query parameter of the login check; it is empty unless set elsewhere.
     */
    public static String SDK_NAME = "";
    public final String TAG = "SdkFactory";
    public Activity activity;
    public SdkAction sdkAction;
    public static boolean isInited = false;
    public SdkLifeCycle sdkLifeCycle;
    public SdkParams sdkParams;
    /**
     * Raw login check reply written by the worker thread in startGame; it is reset to "" when the
     * request fails, so it is never left null.
     */
    public String resultString = "";
    public String sdkChannel = "";
    public String language = "";

    public SdkFactory(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // Hands this factory, the activity and the saved state to the action it creates.
        sdkAction = SdkCreator.getSdkAction(this, activity, savedInstanceState);
        sdkLifeCycle = SdkCreator.getSdkLifeCycle(activity);
    }

    public String getLanguage() {
        return language;
    }

    public String getResultString() {
        return resultString;
    }

    public String getSdkChannel() {
        return sdkChannel;
    }

    public SdkLifeCycle getSdkLifeCycle() {
        return sdkLifeCycle;
    }

    public void initAndLogin() {
        Log.d(TAG, "sdk factory init and login");
        if (sdkAction != null) {
            sdkAction.initAndLogin();
        }
    }

    public void login() {
        if (sdkAction != null) {
            sdkAction.login();
        }
    }

    public void logout() {
        if (sdkAction != null) {
            sdkAction.logout();
        }
    }

    public void pay(String payContent) {
        if (sdkAction != null) {
            sdkAction.pay(payContent);
        }
    }

    public void report2Sdk(String reportContent) {
        if (sdkAction != null) {
            sdkAction.report2Sdk(reportContent);
        }
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSdkChannel(String sdkChannel) {
        this.sdkChannel = sdkChannel;
    }

    /**
     * sdkParams must not be null; its extra is null when the parsed JSON had no "extra" key.
     */
    public void setSdkParams(SdkParams sdkParams) {
        this.sdkParams = sdkParams;
        if (sdkAction != null) {
            sdkAction.setExtra(sdkParams.getExtra());
        }
    }

    /**
     * Returns false when there is no action.
     */
    public boolean showQuitView() {
        if (sdkAction != null) {
            return sdkAction.showQuitView();
        }
        return false;
    }

    public void startGame(final HashMap<String, String> apiParams) {
        if (this.activity != null) {
            if (this.activity instanceof MainActivity) {
                ((MainActivity) this.activity).loginBtnVisible(false);
            }
        }
        new Thread(new Runnable() {
            public void run() {
                // Builds "key=value&" pairs in HashMap iteration order, which is unspecified.
                // Values are URL-encoded and keys are not, so {uid: "a b"} gives "uid=a%20b&". The
                // trailing "&" lets "os=" follow directly.
                StringBuffer paramString = new StringBuffer();
                Iterator<Map.Entry<String, String>> it = apiParams.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> item = it.next();
                    paramString.append(item.getKey());
                    paramString.append("=");
                    paramString.append(Uri.encode(item.getValue()));
                    paramString.append("&");
                }
                final String url = String.format("%s/loginchecknative?%sos=Android&sdk=%s",
                        sdkParams.getLoginCheckServer(), paramString.toString(), SdkFactory.SDK_NAME);
                Log.d(TAG, "url:" + sdkParams.getLoginCheckServer());
                // Blocks this worker thread for up to three tries, with timeouts of 5, 10 and 30
                // seconds; the result is null after a 404 or when every try fails.
                resultString = ReadUtils.get(url, true);
                Log.d(TAG, "resultString:" + resultString);
                if (resultString == null) {
                    SdkFactory.this.resultString = "";
                    // Dialogs must be built on the UI thread. This one has no buttons, and
                    // cancelling it ends the process.
                    SdkFactory.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            final String checkString = activity.getString(R.string.check_network);
                            new AlertDialog.Builder(activity)
                                    .setTitle("Alert")
                                    .setMessage(checkString)
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            System.exit(0);
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    });
                    // Returning here skips startRealGame below, so the game does not start.
                    return;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(resultString);
                        final int code = jsonObject.getInt("code");
                        // Only code 0 counts as a passed check and falls through to startRealGame.
                        if (code != 0) {
                            SdkFactory.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A reply without "msg" throws here; the exception is
                                        // printed and no dialog appears.
                                        String msg = jsonObject.getString("msg");
                                        new AlertDialog.Builder(activity)
                                                .setTitle("Alert")
                                                .setMessage(msg)
                                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                    public void onCancel(DialogInterface dialog) {
                                                        System.exit(0);
                                                    }
                                                })
                                                .create()
                                                .show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return;
                        }
                    } catch (Exception e) {
                        // a reply without a readable code is no passed check: the login button comes back
                        e.printStackTrace();
                        if (SdkFactory.this.activity instanceof MainActivity) {
                            ((MainActivity) SdkFactory.this.activity).loginBtnVisible(true);
                        }
                        return;
                    }
                }
                // Runs on the worker thread, not through runOnUiThread.
                if (SdkFactory.this.activity != null && SdkFactory.this.activity instanceof MainActivity) {
                    ((MainActivity) SdkFactory.this.activity).startRealGame();
                }
            }
        }).start();
    }
}

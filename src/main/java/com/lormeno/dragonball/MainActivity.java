/*
 * Hosts an Egret native game runtime and an optional third-party login SDK in one activity.
 * onCreate reads launch settings from the intent and registers the callbacks the game script can
 * call. It then either starts the game at once or, when the SDK parameters name a login check
 * server, shows a login screen first. Each lifecycle callback is forwarded to the SDK's lifecycle
 * object when one exists. In test mode, coming back after a long enough pause compares local and
 * remote version files, and the activity returns to LaunchActivity when either remote number is
 * higher.
 */
package com.lormeno.dragonball;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lormeno.dragonball.sdk.SdkFactory;
import com.lormeno.dragonball.sdk.SdkLifeCycle;
import com.lormeno.dragonball.sdk.SdkParams;

import b.b.c.a.SdkUtils;

import java.io.InputStream;
import java.util.Locale;
import java.util.Timer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public final String TAG = "MainActivity";

    public ImageView imageView;
    public EgretNativeAndroid nativeAndroid;
    public ProgressBar indicator;

    /**
     * Base URL for the remote base.version and resource.version files read by checkVersion.
     */
    public String updateUrl;
    /**
     * Only the value 1 turns on the version check in onRestart.
     */
    public int    testMode = 0;
    public String gameUrl;
    public String preloadPath;
    /**
     * Seconds that must pass between onPause and onRestart before the version check runs.
     */
    public int    checkTime = 0;

    /**
     * Wall-clock milliseconds of the last onPause; zero until the first pause.
     */
    public long timestamp = 0;

    /**
     * Login button on the SDK login screen; it stays null when the game starts without the SDK,
     * which loginBtnVisible checks.
     */
    public Button button;
    public FrameLayout baseFrameLayout;
    public SdkFactory sdkFactory;
    public SdkParams sdkParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created before the OpenGL check, so lifecycle forwarding and the back button still reach
        // the SDK when startup stops early.
        sdkFactory = new SdkFactory(this, savedInstanceState);

        nativeAndroid = new EgretNativeAndroid(this);

        // Without OpenGL ES 2.0 the method returns after the toast, so no SDK parameters,
        // interfaces or game URL are set up.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        EgretNativeAndroid.EgretNativeConfig config = nativeAndroid.config;
        config.showFPS = false;
        config.fpsLogTime = -1;
        config.disableNativeRender = true;
        config.clearCache = false;
        config.loadingTimeout = 0;

        // Missing extras give 0 for testMode and null for the string values.
        Intent rawIntent = getIntent();
        testMode     = rawIntent.getIntExtra("testMode", 0);
        updateUrl    = rawIntent.getStringExtra("updateUrl");
        checkTime    = rawIntent.getIntExtra("checkTime", 300);	//默认检测时间为300s
        preloadPath  = rawIntent.getStringExtra("preloadPath");
        // The parsed parameters go to the factory before checkSdk reads the login check server
        // from them.
        sdkParams    = SdkParams.parse(rawIntent.getStringExtra("sdkParams"));
        nativeAndroid.config.preloadPath = preloadPath;

        sdkFactory.setSdkParams(sdkParams);

        // Interfaces are registered here, before checkSdk can start the runtime through
        // startRealGame.
        setExternalInterfaces();
        // Read later by startRealGame and by the version helpers, which derive the preload
        // directory from it.
        gameUrl = rawIntent.getStringExtra("gameUrl");

        checkSdk();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Like the other overrides below, this runs the platform behaviour first and then forwards
        // the event to the SDK lifecycle, if the factory provides one.
        SdkLifeCycle lifeCycle = getLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.windowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        SdkLifeCycle lifeCycle = getLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.newIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SdkLifeCycle lifeCycle = getLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.configurationChanged(newConfig);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        SdkLifeCycle lifeCycle = getLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.restart();
        }

        // Runs only in test mode and only after a long enough stay away: with checkTime 300, at
        // least 300000 ms must have passed since the onPause timestamp. The 1000L keeps the
        // product a long.
        if (testMode == 1) {
            if (System.currentTimeMillis() - timestamp >= checkTime * 1000L) {
                // checkVersion reads remote files through ReadUtils.get, so it runs off the UI
                // thread; backToLaunch posts back to the UI thread itself.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            checkVersion();
                        } catch (NumberFormatException e) {
                            // a version that is not a number (an error page, say) is no update
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        SdkLifeCycle lifeCycle = getLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The runtime is resumed before the SDK here and paused before it in onPause.
        nativeAndroid.resume();

        SdkLifeCycle lifeCycle = getLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.resume();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back never closes the activity by itself; the
        // SDK's quit view or the dialog below decides.
        SdkLifeCycle lifeCycle = getLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.backPressed();
        }

        boolean showed = false;
        if (sdkFactory != null) {
            // true means the SDK showed its own quit screen, and the fallback dialog is skipped.
            showed = sdkFactory.showQuitView();
        }

        if (!showed) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.quit_game)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK ends the whole process, not just this activity; Cancel
                                    // only closes the dialog.
                                    System.exit(0);
                                }
                            }
                    )
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        nativeAndroid.pause();
        // Stored for onRestart, which measures the time away from this moment.
        timestamp = System.currentTimeMillis();

        SdkLifeCycle lifeCycle = getLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        SdkLifeCycle lifeCycle = getLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.stop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        SdkLifeCycle lifeCycle = getLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.saveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SdkLifeCycle lifeCycle = getLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.activityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SdkLifeCycle lifeCycle = getLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        SdkLifeCycle lifeCycle = getLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.requestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. It swaps the
     * content view, replacing the login screen if one is shown, for the runtime's root layout,
     * then overlays the background image and spinner until the script calls changeView.
     */
    public void startRealGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Initialize runtime.
                if (!nativeAndroid.initialize(gameUrl)) {
                    // On failure the toast is the only signal; the content view is left as it was.
                    Toast.makeText(MainActivity.this, "Initialize native failed.", Toast.LENGTH_LONG).show();
                    return;
                }

                setContentView(nativeAndroid.getRootFrameLayout());

                setImageView();
            }
        });
    }

    /**
     * Registers the names the game script can call, each receiving the script's message string.
     * factoryRef holds the factory created in onCreate; when it is null, each SDK call is skipped.
     */
    private void setExternalInterfaces() {
        final SdkFactory factoryRef = sdkFactory;
        nativeAndroid.setExternalInterface("changeView", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SdkUtils.log("changeView get message: ", message, TAG);
                // Removes the loading overlay added by setImageView.
                removeImageView();
            }
        });

        nativeAndroid.setExternalInterface("refresh", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SdkUtils.log("refresh get message: ", message, TAG);

                if (factoryRef != null) {
                    // The SDK session is ended before this activity is replaced by LaunchActivity.
                    factoryRef.logout();
                }

                backToLaunch();
            }
        });

        nativeAndroid.setExternalInterface("startGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "start game get message: " + message);
                // The reply goes back under the same name, startGame, with version, thirdParams,
                // thirdChannel and language, plus loginServer and clientParams when present;
                // clientParams is sent as a JSON string, not a nested object.
                JSONObject reply = new JSONObject();

                try {
                    reply.put("version",  getVersion());
                    String language = "";

                    if (factoryRef != null) {
                        // Login result and channel come from the factory; without one, both are
                        // empty strings and language stays empty.
                        reply.put("thirdParams", factoryRef.getResultString());
                        reply.put("thirdChannel", factoryRef.getSdkChannel());
                        language = factoryRef.getLanguage();
                    } else {
                        reply.put("thirdParams", "");
                        reply.put("thirdChannel", "");
                    }

                    reply.put("language", language);

                    // loginServer and clientParams are added only when non-null, so the script
                    // must treat them as optional.
                    if (sdkParams != null) {
                        String loginServer = sdkParams.getFullLoginServer();
                        if (loginServer != null) {
                            reply.put("loginServer", loginServer);
                        }
                        JSONObject clientParams = sdkParams.getClientParams();
                        if (clientParams != null) {
                            reply.put("clientParams", clientParams.toString());
                        }
                    }
                } catch (Exception e) {
                    // On any exception the reply still goes out below with the fields added so
                    // far.
                    Log.d("eeee", e.getMessage());
                    e.printStackTrace();
                }

                nativeAndroid.callExternalInterface("startGame", reply.toString());
            }
        });

        // pei passes the script's message unchanged to the factory's pay.
        nativeAndroid.setExternalInterface("pei", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SdkUtils.log("pay get message: ", message, TAG);
                if (factoryRef != null) {
                    factoryRef.pay(message);
                }
            }
        });

        nativeAndroid.setExternalInterface("report2Third", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SdkUtils.log("report2sdk get message: ", message, TAG);
                if (factoryRef != null) {
                    factoryRef.report2Sdk(message);
                }
            }
        });
    }

    /**
     * Starts LaunchActivity with no transition and finishes this one; posted to the UI thread
     * because checkVersion calls it from a worker thread.
     */
    public void backToLaunch() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, LaunchActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task before
                // LaunchActivity starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(0, 0);
                MainActivity.this.finish();
            }
        });
    }

    private String getFileDirByUrl(String gameUrl) {
        int lastIndex = gameUrl.lastIndexOf('/');

        String url = gameUrl.substring(0, lastIndex + 1);
        url = url.replaceFirst("://", "/");
        url = url.replace(":", "#0A");
        return url;
    }

    /**
     * A null login check server means no login step, so the game starts at once. Otherwise the
     * login screen is shown, the SDK starts its login, and after 2000 ms a daemon timer thread
     * makes the login button visible.
     */
    private void checkSdk() {
        if (sdkParams.getLoginCheckServer() == null) {
            startRealGame();
        } else {
            setSdkImageView();
            if (sdkFactory != null) {
                sdkFactory.initAndLogin();
                // Brings the Login button back for when the SDK's login screen is left without a login.
                new Timer(true).schedule(new LoginButtonShowTask(this), 2000);

                SdkLifeCycle lifeCycle = getLifeCycle();
                if (lifeCycle != null) {
                    // The SDK lifecycle receives create only on the login path; the direct path
                    // never sends it.
                    lifeCycle.create();
                }
            }
        }
    }

    /**
     * Null when there is no factory; the factory's own result may also be null, which each caller
     * checks.
     */
    private SdkLifeCycle getLifeCycle() {
        if (sdkFactory == null) {
            return null;
        }

        return sdkFactory.getSdkLifeCycle();
    }

    /**
     * Builds "base.resource" from two version files read from the preload directory for gameUrl. A
     * read that throws uses the default 100 or 10000; a null or empty result falls back to the
     * same file under game/ in assets. For example, base "3" and resource "25" give "3.25", and
     * two throwing reads give "100.10000".
     */
    private String getVersion() {
        String dirPath = preloadPath + getFileDirByUrl(gameUrl);
        InputStream inputStream;
        String baseVersion;
        try {
            baseVersion = ReadUtils.readTxtWithoutLn(dirPath + "/base.version");
        } catch (Exception e) {
            baseVersion = "100";
            Log.d(TAG, "no res base version file!");
        }

        if (baseVersion == null || baseVersion.equals("")) {
            try {
                inputStream = this.getAssets().open("game/base.version");
                baseVersion = ReadUtils.readTxtWithoutLn(inputStream);
            } catch (Exception e) {
                Log.d(TAG, "no base version file!");
            }
        }

        String resVersion;
        try {
            resVersion = ReadUtils.readTxtWithoutLn(dirPath + "/resource.version");
        } catch (Exception e) {
            resVersion = "10000";
            Log.d(TAG, "no res version file!");
        }

        if (resVersion == null || resVersion.equals("")) {
            try {
                inputStream = this.getAssets().open("game/resource.version");
                resVersion = ReadUtils.readTxtWithoutLn(inputStream);
            } catch (Exception e) {
                Log.d(TAG, "no res version file!");
            }
        }
        return String.format("%s.%s", baseVersion, resVersion);
    }

    /**
     * Compares each local version number with the one under updateUrl and returns to
     * LaunchActivity when either remote number is larger. Unlike getVersion, no defaults are used
     * and only the base version falls back to assets. A non-numeric value makes Integer.parseInt
     * throw NumberFormatException, which onRestart catches.
     */
    private void checkVersion() {
        String dirPath = preloadPath + getFileDirByUrl(gameUrl);
        InputStream inputStream;
        String baseVersion = ReadUtils.readTxtWithoutLn(dirPath + "/base.version");
        if (baseVersion == null || baseVersion.equals("")) {
            try {
                inputStream = this.getAssets().open("game/base.version");
                baseVersion = ReadUtils.readTxtWithoutLn(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String resVersion = ReadUtils.readTxtWithoutLn(dirPath + "/resource.version");

        // Locale.ENGLISH keeps a dot as the decimal separator in the random value, which makes
        // each request URL differ.
        String baseVerUrl = String.format(Locale.ENGLISH, "%s/base.version?rnd=%f", updateUrl, Math.random());
        String resVerUrl = String.format(Locale.ENGLISH, "%s/resource.version?rnd=%f", updateUrl, Math.random());
        String baseRemoteVer = ReadUtils.get(baseVerUrl, false);
        String resRemoteVer = ReadUtils.get(resVerUrl, false);

        // Nulls become empty strings here, so the checks below can call equals on every value.
        baseVersion = removeBlank(baseVersion);
        resVersion = removeBlank(resVersion);
        baseRemoteVer = removeBlank(baseRemoteVer);
        resRemoteVer = removeBlank(resRemoteVer);

        Log.d(TAG, String.format(Locale.ENGLISH, "onRestart " +
                "local:%s.%s,remote:%s.%s", baseVersion, resVersion, baseRemoteVer, resRemoteVer));

        // Both checks are always evaluated.
        boolean baseUpdate =
                (baseVersion.equals("") && !baseRemoteVer.equals("")) ||
                        (!baseRemoteVer.equals("") && Integer.parseInt(baseRemoteVer) > Integer.parseInt(baseVersion));
        // Same rule as the base check: local "25" and remote "26" means an update, an empty remote
        // never does, an empty local with a non-empty remote always does, and equal numbers do
        // not.
        boolean resUpdate =
                (resVersion.equals("") && !resRemoteVer.equals("")) ||
                        (!resRemoteVer.equals("") && Integer.parseInt(resRemoteVer) > Integer.parseInt(resVersion));

        if (baseUpdate || resUpdate) {
            backToLaunch();
        }
    }

    /**
     * Strips every whitespace character and turns null into an empty string; for example " 12\r\n"
     * gives "12".
     */
    private String removeBlank(String string) {
        return (string != null) ? string.replaceAll("\\s*|\t|\r|\n", "") : "";
    }

    /**
     * Login screen shown while the SDK logs in: a full-screen background stretched with FIT_XY
     * over a red layout, and a centred button that calls sdkFactory.login.
     */
    private void setSdkImageView() {
        this.baseFrameLayout = new FrameLayout(this);
        this.baseFrameLayout.setBackgroundColor(Color.RED);
        this.setContentView(baseFrameLayout);

        imageView = new ImageView(this);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        baseFrameLayout.addView(imageView);

        button = new Button(this);
        button.setText(R.string.login);
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        btnParams.gravity = Gravity.CENTER;
        button.setLayoutParams(btnParams);

        baseFrameLayout.addView(button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sdkFactory != null) {
                    sdkFactory.login();
                }
            }
        });

        // INVISIBLE keeps the button's space in the layout and only hides it; the timer started in
        // checkSdk shows it again.
        loginBtnVisible(false);

    }

    /**
     * Loading overlay on top of the runtime view: the background image and a centred indeterminate
     * spinner, both removed by removeImageView when the script calls changeView.
     */
    private void setImageView(){
        imageView = new ImageView(this);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg));
        nativeAndroid.getRootFrameLayout().addView(imageView);

        indicator = new ProgressBar(this);
        indicator.setIndeterminate(true);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        indicator.setLayoutParams(layoutParams);

        nativeAndroid.getRootFrameLayout().addView(indicator);
    }

    /**
     * Callable from any thread, since the change is posted to the UI thread; it does nothing when
     * the login screen was never built.
     */
    public void loginBtnVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (button != null) {
                    button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Each view is removed only if it was created.
     */
    private void removeImageView(){
        if (imageView != null) {
            nativeAndroid.getRootFrameLayout().removeView(imageView);
        }

        if (indicator != null) {
            nativeAndroid.getRootFrameLayout().removeView(indicator);
        }
    }

    //权限列表
    public static String[] permissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"
    };


}

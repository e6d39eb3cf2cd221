/*
 * Entry screen that leads into UnityPlayerActivity. When ChannelID selects the splash branch, it
 * first lays a full-screen background image over the window for 2000 ms; otherwise it goes
 * straight to the permission step. On Android M and later it checks the phone-state and
 * external-storage permissions, requests any that are missing, and continues once the user
 * answers. Below M it continues at once, since runtime permissions exist only from M on. Each path
 * ends by starting UnityPlayerActivity and finishing this activity.
 */
package com.obriren.android.Dragon.xswswS;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.gongxi.facai.R;

public class RequestPermissions extends Activity {
    /**
     * Public and mutable; onCreate reads it once to choose the splash branch or the direct
     * permission branch.
     */
    public static  String ChannelID="2200";
    /**
     * Holds the WindowManager used to add and later remove the splash overlay.
     */
    private ViewManager mWindowManager;
    private RelativeLayout mTestView = null;

    // 申请权限返回标记
    private static int REQ_PERMISSION_CODE = 1001;
    // 申请的权限
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(ChannelID == "2900")
        {
            CreateSplash();
            Log.w("RequestPermissions","进入展示开屏分支=========");
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermissions();
            } else {
                GoNextActivity();
            }
        }


    }

    /**
     * 判断是否已有所需权限，有则直接进入主界面，否则先申请权限，用户答复后进入主界面
     */
    private void checkAndRequestPermissions() {

        // 如果都有权限则直接进入主界面，没有则先申请权限
        if (hasPermission(PERMISSIONS[0]) && hasPermission(PERMISSIONS[1])) {
            // Both permissions must already be granted to skip the request.
            GoNextActivity();
        } else {
            // Asked once: the user's answer, granted or denied, opens the game.
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQ_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored and leave this activity open.
        if (requestCode == REQ_PERMISSION_CODE) {
            GoNextActivity();
        }
    }

    /**
     * 检查是否已获得这个权限
     */
    private boolean hasPermission(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 跳转到主界面
     */
    private void GoNextActivity(){
        // All three paths above end here.
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        // 启动活动

        startActivity(intent);
        finish();//删除本activity
    }

    /**
     * 显示逻辑Splash
     */
    private void CreateSplash() {

        mTestView = new RelativeLayout(this);
        mTestView.setBackgroundResource(R.drawable.bg);//启动图
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Not focusable, so key events still reach the activity beneath; FLAG_LAYOUT_IN_SCREEN
        // lets the image cover the whole screen.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mTestView, lp);


        //2000ms 后删除 TestView
        if (mTestView != null) {
            mTestView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The overlay was added through WindowManager, outside the activity's content
                    // view, so it is removed by hand. The code then moves on to the same
                    // permission step that onCreate uses off the splash branch.
                    mWindowManager.removeView(mTestView);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkAndRequestPermissions();
                    } else {
                        GoNextActivity();
                    }
                }
            }, 2000);
        }
    }

}

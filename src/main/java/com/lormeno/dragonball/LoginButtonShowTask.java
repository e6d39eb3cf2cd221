/*
 * Timer task that shows MainActivity's login button; loginBtnVisible moves the change onto the UI
 * thread.
 */
package com.lormeno.dragonball;

import java.util.TimerTask;

public class LoginButtonShowTask extends TimerTask {
    public final MainActivity mainActivity;

    public LoginButtonShowTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        mainActivity.loginBtnVisible(true);
    }
}

/*
 * Splash screen built on a library base class: it asks for the logo, supplies no splash or logo
 * drawable, and sets a fully transparent background. When the base class finishes, it returns
 * result code 666 with the extra result=splashFinish to the caller and closes, instead of opening
 * another activity.
 */
package com.obriren.android.Dragon.xswswS;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

public class SplashActivity extends com.calvoria.ij.h.splash.SplashActivity{

    @Override
    protected boolean showLogo() {
        return true;
    }

    @Override
    protected Drawable getSplashDrawable() {
        return null;
    }

    @Override
    protected Drawable getLogoDrawable() {
        return null;
    }

    @Override
    protected int getBackgroundColor() {
        return Color.parseColor("#00ffffff");
    }

    @Override
    protected void gotoActivity(boolean _startGame) {
        // Reuses the launching intent as the result data; _startGame is ignored.
        Intent intent = getIntent();
        intent.putExtra("result", "splashFinish");
        setResult(666,intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("==MyLog==", "Enter the splashActivity.");
        super.onCreate(savedInstanceState);
    }
}

/*
 * onViewCreated calls super first, then initView, then onViewReady, so views looked up in initView
 * are in place when onViewReady runs. By default a screen loads its data eagerly, leaves the back
 * key to its host and may be closed from outside.
 */
package com.torrora.android.sdk.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the SDK's screens. Subclasses override the hooks they need; initView and onViewReady
 * run once the view is created.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        onViewReady(view);
    }

    public void initView(View view) {
    }

    public void onViewReady(View view) {
    }

    /** Whether the screen loads its data only when first shown. */
    public boolean isLazyLoad() {
        return false;
    }

    /** Whether the screen handles the back key itself. */
    public boolean isBackHandled() {
        return false;
    }

    /** Whether the screen may be closed from outside. */
    public boolean isDismissable() {
        return true;
    }
}

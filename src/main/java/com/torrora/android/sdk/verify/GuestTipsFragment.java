/*
 * Shows a tip to guest users with confirm and back buttons and an optional don't-remind check box,
 * and stores the user's choice in shared preferences. onCreateView inflates one of two layouts and
 * sets the host window's display-cutout mode. onActivityCreated binds the views, hiding the check
 * box if hideCheckBox was called first, and attaches the listeners. The hardware back key is
 * swallowed, so the tip closes only through its buttons: back either finishes the activity or
 * calls onCancel, and confirm calls onConfirm. Every onStop writes the inverse of the check box to
 * the "guestTipsShow" key, which shouldShowGuestTips reads back with a default of true.
 */
package com.torrora.android.sdk.verify;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.fragment.BaseFragment;
import com.torrora.android.sdk.res.AppResources.IdRes;
import com.torrora.android.sdk.res.AppResources.LayoutRes;

/**
 * Tips shown to guest users, with an option to stop showing them.
 */
public class GuestTipsFragment extends BaseFragment {

    public View rootView = null;
    public TextView backButton = null;
    public TextView confirmButton = null;
    public CheckBox noRemindBox = null;
    public String message = "";
    /**
     * When true, the back button finishes the hosting activity instead of notifying the listener.
     */
    public boolean finishOnClose = false;
    /**
     * Read only in bindViews, so hideCheckBox must be called before onActivityCreated to take
     * effect.
     */
    public boolean checkBoxHidden = false;
    public GuestTipsListener listener = null;

    public static GuestTipsFragment newInstance() {
        return new GuestTipsFragment();
    }

    /**
     * Set callback listener on this fragment.
     * @param listener callback listener on this fragment.
     */
    public void setListener(GuestTipsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isBackHandled() {
        return false;
    }

    @Override
    public void initView(View view) {

    }

    /**
     * Bind UI listener on buttons and views.
     */
    private void bindListeners() {
        // Focus is needed for the root view to receive the key events filtered below.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back presses are consumed and do nothing, so the user has to choose one
                        // of the two buttons.
                        return true;
                    }
                }
                return false;
            }
        });
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // finishOnClose decides between closing the whole activity and leaving the
                        // choice to the listener.
                        if (GuestTipsFragment.this.finishOnClose) {
                            getActivity().finish();
                        } else {
                            GuestTipsFragment.this.listener.onCancel();
                        }
                    }
                }
        );
        confirmButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onConfirm();
                    }
                }
        );
    }

    /**
     * Get views defined in XML files.
     */
    private void bindViews() {
        backButton = rootView.findViewById(IdRes.backButton);
        confirmButton = rootView.findViewById(IdRes.confirmButton);
        noRemindBox = rootView.findViewById(IdRes.noRemindCheckBox);

        if (checkBoxHidden) {
            noRemindBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        bindListeners();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView =
                inflater.inflate(
                        QuickGameSDKImpl.isTwTomato ? LayoutRes.guestTipsTw : LayoutRes.guestTips,
                        container,
                        false
                );

        // Reads the host window's attributes, sets the default cutout mode on Android P and later,
        // where the field exists, then writes them back; on older versions the same attributes are
        // written back unchanged.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode
                    = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        }
        getActivity().getWindow().setAttributes(lp);
        return rootView;
    }

    @Override
    public void onStop() {
        // set this choice to remind next time.
        saveGuestTipsShown(!noRemindBox.isChecked());
        super.onStop();
    }

    /**
     * Use preference to save showing setting.
     * @param shown will show this dialog?
     */
    public void saveGuestTipsShown(boolean shown) {
        // The "information" file and the "guestTipsShow" key must match the ones read in
        // shouldShowGuestTips.
        SharedPreferences.Editor editor =
                getActivity().getSharedPreferences("information", Context.MODE_PRIVATE).edit();
        editor.putBoolean("guestTipsShow", shown);
        // commit writes the change synchronously before returning, unlike apply.
        editor.commit();
    }

    /**
     * Read show-this-dialog-or-not from user's preference.
     * @param activity for preference saver.
     * @return read result to decide whether show this dialog again.
     */
    public boolean shouldShowGuestTips(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("information", Context.MODE_PRIVATE);
        // Defaults to true, so the tip keeps showing until a stop saves false; for example, a
        // checked box saves !true, which is false, and the next read returns false.
        return prefs.getBoolean("guestTipsShow", true);
    }

    /**
     * Use this hide the check box.
     */
    public void hideCheckBox() {
        checkBoxHidden = true;
    }

    /**
     * This interface provide callback on received user actions.
     */
    public interface GuestTipsListener {

        void onConfirm();

        void onCancel();
    }
}

/*
 * Asks for an email address and passes a valid one to a FormListener. The layout is picked by
 * QuickGameSDKImpl.isTwTomato in onCreateView. onActivityCreated binds the back area and the
 * submit button, attaches the listeners, then builds an EmailForm over the root view. Submitting
 * calls onSubmit only when EmailForm.getValidEmail returns a non-empty string, and both the back
 * key and the back area call onBack. setListener must be called before the user can act.
 */
package com.torrora.android.sdk.verify;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.fragment.BaseFragment;
import com.torrora.android.sdk.res.AppResources.IdRes;
import com.torrora.android.sdk.res.AppResources.LayoutRes;
import com.torrora.android.sdk.ui.form.EmailForm;

/**
 * Fragment for entering an email address.
 */
public class InputFragment extends BaseFragment {

    public View rootView = null;
    public FrameLayout backLayout = null;
    public EmailForm presenter = null;
    public TextView submitButton = null;

    public FormListener listener = null;

    public static InputFragment newInstance() {
        return new InputFragment();
    }

    /**
     * Set callback listener on this fragment.
     *
     * @param listener callback listener on this fragment.
     */
    public void setListener(FormListener listener) {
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
        // The root view has to be focusable and focused, or the back-key listener never receives
        // events.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Acting on key-down and returning true gives one onBack call per press
                        // and blocks the default back handling.
                        listener.onBack();
                        return true;
                    }
                }
                // Other keys, and the key-up of back, fall through to normal handling.
                return false;
            }
        });
        backLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onBack();
                    }
                }
        );
        submitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String email = presenter.getValidEmail();
                        // An empty result from getValidEmail means there is no usable address, so
                        // nothing is reported to the listener.
                        if ("".equals(email)) {
                            return;
                        }
                        listener.onSubmit(email);
                    }
                }
        );
    }


    /**
     * Get views defined in XML files.
     */
    private void bindViews() {
        backLayout = rootView.findViewById(IdRes.backLayout);
        submitButton = rootView.findViewById(IdRes.submitButton);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        bindListeners();
        // The form is created after the listeners are attached; this works because presenter is
        // first read inside a click.
        presenter = new EmailForm(getActivity(), rootView);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView =
                inflater.inflate(
                        QuickGameSDKImpl.isTwTomato ? LayoutRes.inputEmailTw : LayoutRes.inputEmail,
                        container,
                        false
                );
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * This interface provide callback on received user actions.
     */
    public interface FormListener {

        void onBack();

        void onSubmit(String email);
    }
}

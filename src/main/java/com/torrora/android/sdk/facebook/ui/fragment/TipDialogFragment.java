/*
 * Dialog fragment that shows one text and closes on any touch of its content view. newInstance
 * stores the text under the key "content", onCreate reads it back, and onActivityCreated puts it
 * into the text view and installs the touch handler. When the dialog closes, onDismiss passes the
 * event on to an optional external listener. DismissHandler can also close the dialog from a
 * posted message while holding the fragment only weakly.
 */
package com.torrora.android.sdk.facebook.ui.fragment;

import androidx.fragment.app.DialogFragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrora.android.sdk.res.AppResources.IdRes;
import com.torrora.android.sdk.res.AppResources.LayoutRes;
import com.torrora.android.sdk.res.AppResources.StyleRes;

import java.lang.ref.WeakReference;

/**
 * Tip dialog that shows a text and closes when touched.
 */
public class TipDialogFragment extends DialogFragment {
    public String content;
    /**
     * Holds the fragment only through a weak reference, so a queued message does not keep a
     * dismissed fragment in memory.
     */
    public final DismissHandler dismissHandler = new DismissHandler(this);
    public DialogInterface.OnDismissListener dismissListener;
    public TextView messageView;
    public View rootView;

    public static class DismissHandler extends Handler {
        public WeakReference<TipDialogFragment> ownerRef;

        public DismissHandler(TipDialogFragment tipDialogFragment) {
            this.ownerRef = new WeakReference<>(tipDialogFragment);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Null once the fragment has been garbage collected, in which case the message does
            // nothing.
            TipDialogFragment owner = this.ownerRef.get();
            if (owner != null) {
                // Uses the state-loss variant so a message handled after the state has been saved
                // still closes the dialog.
                owner.dismissAllowingStateLoss();
            }
        }
    }

    public static TipDialogFragment newInstance(String content) {
        TipDialogFragment fragment = new TipDialogFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate.
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setupDismissOnTouch() {
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                TipDialogFragment.this.dismiss();
                // Returning true consumes the event, so the first touch (the down event) already
                // closes the dialog.
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.messageView = (TextView) this.rootView.findViewById(IdRes.tip_content);
        this.messageView.setText(this.content);
        setupDismissOnTouch();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1: no title
        setStyle(STYLE_NO_TITLE, StyleRes.TipDialogStyle);
        Bundle arguments = getArguments();
        // Without arguments, content stays null and the text view receives null.
        if (arguments != null) {
            this.content = arguments.getString("content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(LayoutRes.dialog_tip, viewGroup);
        return this.rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Set by callers through the public field and called after the base class has handled the
        // dismissal.
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialogInterface);
        }
    }
}

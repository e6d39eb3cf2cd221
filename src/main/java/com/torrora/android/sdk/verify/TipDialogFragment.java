/*
 * Shows a short message in a dialog and dismisses it one second after either show method is
 * called. newInstance stores the type and the text in the arguments, onCreate reads the text back
 * and applies a no-title style, and onCreateView writes it into the message view. For the
 * isTwTomato layout, the text is cut to fifteen characters plus "...". Dismissal goes through
 * DismissHandler, which holds the fragment weakly and calls dismissAllowingStateLoss, so a
 * dismissal after the state is saved does not throw. Every dismissal is forwarded to the optional
 * dismissListener.
 */
package com.torrora.android.sdk.verify;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.res.AppResources.IdRes;
import com.torrora.android.sdk.res.AppResources.LayoutRes;
import com.torrora.android.sdk.res.AppResources.StyleRes;

import java.lang.ref.WeakReference;

/**
 * Dialog showing a short message that dismisses itself after one second.
 */
public class TipDialogFragment extends DialogFragment {

    public DialogInterface.OnDismissListener dismissListener;
    public String message;
    public TextView messageView;
    /**
     * The no-argument Handler constructor binds to the current thread's looper, so the fragment
     * must be created on a looper thread such as the main thread.
     */
    public final DismissHandler handler = new DismissHandler(this);

    public static class DismissHandler extends Handler {
        /**
         * Weak, so a pending delayed message does not keep a dismissed fragment alive.
         */
        public WeakReference<TipDialogFragment> fragmentRef;

        public DismissHandler(TipDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TipDialogFragment fragment = fragmentRef.get();
            // The fragment may already be collected when the delayed message arrives; in that case
            // nothing happens.
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
        }
    }

    public static TipDialogFragment newInstance(Integer type, String info) {
        TipDialogFragment fragment = new TipDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, StyleRes.tipDialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The text is read only when arguments exist; a fragment built without newInstance
            // keeps a null message.
            message = bundle.getString("info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (QuickGameSDKImpl.isTwTomato) {
            view = inflater.inflate(LayoutRes.tipDialogTw, container);
            messageView = view.findViewById(IdRes.messageText);
            // For example, a 20-character message shows its first 15 characters followed by "...";
            // a message of exactly 15 characters also gains "..." because the test is >=.
            String tmp = message.length() >= 15 ? message.substring(0, 15) + "..." : message;
            messageView.setText(tmp);
        } else {
            view = inflater.inflate(LayoutRes.tipDialog, container);
            messageView = view.findViewById(IdRes.messageText);
            messageView.setText(this.message);
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // super has already completed the dismissal; only the forwarding is skipped when no
        // listener is set.
        if (dismissListener == null) {
            return;
        }
        dismissListener.onDismiss(dialog);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // A message with what set to 1 is queued before showing; handleMessage ignores the value
        // and dismisses in every case.
        handler.sendEmptyMessageDelayed(1, 1000);
        return super.show(transaction, tag);
    }

    /**
     * Adds this dialog and schedules its dismissal after one second.
     *
     * @param fragmentManager manager the dialog is added to
     * @param tag             of this dialog
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Commits a plain add transaction instead of calling super.show, then queues the same
        // one-second dismissal as the other show method.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commit();
        handler.sendEmptyMessageDelayed(1, 1000);
    }
}

/*
 * Shows a loading dialog with a message that the user cannot dismiss. show() stores the message
 * and adds the fragment through a transaction that uses the message as its tag. onCreateView later
 * copies the stored message into the text view of one of two layouts, chosen by a global flag.
 * Releasing the back key while the dialog is shown is forwarded to the host activity.
 */
package com.torrora.android.sdk.verify;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.res.AppResources;

public class WaitingDialog extends DialogFragment {
    public TextView messageView;
    /**
     * Stays as the shown text if the dialog is added without going through show.
     */
    public String message = "";

    public static WaitingDialog newInstance() {
        return new WaitingDialog();
    }

    public WaitingDialog() {
        Log.d("quickGame", "waitingDialog create");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1: dialog without a title
        setStyle(STYLE_NO_TITLE, AppResources.style.tw_comgame_loadingDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        view = inflater.inflate(QuickGameSDKImpl.isTwTomato
                ? AppResources.layout.tw_tomato_comgame_sdk_dialog_loading : AppResources.layout.tw_comgame_sdk_dialog_loading, container);
        messageView = (TextView) view.findViewById(AppResources.id.tw_comgame_text);
        messageView.setText(message);
        // With cancelable set to false, neither the back key nor an outside tap dismisses the
        // dialog, so it stays until it is dismissed in code.
        this.setCancelable(false);

        // The release of the back key goes to the host activity. That activity must implement
        // BackKeyListener or the cast throws.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    ((BackKeyListener) getActivity()).onBackKey();
                }
                // Returning false leaves the event unconsumed, so the dialog still handles the
                // back key, but because it is not cancelable it stays open.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void show(FragmentManager manager, String message) {
        // The message is stored first because the committed transaction runs later, and
        // onCreateView then reads this field. The same string is also the fragment tag.
        this.message = message;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, message);
        transaction.commit();
    }


    public static interface BackKeyListener {
        public void onBackKey();
    }
}

/*
 * Binder that only holds a QuickGameSdkService reference, exposed as a public field to code that
 * receives this binder.
 */
package com.torrora.android.sdk.service.account;

import android.os.Binder;

import com.torrora.android.sdk.service.QuickGameSdkService;

public class SdkServiceBinder extends Binder {

    public QuickGameSdkService service;

    public SdkServiceBinder(QuickGameSdkService service) {
        this.service = service;
    }


}

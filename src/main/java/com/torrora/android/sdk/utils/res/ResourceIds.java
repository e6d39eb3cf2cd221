/*
 * A string resource id, to be turned into text with a Context's getString wherever it is shown.
 */
package com.torrora.android.sdk.utils.res;

import com.lormeno.dragonball.R;

/**
 * The text shown when the account server gives no message of its own.
 */
public class ResourceIds {
    public static final int defaultError = R.string.qg_default_error;
}

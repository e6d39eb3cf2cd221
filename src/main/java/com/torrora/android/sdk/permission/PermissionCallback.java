/*
 * Lets PermissionHelper work with either kind of host through getHost, and reports each request
 * code's outcome to one of the two result methods.
 */
package com.torrora.android.sdk.permission;

/**
 * What PermissionHelper asks and tells: the host that requests (an Activity or a Fragment) and
 * the result for one request code.
 */
public interface PermissionCallback {
    Object getHost();

    void onPermissionGranted(int requestCode);

    void onPermissionDenied(int requestCode);
}

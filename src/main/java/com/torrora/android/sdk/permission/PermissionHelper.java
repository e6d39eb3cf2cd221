/*
 * Asks for Android runtime permissions on behalf of an Activity or Fragment and reports the
 * outcome through a PermissionCallback. A request is first cut down to the permissions not yet
 * held, and only those are requested from the host. It reports granted at once when none are
 * missing or the device runs a version before Android M. The platform's answer must be passed to
 * handlePermissionResult, which reacts only to request code 9999.
 */
package com.torrora.android.sdk.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
  /**
   * Returns the Fragment's activity, which is null while the Fragment is detached; any other host
   * type gives null.
   */
  public static Activity getActivity(Object host) {
    if (host == null) {
      return null;
    } else if (host instanceof Fragment) {
      return ((Fragment) host).getActivity();
    } else if (host instanceof Activity) {
      return (Activity) host;
    }
    return null;
  }

  @TargetApi(Build.VERSION_CODES.M)
  public static List<String> findUngrantedPermissions(Activity activity, String... perms) {
    // Keeps the order of perms, and a permission listed twice appears twice if it is not held.
    List<String> ungrantedPermissions = new ArrayList<>();
    for (String perm : perms) {
      boolean hasPerm = (activity.checkSelfPermission(perm) ==
          PackageManager.PERMISSION_GRANTED);
      if (!hasPerm) {
        ungrantedPermissions.add(perm);
      }
    }
    return ungrantedPermissions;
  }

  public static void requestPermissions(PermissionCallback callback,
      int requestCode, String... perms) {
    requestMissingPermissions(callback, requestCode, perms);
  }

  public static void handlePermissionResult(PermissionCallback callback, int requestCode,
                                        String[] permissions,
                                        int[] grantResults) {
    // Results with any other request code are ignored, so a request made with a different code
    // never reaches the callback.
    if (requestCode == 9999) {
      List<String> list = new ArrayList<>();
      for (int i = 0; i < grantResults.length; ++i) {
        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
          list.add(permissions[i]);
        }
      }

      // An empty result array counts as denial. Example: for [A, B] with results [granted,
      // denied], B is collected and onPermissionDenied is called.
      if (list.size() > 0 || grantResults.length == 0) {
        callback.onPermissionDenied(requestCode);
      } else {
        callback.onPermissionGranted(requestCode);
      }
    }
  }

  public static boolean isMarshmallowOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  @TargetApi(Build.VERSION_CODES.M)
  public static void requestMissingPermissions(PermissionCallback callback,
      int requestCode, String... perms) {
    // Before Android M permissions are fixed at install, so there is nothing to ask for at run
    // time.
    if (!isMarshmallowOrLater()) {
      callback.onPermissionGranted(requestCode);
      return;
    }

    Object target = callback.getHost();
    List<String> ungranted = findUngrantedPermissions(getActivity(target), perms);
    if (ungranted.size() > 0) {
      if (target instanceof Activity) {
        ((Activity) target).requestPermissions(ungranted.toArray(
            new String[ungranted.size()]), requestCode);
      } else if (target instanceof Fragment) {
        ((Fragment) target).requestPermissions(ungranted.toArray(
            new String[ungranted.size()]), requestCode);
      } else {
        // Reached only when some permission is missing and the host is neither an Activity nor a
        // Fragment.
        throw new IllegalArgumentException(target.getClass().getName() + " is not supported!");
      }
    } else {
      callback.onPermissionGranted(requestCode);
    }
  }
}

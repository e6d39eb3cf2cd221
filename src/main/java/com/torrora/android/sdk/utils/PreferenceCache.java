/*
 * Mirrors one named SharedPreferences file into a JSON section of info.qg on external storage. The
 * constructor turns on the file mirror only when external storage is mounted and
 * WRITE_EXTERNAL_STORAGE is granted. It then loads the file and compares the section's update_time
 * with that of the preferences to decide which copy getString reads first. Writes follow the order
 * beginEdit, then putString, putLong or removeKey, then commit, which stamps update_time and
 * writes both copies. The file holds every named section, so each commit rewrites all of them.
 */
package com.torrora.android.sdk.utils;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.utils.log.QGLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceCache {
    public Context context;
    public String name;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    /**
     * The whole parsed info.qg, keyed by section name; commit writes it back in full.
     */
    public JSONObject fileJson;
    public boolean fileStorageReady = false;

    // Set to false when the copy on external storage is newer than the shared preferences
    public boolean preferSharedPrefs = true;

    /**
     * This cache's own section inside fileJson; puts and removes change it in memory only.
     */
    public JSONObject sectionJson;

    public PreferenceCache(Context context, String name) {
        this.context = context;
        this.name = name;
        prefs = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // This is 0 when the preferences were never committed, so any stamped file section wins in
        // that case.
        long sharedPrefUpdateTime = prefs.getLong("update_time", 0);
        int isAllowed = ContextCompat.checkSelfPermission(context,  Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean isAllowedFlag;
        if (isAllowed == PackageManager.PERMISSION_GRANTED) {
            isAllowedFlag=  true;
        } else {
            isAllowedFlag=  false;
        }
        Log.d("QGSP", "isAllowed"+ isAllowedFlag);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && isAllowedFlag) {
            Log.e("QGSP", "11111111111111");
            // Must be set before loadFileJson, which returns null while this flag is false.
            fileStorageReady = true;
            fileJson = loadFileJson();
            if (fileJson.has(name)) {
                try {
                    sectionJson = fileJson.getJSONObject(name);
                    if (sectionJson.has("update_time")) {
                        long updateTime = sectionJson.getLong("update_time");
                        // For example, a file stamp of 200 against a preferences stamp of 100
                        // makes getString read the file section first; equal stamps keep the
                        // preferences.
                        if (updateTime > sharedPrefUpdateTime) {
                            preferSharedPrefs = false;
                        }
                    }
                } catch (JSONException e) {
                    // A value under this name that is not an object is replaced by an empty
                    // section, so later puts still have a place in the file.
                    sectionJson = new JSONObject();
                    try {
                        fileJson.put(name, sectionJson);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                sectionJson = new JSONObject();
                try {
                    fileJson.put(name, sectionJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Must run before any put, removeKey or commit, because they all use the editor it creates.
     */
    public void beginEdit() {
        editor = prefs.edit();
    }

    public void commit() {
        Log.e("QGSP", "commit");
        // Stamping through putLong puts update_time into both copies, which is what the
        // constructor compares on the next start.
        putLong("update_time", System.currentTimeMillis());
        // Writes the preferences synchronously.
        editor.commit();
        if (!fileStorageReady) {
            return;
        }

        if (sectionJson.length() == 0) {
            return;
        }

        String path;
        // Must match the path chosen in loadFileJson, or the next load will not find this file.
        if (QuickGameSDKImpl.isUseSharePath) {
            path = "quickgame/linfo/com.torrora.sharepath";
        } else {
            path = "quickgame/linfo/" + context.getPackageName();
        }
        Log.d("QGSp", "final_path=" + path);

        File sdCardDir = new File(Environment.getExternalStorageDirectory(), path);

        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs();
        }
        File file = new File(sdCardDir, "info.qg");
        // Overwrites info.qg with every section of fileJson; write errors are only printed.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(fileJson.toString().getBytes());
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeKey(String key) {
        Log.e("QGSP", "remove");
        editor.remove(key);
        if (!fileStorageReady) {
            return;
        }
        if (sectionJson.has(key)) {
            sectionJson.remove(key);
        }
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        if (!fileStorageReady) {
            return;
        }
        removeKey(key);
        try {
            sectionJson.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putString(String key, String value) {
        Log.d("QGSp", "putString -- key:" + key);
        editor.putString(key, value);
        if (!fileStorageReady) {
            return;
        }
        removeKey(key);
        try {
            sectionJson.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the file copy is newer and its section holds the key, the value comes from the file.
     * Otherwise, including when the section lacks the key, it comes from the preferences.
     */
    public String getString(String key, String defaultValue) {
        Log.d("QGSp", "getString -- key:" + key + "," + "value:" + defaultValue);

        if (!preferSharedPrefs) {
            if (!fileStorageReady) {
                return defaultValue;
            }
            if (sectionJson.has(key)) {
                try {
                    return sectionJson.getString(key);
                } catch (JSONException e) {
                    QGLog.LogException(e);
                    return defaultValue;
                }
            }
        }
        return prefs.getString(key, defaultValue);
    }

    /**
     * Returns an empty object when info.qg is absent, empty, unreadable or not valid JSON, and
     * null only while file storage is not ready. It also creates the directory as a side effect.
     */
    public JSONObject loadFileJson() {

        if (!fileStorageReady) {
            return null;
        }

        String path;
        if (QuickGameSDKImpl.isUseSharePath) {
            path = "quickgame/linfo/com.torrora.sharepath";
        } else {
            path = "quickgame/linfo/" + context.getPackageName();
        }
        Log.d("QGSp", "final_path=" + path);

        File sdCardDir = new File(Environment.getExternalStorageDirectory(), path);

        if (!sdCardDir.exists()) {
            Log.d("QGSp", "dir not exists,start mkdirs.");
            sdCardDir.mkdirs();
        }
        File file = new File(sdCardDir, "info.qg");

        if (!file.exists() || file.length() == 0) {
            return new JSONObject();
        }

        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            // Reads the file in 1024-byte chunks until read returns -1.
            for (int len = 0; (len = in.read(buff)) != -1; ) {
                bytes.write(buff, 0, len);
            }
            return new JSONObject(bytes.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}

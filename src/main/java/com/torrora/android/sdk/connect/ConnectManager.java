/*
 * Sends the SDK's server calls to a list of access hosts, retrying each and failing over to the
 * next, and fetches backup hosts from a separate server-list endpoint. One shared instance keeps
 * currentIndex, the host that last answered, so each postRequest starts there. The first entry of
 * accessUrls decides which server-list base is used, which client call posts, and whether log
 * recording wraps a purchase check. A missing reply becomes an object with result false and an
 * error message instead of null.
 */
package com.torrora.android.sdk.connect;

import android.util.Base64;
import android.util.Log;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.utils.log.LogcatRecorder;

import java.util.Map;

import org.json.JSONObject;

public class ConnectManager {
    /**
     * Empty until fetchBackupServer runs, which overwrites it with the server-list base chosen for
     * the first access host.
     */
    public static String serverListUrl = "";
    /**
     * Only entry 0 is checked for partner markers; postRequest rotates through every entry.
     */
    public static String[] accessUrls = {
            "https://api.publisher.example",
    };

    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first touched, so every getInstance call shares this one
         * object and its currentIndex.
         */
        public static ConnectManager instance = new ConnectManager();
        public static ConnectManager getInstance() {
            return instance;
        }
    }

    /**
     * Index into accessUrls where the next postRequest begins; a round in which every host fails
     * leaves it unchanged.
     */
    public int currentIndex = 0;

    private ConnectManager() {
    }

    public static ConnectManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public JSONObject fetchBackupServer() {
        Log.d("QGConnectManager", "开始获取备用域名地址...");
        String mainUrl = "http://203.0.113.10:89/api/serverlist?host=";
        serverListUrl = mainUrl;
        if(accessUrls[0].contains("partnerone")){
            serverListUrl = "https://backup.partnerone.example/api/serverlist?host=";
        }

        if(accessUrls[0].contains("partnertwo")){
            serverListUrl = "http://sdkapi.partnertwo.example/api/serverlist?host=";
        }


        // The server-list endpoint receives the first access host Base64-encoded as its host query
        // value.
        String encodedUrl = Base64.encodeToString(accessUrls[0].getBytes(),Base64.DEFAULT);
        Log.d("QGConnectManager", "Base64---->"+encodedUrl);

        String finalUrl = serverListUrl + encodedUrl;
        Log.d("QGConnectManager", "final url = "+ finalUrl);

        JSONObject result = HttpClient.get(finalUrl);
        // A null reply means the GET failed, so it is replaced with a failure object.
        if(result == null) {
            Log.d("QGConnectManager", "result is null!");
            try {
                result = new JSONObject();
                result.put("result", false);
                result.put("error", "Connection failed, please check your network.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public JSONObject postRequest(String request, Map<String, String> form) {
        // Log recording wraps the Google Play check only when the first host carries one of the
        // three partner markers; it is disabled after a call that gets a reply.
        if(request.contains("postGooglePlayVerify") && (
                accessUrls[0].contains("partnerthree")
                || accessUrls[0].contains("partnerone")
                || accessUrls[0].contains("partnerfour")
        )){
            LogcatRecorder logcatRecorder = LogcatRecorder.getInstance(QuickGameSDKImpl.getInstance().getContext());
            logcatRecorder.startLogcatThread();
        }

        for (int i=0; i<accessUrls.length; i++) {
            Log.d("Overseas","ACCESS_URLS = " + accessUrls[i]);
        }

        int index = this.currentIndex;
        JSONObject result = null;
        // Retry each host before moving on; stop once every host has been tried.
        for (int i = 0; true; ) {
            i++;
            if (i > 2) {
                index++;
                if (index >= accessUrls.length) {
                    index = 0;
                }
                if (index == this.currentIndex) {
                    break;
                }
                i = 0;
            }
            // Keeps a currentIndex past the end of accessUrls from indexing out of range.
            if (index >= accessUrls.length) {
                index = 0;
            }

            String url = String.format("%s%s", accessUrls[index], request);
            Log.d("QGConnectManager", "post request===" + url);
            // The secure client is picked by the first host's marker, not by the host being tried.
            if(accessUrls[0].contains("partnerthree")
                    || accessUrls[0].contains("partnerone")
                    || accessUrls[0].contains("partnerfour")){
                result = HttpClient.postSecure(url, form);
            }else{
                result = HttpClient.post(url, form);
            }

            if (result != null) {
                break;
            }
        }
        if(result == null) {
            try {
                result = new JSONObject();
                result.put("result", false);
                result.put("error", "Connection failed, please check your network.");
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (index != this.currentIndex) {
            this.currentIndex = index;
        }
        if(request.contains("postGooglePlayVerify") && (
                accessUrls[0].contains("partnerthree")
                        || accessUrls[0].contains("partnerone")
                        || accessUrls[0].contains("partnerfour")
        )){
            LogcatRecorder logcatRecorder = LogcatRecorder.getInstance(QuickGameSDKImpl.getInstance().getContext());
            logcatRecorder.disable();
        }
        return result;
    }
}

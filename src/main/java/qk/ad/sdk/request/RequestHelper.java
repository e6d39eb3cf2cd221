/*
 * Shared request plumbing. buildParams adds the common game and device fields to a task's map, and
 * sendRequest maps a request type to a server path and posts through HttpClient. Nothing is sent
 * until appContext is set.
 */
package qk.ad.sdk.request;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import lib.services.common.util.CommonUtils;
import qk.ad.sdk.net.HttpClient;

public class RequestHelper {

	public static Context appContext;

	/**
	 * Adds to and returns the caller's own map; a null map gets a new one. A null appContext
	 * returns null instead, which sendRequest treats as nothing to send.
	 */
	public static HashMap buildParams(HashMap mapValue) {
		if (appContext == null) {
			return null;
		}
		
		if (mapValue == null) {
			mapValue = new HashMap();
		}
		
		mapValue.put("gameVersionCode", GameInfo.versionCode);
		mapValue.put("gameVersion", GameInfo.versionName);
		mapValue.put("deviceId", DeviceInfo.getInstance(appContext).deviceId);
		mapValue.put("adId", GameInfo.adId);
		mapValue.put("platform", "1");  //1 Android
		mapValue.put("productCode", GameInfo.productCode);
		// Epoch milliseconds as a long, taken when the request is built.
		mapValue.put("time", System.currentTimeMillis());
		mapValue.put("channelCode", "");
		mapValue.put("adSdkVersion", "1.0.1");  //Ad sdk version
		mapValue.put("androidId", DeviceInfo.getInstance(appContext).getAndroidId(appContext));
		
		return mapValue;
	}
	
	public static void sendRequest(String reqType, HashMap mapValue){
		try {
			if (mapValue == null) {
				Log.e("qk.ad.sdk.aiu", "doRequest but mapValue is null");
				return;
			}
			
			JSONObject postJSON = null;
			Map<String, String> params = CommonUtils.toStringMap(mapValue);
			
			// The first type name contained in reqType wins. A type matching none leaves postJSON
			// null, and only the log line runs.
			if (reqType.contains("init")) {
				postJSON = HttpClient.Holder.INSTANCE.post("/v1/api/init", params);
			} else if (reqType.contains("register")) {
				postJSON = HttpClient.Holder.INSTANCE.post("/v1/user/register", params);
			} else if (reqType.contains("login")) {
				postJSON = HttpClient.Holder.INSTANCE.post("/v1/user/login", params);
			} else if (reqType.contains("updateRoleInfo")) {
				postJSON = HttpClient.Holder.INSTANCE.post("/v1/user/updateGameRoleInfo", params);
			} else if (reqType.contains("paySuccess")) {
				postJSON = HttpClient.Holder.INSTANCE.post("/v1/payment/paySuccess", params);
			}
			
			Log.d("qk.ad.sdk.aiu", "doRequest reqType:" + reqType + ", ret:" + postJSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Builds and sends the device request. It points RequestHelper at this context, reads the
 * DeviceInfo singleton and posts its fields under the init request type, with fixed placeholder
 * values for the keys it does not measure.
 */
package qk.ad.sdk.request;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class DeviceInfoTask implements Runnable{
	public final Context context;

	public DeviceInfoTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		Log.d("qk.ad.sdk.aiu", "it");
		
		if (context == null) {
			Log.d("qk.ad.sdk.aiu", "it context is null error, return");
			return;
		}
		
		// Must come before buildParams, which returns null and drops the request while appContext
		// is unset; this task is where it gets set.
		RequestHelper.appContext = this.context;
		DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
		
		HashMap mapValue = new HashMap();
		
		mapValue.put("deviceName", deviceInfo.model);
		mapValue.put("ismobiledevice", deviceInfo.isMobileDevice ? "1" : "0");
		mapValue.put("isjailbroken", "0");  //是否越狱,1是,0否.
		mapValue.put("pushToken", "");
		mapValue.put("flashversion", "");
		mapValue.put("countryCode", deviceInfo.countryCode);
		mapValue.put("osVersion", deviceInfo.osVersion);
		mapValue.put("javasupport", "1");  //是否支持java.1是.
		mapValue.put("osName", deviceInfo.osName);
		mapValue.put("wifimac", deviceInfo.wifiMac);
		mapValue.put("defaultbrowser", "");  //默认浏览器
		mapValue.put("osLanguage", deviceInfo.osLanguage);
		mapValue.put("dpi", deviceInfo.screenDensity);
		mapValue.put("imsi", "");
		mapValue.put("screenHeight", deviceInfo.screenHeight);
		mapValue.put("screenWidth", deviceInfo.screenWidth);
		mapValue.put("latitude", "0");
		mapValue.put("longitude", "0");
		mapValue.put("netType", "");
		mapValue.put("packageName", this.context.getPackageName());

		RequestHelper.sendRequest("init", RequestHelper.buildParams(mapValue));
	}
}

/*
 * Entry point the game calls. init reads the DEV_KEY manifest meta-data to start EventTracker,
 * then queues an InitTask; that task's ad-id callback fills the static GameInfo fields and queues
 * a DeviceInfoTask. The register, login, pay and role methods each run two independent steps in
 * separate try blocks. The first is an EventTracker event, sent only while the static initialized
 * flag is true. The second is a server request task run off the calling thread. Register and login
 * store the user in GameInfo, and the pay and role tasks read those fields when they are built, so
 * those calls belong after a login or register.
 */
package qk.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import lib.services.common.util.CommonUtils;
import lib.tracking.EventTracker;
import qk.ad.sdk.callback.AdIdCallback;
import qk.ad.sdk.request.DeviceInfo;
import qk.ad.sdk.request.DeviceInfoTask;
import qk.ad.sdk.request.GameInfo;
import qk.ad.sdk.request.InitTask;
import qk.ad.sdk.request.LoginTask;
import qk.ad.sdk.request.PaySuccessTask;
import qk.ad.sdk.request.RegisterTask;
import qk.ad.sdk.request.TaskExecutor;
import qk.ad.sdk.request.UpdateRoleTask;

import java.util.HashMap;
import java.util.Map;

public class AdSdkAdapter {
	
	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * adapter.
	 */
	public static volatile AdSdkAdapter instance = null;
	/**
	 * Set by init and passed to every trackEvent call; it stays null until init runs.
	 */
	public Activity activity = null;
	
	/**
	 * Static, and set only by init: true only when a non-empty DEV_KEY was found, and it gates
	 * every EventTracker call below. If reading the meta-data throws, the outer catch skips both
	 * assignments and the flag keeps its previous value.
	 */
	public static boolean initialized = false;
	
	public AdSdkAdapter() {
		
    }

    /**
     * @return the shared adapter instance
     */
    public static AdSdkAdapter getInstance() {
        // The first null check avoids taking the lock once the instance exists. The second, under
        // the class lock, stops two threads that both saw null from each creating an adapter.
        if (instance == null) {
            synchronized (AdSdkAdapter.class) {
                if (instance == null) {
                    instance = new AdSdkAdapter();
                }
            }
        }

        return instance;
    }
    
    public String getDeviceId(Context context){ 
		if (context == null) {
			Log.e("qk.ad.sdk.qas", "getDeviceId but context is null error");
			return "";
		}
		String devId = "";
		// The first DeviceInfo access gathers all device data. Any exception there is swallowed
		// and the empty default is returned instead.
		try {
			devId = DeviceInfo.getInstance(context).deviceId;
		} catch (Exception e) {
		}
		return devId;
	}
    
    public String getDevShortId(Context context){
		if (context == null) {
			Log.e("qk.ad.sdk.qas", "getDevShortId but context is null error");
			return "";
		}
		String shortId = "";
		try {
			shortId = DeviceInfo.getInstance(context).shortDeviceId;
		} catch (Exception e) {
		}
		return shortId;
	}
    
    public String getSerialNum(Context context){
		if (context == null) {
			Log.e("qk.ad.sdk.qas", "getSerialNum but context is null error");
			return "";
		}
		String serialNum = "";
		try {
			// getSerialNumber already returns an empty string on its own failures; this catch
			// covers a failure while DeviceInfo is being built.
			serialNum = DeviceInfo.getInstance(context).getSerialNumber();
		} catch (Exception e) {
		}
		return serialNum;
	}
    
    public void init(final Activity activity, final String productCode){
		Log.d("qk.ad.sdk.qas", "init");
		this.activity = activity;
		
		try {
			String devKey = "";
			try {
				// metaData is null when the manifest declares no meta-data, which throws into the
				// outer catch. A missing DEV_KEY entry returns null, which the isEmpty check below
				// treats as empty.
				devKey = activity.getPackageManager().getApplicationInfo(
						activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("DEV_KEY");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Log.d("qk.ad.sdk.su", "metaData = " + devKey);
			
			if (TextUtils.isEmpty(devKey)) {
				Log.d("qk.ad.sdk.qas", "init...AF DEV_KEY is empty");
				initialized  = false;
			} else {
				initialized = true;
				EventTracker.INSTANCE.init(activity.getApplication(), devKey);
				EventTracker.INSTANCE.start(activity);
			}
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}
		
		try {
			// Runs when InitTask delivers the ad id. It records the ad id, product code and app
			// version in GameInfo before queuing DeviceInfoTask, so the device request built there
			// already carries them.
			AdIdCallback initTaskCallback = new AdIdCallback() {
				
				@Override
				public void onAdIdObtained(String adid) {
					Log.d("qk.ad.sdk.qas", "init adid:" + adid);
					GameInfo.adId = adid;
					GameInfo.productCode = productCode;
					
					Context context = activity;
					PackageManager pm = context.getPackageManager();  
					String strVersionCode = "";
					try {
						PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
						// versionCode is an int and is turned into text. A failed lookup leaves
						// each version field as an empty string.
						strVersionCode = "" + pi.versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}  
					GameInfo.versionCode = strVersionCode;
					
					String strVersionName = "";
					try {
						PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
						strVersionName = pi.versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}  
					GameInfo.versionName = strVersionName;
					
					TaskExecutor.getInstance().executor.execute(new DeviceInfoTask(activity));
				}
			};
			
			// InitTask runs on the shared executor, so init returns before the ad id is known and
			// the GameInfo fields may still be unset right after it.
			TaskExecutor.getInstance().executor.execute(new InitTask(activity, initTaskCallback));
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}
	}
	
	public void registerSuccess(String sUID, String sUserName){
		Log.d("qk.ad.sdk.qas", "registerSuccess");
		
		try {
			if (initialized) {
				Map eventValue = new HashMap();
				eventValue.put("af_customer_user_id", sUID);
				eventValue.put("af_customer_username", sUserName);

				EventTracker.INSTANCE.trackEvent(activity, "af_complete_registration", eventValue);
			}
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}
		
		try {
			// An empty user name falls back to the uid for both the server request and GameInfo.
			// The tracker event above was already sent with the original name.
			if(TextUtils.isEmpty(sUserName)){
				sUserName = sUID;
			}
			
			// Unlike the other calls, registration runs on a new thread rather than the shared
			// executor.
			new Thread(new RegisterTask(sUID, sUserName)).start();
			
			// GameInfo is updated after the task starts. The task holds its own values, while
			// later pay and role calls read these fields.
			GameInfo.uid = sUID;
			GameInfo.username = sUserName;
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}
	}
	
	public void loginSuccess(String sUID, String sUserName){
		Log.d("qk.ad.sdk.qas", "loginSuccess");
		
		try {
			if (initialized) {
				EventTracker.INSTANCE.setCustomerUserId(sUID);
				
				Map eventValue = new HashMap();
				eventValue.put("af_customer_user_id", sUID);
				eventValue.put("af_customer_username", sUserName);

				EventTracker.INSTANCE.trackEvent(activity, "af_login", eventValue);
			}
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}
		
		try {
			if(TextUtils.isEmpty(sUserName)){
				sUserName = sUID;
			}
			
			TaskExecutor.getInstance().executor.execute(new LoginTask(sUID, sUserName));
			
			GameInfo.uid = sUID;
			GameInfo.username = sUserName;
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}
	}
	
	public void paySuccess(String orderAmount, String cpOrderNo, String goodsID, String goodsName, String currency,
			String gameRoleId, String gameRoleName, String gameRoleLevel, String gameRoleServerId, String gameRoleServerName){
		Log.d("qk.ad.sdk.qas", "paySuccess");
		
		try {
			if (initialized) {
				Map eventValue = new HashMap();
				eventValue.put("af_revenue", orderAmount);
				eventValue.put("af_content_type", goodsName);
				eventValue.put("af_content_id", goodsID);
				eventValue.put("af_currency", currency);

				EventTracker.INSTANCE.trackEvent(activity, "af_purchase", eventValue);
			}
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}
		
		try {
			// uid and username are read from GameInfo now, so they reflect the most recent
			// register or login call.
			TaskExecutor.getInstance().executor.execute(new PaySuccessTask(GameInfo.uid, GameInfo.username, orderAmount, cpOrderNo, goodsID, goodsName, 
					currency, gameRoleId, gameRoleName, gameRoleLevel, gameRoleServerId, gameRoleServerName));
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}
	}
	
	public void updateRoleInfo(Boolean isCreateRole, String gameRoleId, String gameRoleName, String gameRoleLevel, String gameRoleServerId, 
			String gameRoleServerName, String gameRoleBalance, String vipLevel, String partyName){
		Log.d("qk.ad.sdk.qas", "updateRoleInfo");
		
		try {
			if (initialized) {
				Map eventValue = new HashMap();
				// isCreateRole goes into the event as a Boolean, while every other value is passed
				// as the string received.
				eventValue.put("af_isCreateRole", isCreateRole);
				eventValue.put("af_roleId", gameRoleId);
				eventValue.put("af_roleName", gameRoleName);
				eventValue.put("af_roleLevel", gameRoleLevel);
				eventValue.put("af_roleServerId", gameRoleServerId);
				eventValue.put("af_roleServerName", gameRoleServerName);
				eventValue.put("af_roleBalance", gameRoleBalance);
				eventValue.put("af_roleVipLevel", vipLevel);
				eventValue.put("af_rolePartyName", partyName);

				EventTracker.INSTANCE.trackEvent(activity, "af_updateRoleInfo", eventValue);
			}
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}
		
		try {
			TaskExecutor.getInstance().executor.execute(new UpdateRoleTask(isCreateRole, GameInfo.uid, GameInfo.username, gameRoleId, gameRoleName, 
					gameRoleLevel, gameRoleServerId, gameRoleServerName, gameRoleBalance, vipLevel, partyName));
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}
	}
}

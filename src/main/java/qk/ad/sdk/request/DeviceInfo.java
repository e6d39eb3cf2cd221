/*
 * Gathers device data once into a lazily created singleton. The constructor runs loadDeviceInfo,
 * which reuses or builds a persistent device id and fills the model, OS, SIM, Wi-Fi and screen
 * fields. The id is read from the qk_ad_sdk preferences. When it is absent, it becomes an
 * upper-case MD5 hex of the Build-derived short id, the ad id, the Android ID and the serial
 * number, and is stored back with commit. Every getInstance call replaces the shared static
 * context.
 */
package qk.ad.sdk.request;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import lib.services.ads.identifier.AdIdProvider;
import lib.tracking.EventTracker;

public class DeviceInfo {
	public static DeviceInfo instance = null;
	public static Context context = null;

	public static DeviceInfo getInstance(Context con) {
		// The context is stored before the instance is created because the constructor's
		// loadDeviceInfo reads this static field. Later calls only replace the stored context and
		// reload no field.
		context = con;
		
		if (instance == null) {
			instance = new DeviceInfo();
		}
		
		return instance;
	}

	public DeviceInfo() {
		loadDeviceInfo();
	}

	//设备唯一标识
	public String deviceId = "";
	/**
	 * Concatenation of seven Build fields with no separators. It is set before the stored-id
	 * check, so it is filled even when a stored deviceId is reused.
	 */
	public String shortDeviceId = "";
	
	public String model = "";//设备型号
	
	public String osName = "";//操作系统名
	
	public String osVersion = "";//操作系统版本号
	
	public String osLanguage = "";//操作系统语言
	
	public String countryCode = "";//国家代码
	
	public String wifiMac = "";//wifi.mac
	
	// SIM卡是否就绪,true是,false否
	public boolean isMobileDevice;
	// 屏幕高度和宽度
	public int screenWidth;
	public int screenHeight;
	// 屏幕密度
	public float screenDensity;
	
	public String androidId = "";
	
	public String serialNumber = "";
	
	private void loadDeviceInfo() {
		SharedPreferences deviceConfig = context.getSharedPreferences("qk_ad_sdk", Context.MODE_PRIVATE);
		deviceId = deviceConfig.getString("qk_ad_sdk_device_id", "");

		// A stored id is reused as is; the hash is computed only in this branch.
		shortDeviceId = Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE + Build.DISPLAY + Build.ID + Build.MANUFACTURER;
		if (TextUtils.isEmpty(deviceId)) {
			String uniqueId = null;
			MessageDigest digest = null;
			
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			// 没有MD5时不生成设备标识
			if (digest != null) {
				// adid stays empty when the ad id lookup throws. In that case EventTracker is
				// handed the Android ID instead, or is told not to collect it if reading the ID
				// fails.
				String adid = "";
				try {
					adid = AdIdProvider.getAdIdInfo(context).value;
				} catch (Exception exception) {
					try {
						EventTracker.INSTANCE.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
					} catch (Exception androidIdError) {
						EventTracker.INSTANCE.setCollectAndroidId(false);
					}
				}
				
				String androidId = getAndroidId(context);
				
				try {
					// SystemProperties is reached through reflection and ro.serialno is read with
					// unknown as its default. Any failure leaves serialNumber as it was.
					Class<?> c = Class.forName("android.os.SystemProperties");
					Method get = c.getMethod("get", String.class, String.class);
					serialNumber = (String) (get.invoke(c, "ro.serialno", "unknown"));
				} catch (Exception ignored) {
				}
				// Each empty part is replaced by the text null, so the hash input keeps the same
				// layout whichever ids are missing. With no ad id, for example, the input is
				// shortDeviceId, then null, then the Android ID and the serial.
				String sencondaryId = shortDeviceId + (TextUtils.isEmpty(adid) ? "null" : adid) + (TextUtils.isEmpty(androidId) ? "null" : androidId) + (!TextUtils.isEmpty(serialNumber) ? serialNumber : "null");
				
				String szAllDeviceInfo = "m_szDevIDShort:" + shortDeviceId + "&&"+ "androidId:" + androidId + "&&" + "adid" + adid + "&&" + "serialnum" + serialNumber;
				
				digest.update(sencondaryId.getBytes(), 0, sencondaryId.length());
				byte hash[] = digest.digest();
				StringBuilder hex = new StringBuilder();
				// Each byte is masked to 0..255 and written as two hex digits: 0x0A gives 0 then
				// a, and 0xFF gives ff. The 16-byte MD5 therefore becomes 32 characters,
				// upper-cased below with a fixed English locale.
				for (int i = 0; i < hash.length; i++) {  
		             if ((hash[i] & 0xff) <= 0x0F) {  
		            	 hex.append("0");  
		             }  
		             hex.append(Integer.toHexString(hash[i] & 0xff));  
		         }  
				uniqueId = hex.toString().toUpperCase(Locale.ENGLISH);
				
			}
			deviceId = uniqueId;
			
			// commit writes synchronously, so the id is saved before the constructor returns.
			SharedPreferences.Editor deviceConfigEditor = deviceConfig.edit();
			deviceConfigEditor.putString("qk_ad_sdk_device_id", deviceId);
			deviceConfigEditor.commit();
		}
		
		//OS相关信息
		model = android.os.Build.MODEL;
		osName = "Android";  //操作系统名
		osVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
		osLanguage = Locale.getDefault().getLanguage();
		
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		countryCode = telephonyManager.getSimCountryIso();  //sim卡归属国代码
		
		String macAddress = "";
		try{
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if(wifiManager != null){
				// A null connection info or any other failure is swallowed, leaving wifiMac empty.
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if(!TextUtils.isEmpty(wifiInfo.getMacAddress())){ 
					macAddress = wifiInfo.getMacAddress();
				}
			}
		}catch(Exception e){}
		this.wifiMac = macAddress;
		
		String cpuInfo = "";
		try {
			FileReader cpuFileRead = new FileReader("/proc/cpuinfo");
			BufferedReader bufCpuRead = new BufferedReader(cpuFileRead, 8192);
			String cpuTypeArr[] = bufCpuRead.readLine().split("\\s+");
			for (int i = 2; i < cpuTypeArr.length; i++) {
				cpuInfo = cpuInfo + cpuTypeArr[i];
				if (i < cpuTypeArr.length - 1) {
					cpuInfo = cpuInfo + " ";
				}
			}
			bufCpuRead.close();
		} catch (IOException e) {
		}
		String totalMem = null;
		String availMem = "";
		BufferedReader memReader = null;
        try {
            memReader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            String totalMemStr = memReader.readLine();
            if (totalMemStr!=null) {
            	    totalMem = totalMemStr;
            }
        } catch (FileNotFoundException e) {
        		e.printStackTrace();
        } catch (IOException e) {
        		e.printStackTrace();
        } finally {
        		if (null != memReader) 
        			try {
        				memReader.close();
                memReader = null;
        			} catch (IOException e) {
        				e.printStackTrace();
                }
        }
        
        // get detail memory info
    		long totalMemValue = 0;
		try {
		    String strTotalMem = totalMem.substring(totalMem.indexOf(':') + 1, totalMem.indexOf('k') ).trim();
		    totalMemValue = Integer.parseInt(strTotalMem) / 1024;
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
		totalMem = String.valueOf(totalMemValue);
        
        long availMemValue = 0;
		try {
			ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(memInfo);
			availMemValue = memInfo.availMem / (1024 * 1024);
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
		
		availMem = String.valueOf(availMemValue);
        
		int simState = telephonyManager.getSimState();
		isMobileDevice = false;
		// Only SIM_STATE_READY counts; every other SIM state gives false.
		if(simState == TelephonyManager.SIM_STATE_READY) isMobileDevice = true;
		
		//获取设备屏幕信息
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
	}
	
	/**
	 * Reads the property only while serialNumber is empty and otherwise returns the cached value.
	 * A stored unknown is not empty, so it is never re-read. Any reflection failure returns an
	 * empty string without changing the field.
	 */
	public String getSerialNumber() {
		try {
			if (TextUtils.isEmpty(serialNumber)) {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class, String.class);
				serialNumber = (String) (get.invoke(c, "ro.serialno", "unknown"));
			}
			
			return serialNumber;
		} catch (Exception ignored) {
			return "";
		}
	}
	
	/**
	 * Caches the Android ID in the field. A null or empty result is not treated as cached, so the
	 * next call reads it again.
	 */
	public String getAndroidId(Context context) {
		try {
			if (TextUtils.isEmpty(androidId)) {
				androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			return androidId;
		} catch (Exception e) {
			return "";
		}
	}
}

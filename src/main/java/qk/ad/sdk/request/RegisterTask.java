/*
 * When run, posts the register request with uid and username plus the common fields from
 * RequestHelper.buildParams; AdSdkAdapter runs it on a thread of its own.
 */
package qk.ad.sdk.request;

import android.util.Log;

import java.util.HashMap;

public class RegisterTask implements Runnable {
	public final String uid;
	public final String username;
	
	public RegisterTask(String uid, String username) {
		this.uid = uid;
		this.username = username;
	}

	@Override
	public void run() {
		Log.d("qk.ad.sdk.aiu", "rs");
		
		HashMap mapValue = new HashMap();
		mapValue.put("uid", uid);
		mapValue.put("username", username);

		RequestHelper.sendRequest("register", RequestHelper.buildParams(mapValue));
	}
}

/*
 * When run, posts the login request with uid and username plus the common fields that
 * RequestHelper.buildParams adds.
 */
package qk.ad.sdk.request;

import android.util.Log;

import java.util.HashMap;

public class LoginTask implements Runnable{
	public final String uid;
	public final String username;
	
	public LoginTask(String uid, String username) {
		this.uid = uid;
		this.username = username;
	}

	@Override
	public void run() {
		Log.d("qk.ad.sdk.aiu", "ls");
		
		HashMap mapValue = new HashMap();
		mapValue.put("uid", uid);
		mapValue.put("username", username);

		RequestHelper.sendRequest("login", RequestHelper.buildParams(mapValue));
	}
}

/*
 * Carries one role update and, when run, posts it as an updateRoleInfo request. Its uid and
 * username are the GameInfo values from when AdSdkAdapter built the task, and
 * RequestHelper.buildParams adds the common fields.
 */
package qk.ad.sdk.request;

import android.util.Log;

import java.util.HashMap;

public class UpdateRoleTask implements Runnable{
	public final String uid;
	public final String username;
	/**
	 * Boxed flag from the caller; run unboxes it to pick the isCreate value.
	 */
	public final Boolean isCreate;
	public final String gameRoleId;
	public final String gameRoleName;
	public final String gameRoleLevel;
	public final String gameRoleServerId;
	public final String gameRoleServerName;
	public final String gameRoleBalance;
	public final String vipLevel;
	public final String partyName;
	
	public UpdateRoleTask(Boolean isCreate, String uid, String username, String gameRoleId, String gameRoleName, String gameRoleLevel,
			String gameRoleServerId, String gameRoleServerName, String gameRoleBalance, String vipLevel, String partyName) {
		this.isCreate = isCreate;
		this.uid = uid;
		this.username = username;
		this.gameRoleId = gameRoleId;
		this.gameRoleName = gameRoleName;
		this.gameRoleLevel = gameRoleLevel;
		this.gameRoleServerId = gameRoleServerId;
		this.gameRoleServerName = gameRoleServerName;
		this.gameRoleBalance = gameRoleBalance;
		this.vipLevel = vipLevel;
		this.partyName = partyName;
	}

	@Override
	public void run() {
		Log.d("qk.ad.sdk.aiu", "uri");
		
		// true becomes 1 and false becomes 0, so the server receives a string flag; a newly
		// created role, for example, sends isCreate 1.
		String isCreateRole = "0";
		if (isCreate) {
			isCreateRole = "1";
		}
		else {
			isCreateRole = "0";
		}
		HashMap mapValue = new HashMap();
		mapValue.put("uid", uid);
		mapValue.put("username", username);
		mapValue.put("isCreate", isCreateRole);
		mapValue.put("gameRoleId", gameRoleId);
		mapValue.put("gameRoleName", gameRoleName);
		mapValue.put("gameRoleLevel", gameRoleLevel);
		mapValue.put("gameRoleServerId", gameRoleServerId);
		mapValue.put("gameRoleServerName", gameRoleServerName);
		mapValue.put("gameRoleBalance", gameRoleBalance);
		mapValue.put("vipLevel", vipLevel);
		mapValue.put("partyName", partyName);

		// The updateRoleInfo type selects the updateGameRoleInfo path in sendRequest.
		RequestHelper.sendRequest("updateRoleInfo", RequestHelper.buildParams(mapValue));
	}
}

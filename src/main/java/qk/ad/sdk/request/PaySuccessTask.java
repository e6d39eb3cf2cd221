/*
 * Carries one completed payment and, when run, posts it as a paySuccess request. Each field
 * becomes one parameter, and RequestHelper.buildParams adds the device, game and time fields
 * before sending.
 */
package qk.ad.sdk.request;

import android.util.Log;

import java.util.HashMap;

public class PaySuccessTask implements Runnable{
	public final String uid;//游戏内登录用户id
	public final String username;//游戏内登录的用户名
	public final String orderAmount;//充值金额
	public final String cpOrderNo;//cp订单号
	public final String goodsId;//充值物品Id
	public final String goodsName;//充值物品名
	public final String currency;//货币代码
	public final String gameRoleId;//游戏角色id
	public final String gameRoleName;//游戏角色名称
	public final String gameRoleLevel;//游戏角色等级 
	public final String gameRoleServerId;//游戏角色所在的区服id 
	public final String gameRoleServerName;//游戏角色所在的区服名称 
	
	public PaySuccessTask(String uid, String username, String orderAmount, String cpOrderNo, String goodsId, String goodsName,
			String currency, String gameRoleId, String gameRoleName, String gameRoleLevel, String gameRoleServerId, String gameRoleServerName) {
		// Values are kept as given, including nulls. uid and username are the GameInfo values at
		// the moment AdSdkAdapter built the task, so a later login does not change them.
		this.uid = uid;
		this.username = username;
		this.orderAmount = orderAmount;
		this.cpOrderNo = cpOrderNo;
		this.goodsId = goodsId;
		this.goodsName = goodsName;
		this.currency = currency;
		this.gameRoleId = gameRoleId;
		this.gameRoleName = gameRoleName;
		this.gameRoleLevel = gameRoleLevel;
		this.gameRoleServerId = gameRoleServerId;
		this.gameRoleServerName = gameRoleServerName;
	}

	@Override
	public void run() {
		Log.d("qk.ad.sdk.aiu", "ps");
		
		HashMap mapValue = new HashMap();
		mapValue.put("uid", uid);
		mapValue.put("username", username);
		mapValue.put("orderAmount", orderAmount);
		mapValue.put("cpOrderNo", cpOrderNo);
		// The server key is goodsID with a capital ID, unlike the field name goodsId.
		mapValue.put("goodsID", goodsId); 
		mapValue.put("goodsName", goodsName);
		mapValue.put("currency", currency);
		mapValue.put("gameRoleId", gameRoleId);
		mapValue.put("gameRoleName", gameRoleName);
		mapValue.put("gameRoleLevel", gameRoleLevel);
		mapValue.put("gameRoleServerId", gameRoleServerId);
		mapValue.put("gameRoleServerName", gameRoleServerName);

		RequestHelper.sendRequest("paySuccess", RequestHelper.buildParams(mapValue));
	}
}

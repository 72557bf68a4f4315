/*
 * Handles broadcasts from the push SDK, branching on the "action" extra. For a pass-through
 * message it reports a receipt to the push platform, logs the payload, and sets
 * AppContext.isPushLunch when the receipt call succeeds. For a client id it posts that id with the
 * saved user's details to the server, and the reply arrives in onResponse under request code 0.
 */
package com.valrerel.zft.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;

/**
 * 接收个推消息
 */
public class PushReceiver extends BroadcastReceiver implements HttpResponseInterface {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		// getInt returns 0 when the action extra is absent, which falls to default and does
		// nothing.
		switch (bundle.getInt("action")) {

			case 10001:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");

				// 将第三方回执上报给个推平台
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");

				// The returned flag drives both the log text below and whether isPushLunch is set.
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

				System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

				if (payload != null) {
					// Decodes with the device's default charset, so non-ASCII payloads depend on
					// that setting.
					String data = new String(payload);

					Log.i("GetuiSdkDemo", "Got Payload:" + data);
				}

				if (result) {
					AppContext.isPushLunch = true;
				}
				break;

			case 10002:
				// 获取ClientID(CID)，上传到服务器并与当前用户帐号关联
				String cid = bundle.getString("clientid");
				Log.i("ClientID:", bundle.getString("clientid"));
				// Needs a saved login model; before the first login none is stored and nothing is sent.
				LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
				if (loginModel == null) {
					break;
				}
				// The client id goes out as the token field, alongside the user id, org id and
				// type taken from the saved login.
				RequestParams params = new RequestParams();
				params.put("userId", loginModel.getId());
				params.add("token", cid);
				params.add("uutype", "Android");
				params.add("orgId", loginModel.getOrgId());
				params.add("type", loginModel.getType());
				// Request code 0 is what onResponse matches to log success; any other code here
				// would reach onResponse without being handled.
				HttpTool.HttpPost(0, context, "http://api.example/getui/saveToken", params, this, new TypeToken<BaseResult<String>>() {
				}.getType());
				break;

			default:
				break;
		}

	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		switch (requsetCode) {
			case 0:
				Log.i("cliend is succss", "cliend is succss");
				break;
		}
	}
}

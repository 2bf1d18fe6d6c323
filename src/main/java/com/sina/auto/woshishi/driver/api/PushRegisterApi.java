/*
 * Registers this device's push id by posting pushid, user_type 2 and the is_xiaomi flag; the same
 * values also go into the map passed to buildSignedUrl. handleResponse follows OrderDetailApi:
 * 10000 sends an empty 101, any other code sends mesg as 102, and 1050 first clears the stored
 * login.
 */
package com.sina.auto.woshishi.driver.api;

import com.loopj.android.http.RequestParams;
import com.sina.auto.woshishi.driver.utils.MiuiUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRegisterApi extends BaseApi {

	/**
	 * Evaluated once when the class loads: "1" on MIUI, otherwise "0".
	 */
	private static final String isXiaomi = MiuiUtils.isMiui()?"1":"0";
	private RequestParams buildParams(String registerId){
		RequestParams params = new RequestParams();
		params.put("pushid", registerId);
		params.put("user_type", "2");
		params.put("is_xiaomi",isXiaomi);
		return params;
	}

	public int handleResponse(JSONObject response) {
		int resultCode = -1;
		if (response != null){
			try {
				resultCode = response.getInt("code");
				if (resultCode == 10000){
					sendRawData(101, "");
				} else {
					// the user is no longer logged in, so the stored login is cleared
					if (resultCode == 1050){
				    	app.getUserStore().setMobile("");
						app.getUserStore().setSessionId("");
				    }
					sendError(102, response.getString("mesg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return resultCode;
	}
	
	@Override
	protected Map<String, String> getParams() {
		// Adds the two fixed fields to whatever createParams returns.
		Map<String, String> map = createParams();
		map.put("user_type", "2");
		map.put("is_xiaomi", isXiaomi);
		return map;
	}

	public void registerPushId(String pushId) {
		RequestParams params = buildParams(pushId);
		Map<String,String> map = getParams();
		// The id is added per call, since getParams has no id to put in.
		map.put("pushid", pushId);
		httpClient.post(buildSignedUrl("http://api.example/interface2/pushservice/setDeviceAndpushid", map),
				params, new PushIdCallback(this));
	}
	
}

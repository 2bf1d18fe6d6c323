/*
 * Submits one mobile number to the server. requestSmsCode signs the URL over createParams plus the
 * mobile and posts the mobile alone, with no session. SmsCodeCallback then hands the reply to
 * parseResponse.
 */
package com.sina.auto.woshishi.driver.api;

import java.util.Map;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeApi extends BaseApi {
    private RequestParams buildParams(String mobile) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        return params;
    }

    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 10000) {
                    // Success carries no data, only an empty raw payload. Any other code sends the
                    // server's "mesg", and code 1050 also blanks the stored mobile and session id.
                    sendRawData(101, "");
                } else {
                    if (code == 1050) {
                        // clear the stored login data
                        app.getUserStore().setMobile("");
                        app.getUserStore().setSessionId("");
                    }
                    sendError(102, response.getString("mesg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    public void requestSmsCode(String mobile) {
        RequestParams params = buildParams(mobile);
        Map<String, String> signParams = createParams();
        signParams.put("mobile", mobile);
        request(buildSignedUrl("http://api.service.example/interface2/driver/identifyingCode", signParams), params, new SmsCodeCallback(this));
    }
}

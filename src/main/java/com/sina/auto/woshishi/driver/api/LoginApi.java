/*
 * Logs a driver in with a mobile number and a code. login signs the URL over a map from
 * createParams with the mobile and code added, and posts the same two values as form fields.
 * Unlike the session-bearing APIs here, it adds no session to the form.
 */
package com.sina.auto.woshishi.driver.api;

import java.util.Map;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi extends BaseApi {
    private RequestParams buildParams(String mobile, String code) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("code", code);
        return params;
    }

    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 10000) {
                    JSONObject data = response.getJSONObject("data");
                    // The session id is stored only when the reply carries it; otherwise the
                    // previous value stays and success is still reported with an empty raw
                    // payload.
                    if (data.has("sessionid")) {
                        app.getUserStore().setSessionId(data.getString("sessionid"));
                    }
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

    /**
     * Here code is the string passed in by the caller, not the integer status parsed in
     * parseResponse.
     */
    public void login(String mobile, String code) {
        RequestParams params = buildParams(mobile, code);
        Map<String, String> signParams = createParams();
        signParams.put("mobile", mobile);
        signParams.put("code", code);
        request(buildSignedUrl("http://api.service.example/interface2/driver/login", signParams), params, new LoginCallback(this));
    }
}

/*
 * Sends a logout request to an unsigned URL, with the stored mobile and session as form fields.
 * LogoutCallback passes the reply to parseResponse, which sends an empty raw payload on code 10000
 * or the server's "mesg" otherwise.
 */
package com.sina.auto.woshishi.driver.api;

import java.util.Map;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutApi extends BaseApi {
    private RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.put("mobile", app.getUserStore().getMobile());
        addSession(params);
        return params;
    }

    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                // Success does not clear the user store here; only code 1050 blanks the mobile and
                // session id.
                if (code == 10000) {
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

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = createParams();
        params.put("mobile", app.getUserStore().getMobile());
        params.put("sessionid", app.getUserStore().getSessionId());
        return params;
    }

    public void logout() {
        request(buildUrl("http://api.service.example/interface2/driver/logout"), buildParams(), new LogoutCallback(this));
    }
}

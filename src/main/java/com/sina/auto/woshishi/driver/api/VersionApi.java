/*
 * Asks the server for its current app version and turns the JSON answer into a message for the
 * handler.
 */
package com.sina.auto.woshishi.driver.api;

import com.loopj.android.http.RequestParams;
import com.sina.auto.woshishi.driver.model.PromptData;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionApi extends BaseApi {
    /**
     * Returns -1 for a null response or when "code" cannot be read. With code 10000, "data"'s
     * version, url and force go into PromptData's message, detail and hint and are sent as 101.
     * Any other code sends "mesg" as 102. A JSON error after the code is read returns that code
     * without sending anything.
     */
    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 10000) {
                    JSONObject data = response.getJSONObject("data");
                    PromptData version = new PromptData();
                    version.message = data.getString("version");
                    version.detail = data.getString("url");
                    version.hint = data.getString("force");
                    sendData(101, version);
                } else {
                    sendError(102, response.getString("mesg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    public void getVersion() {
        // Only the timestamp is signed, and the posted body is empty.
        request(buildUrl("http://api.service.example/interface2/driver/version"), new RequestParams(), new VersionCallback(this));
    }
}

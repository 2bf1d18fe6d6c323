/*
 * Reads small JSON server replies: error objects with errno and errmsg, and an open flag.
 * checkForError is the check run on a raw reply, turning an error object into a
 * ServerErrorException.
 */
package com.sina.push.spns.parser;

import android.text.TextUtils;

import com.sina.push.spns.exception.DataException;
import com.sina.push.spns.exception.ServerErrorException;
import com.sina.push.spns.response.ServerInfo;
import com.sina.push.spns.response.ValueHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser {
	
	public static ServerInfo parseErrorResponse(String responseStr) throws DataException {
		try {
			JSONObject jsonobject = new JSONObject(responseStr);
			ServerInfo response = new ServerInfo();
			// optString yields an empty string for a missing key, so a reply lacking both keys
			// gives empty fields instead of failing.
			response.setErrorCode(jsonobject.optString("errno"));
			response.setErrorMessage(jsonobject.optString("errmsg"));
			return response;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new DataException(e.toString());
		}
	}
	public static void checkForError(String responseStr) throws ServerErrorException, DataException {
	// A reply with no "errno" after index 0 passes through; otherwise an error is thrown when
	// either field is non-empty, e.g. errno "1" with no errmsg.
	if (TextUtils.isEmpty(responseStr)
			|| responseStr.indexOf("errno") <= 0) {
		return;
	}

	ServerInfo response = parseErrorResponse(responseStr);
	if (!TextUtils.isEmpty(response.getErrorMessage())
			|| !TextUtils.isEmpty(response.getErrorCode())) {
		throw new ServerErrorException(response);
	}
}
	public static ValueHolder parseOpenResponse(String responseStr) throws DataException{
		try {
			JSONObject jsonobject = new JSONObject(responseStr);
			ValueHolder vh = new ValueHolder();
			// optInt defaults to 0 when "open" is missing or not numeric.
			int open = jsonobject.optInt("open");
			vh.setValue(open);
			return vh;
		} catch (JSONException e) {
			throw new DataException(e.toString());
		}
	}

}

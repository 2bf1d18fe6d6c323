/*
 * Builds a PushDataPacket from a message id and its JSON text. Only app-id is required; acts,
 * extra and mps are each read when present and non-null. The raw msgData is kept alongside the
 * parsed parts.
 */
package com.sina.push.spns.parser;

import com.sina.push.spns.response.ACTS;
import com.sina.push.spns.response.MPS;
import com.sina.push.spns.response.PushDataPacket;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * push packet数据解析类
 *
 */
public class PushDataPacketParser {

	public static PushDataPacket parsePushDataPacket(String msgId, String msgData) throws JSONException {
		PushDataPacket pdp = new PushDataPacket();
		
		pdp.setMsgData(msgData);
		pdp.setMsgId(msgId);
		
		JSONObject jso = new JSONObject(msgData);
		pdp.setAppId(jso.getInt("app-id"));
		
		if (!jso.isNull("acts")) {
			JSONArray acts = jso.getJSONArray("acts");
			final int size = acts.length();
			for (int i=0; i<size; i++) {
				ACTS action = new ACTS();
				// Each act is a comma-separated string: the first part is the name and the rest
				// are URLs. "open,u1,u2" gives the name open with urls u1 and u2, and a string
				// with no comma gives only a name.
				String[] parts = acts.getString(i).split(",");
				action.setName(parts[0]);
				final int partCount = parts.length;
				for (int j=1; j<partCount; j++) {
					action.addUrl(parts[j]);
				}
				pdp.addAction(action);
			}
		}
		
		if (!jso.isNull("extra")) {
			JSONObject extra = jso.getJSONObject("extra");
			Iterator<String> it = extra.keys();
			while (it.hasNext()) {
				String key = it.next();
				pdp.putExtra(key, extra.getString(key));
			}
		}
		
		// what the SDK shows of a packet that the app does not handle itself
		if (!jso.isNull("mps")) {
			JSONObject mps = jso.getJSONObject("mps");
			MPS body = new MPS();
			// optString and optInt fall back to an empty string and 0 when a key is absent.
			body.setTitle(mps.optString("title"));
			body.setSummary(mps.optString("summary"));
			body.setShowType(mps.optInt("show_type"));
			pdp.setMps(body);
		}
		
		return pdp;
	}
	
}

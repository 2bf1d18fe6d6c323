/*
 * Turns the HTTP outcome of an order detail request into calls on its OrderDetailApi. Both failure
 * overloads report the same network error under 102. A JSON success is handed to handleResponse,
 * which does its own dispatch to data or error.
 */
package com.sina.auto.woshishi.driver.api;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class OrderDetailHandler extends JsonHttpResponseHandler {

	private final OrderDetailApi owner;

	OrderDetailHandler(OrderDetailApi owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		owner.sendError(102, "网络不可用，请检查");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		Log.i("orderDetails onFailure", statusCode+"");
		owner.sendError(102, "网络不可用，请检查");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {

		// Logging runs only for code 10000; other codes were already reported inside
		// handleResponse.
		if (owner.handleResponse(response) == 10000) {
			Log.i("orderDetails", "onSuccess");
			Log.i("cxl", response.toString());
		}
	}
}

/*
 * Fetches one order's details by posting the mobile, order id and session to a signed URL, with
 * OrderDetailHandler receiving the reply. handleResponse reads code: 10000 parses data into an
 * OrderDetail and sends it under 101; any other code sends the mesg text as error 102, and 1050
 * first clears the stored mobile and session. parseOrderDetail copies only the keys that are
 * present and leaves the other fields at their defaults.
 */
package com.sina.auto.woshishi.driver.api;

import com.loopj.android.http.RequestParams;
import com.sina.auto.woshishi.driver.model.OrderDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailApi extends BaseApi{

	private RequestParams buildParams(String orderId){
		RequestParams params = new RequestParams();
		params.put("mobile", app.getUserStore().getMobile());
		params.put("orderid", orderId);
		addSession(params);
		return params;
	}

	public int handleResponse(JSONObject response) {
		// Stays -1 when the response is null, and in that case nothing is sent.
		int resultCode = -1;
		if (response != null){
			try {
				resultCode = response.getInt("code");
				if (resultCode == 10000){
					// parseOrderDetail returns null on malformed data, so 101 may carry null.
					OrderDetail book = parseOrderDetail(response.getJSONObject("data"));
					sendData(101, book);
				} else {
					// the user is no longer logged in, so the stored login is cleared
					if(resultCode == 1050){
				    	app.getUserStore().setMobile("");
						app.getUserStore().setSessionId("");
				    }
					sendError(102, response.getString("mesg"));
				}
			} catch (JSONException e) {
				// If data or mesg is missing, the code that was read is still returned but nothing
				// is sent; for example, code 10000 with no data returns 10000 without a 101.
				e.printStackTrace();
			}
		}
		return resultCode;
	}
	
	public void fetchOrderDetail(String orderId) {
		httpClient.post(buildSignedUrl("http://api.example/interface2/driver/show", getOrderParams(orderId)),
				buildParams(orderId), new OrderDetailHandler(this));
	}
	
	public OrderDetail parseOrderDetail(JSONObject json) {
		OrderDetail orderDetail = new OrderDetail();
		try {
			if(json.has("detailed_status_str")){
				orderDetail.detailedStatus = json.getString("detailed_status_str");
			}
			if(json.has("status_str")){
				orderDetail.statusStr = json.getString("status_str");
			}
			if(json.has("dateStr")){
				orderDetail.dateStr = json.getString("dateStr");
			}
			if(json.has("machine")){
				// machine and order must be objects; any other type throws, and the exception is
				// caught below.
				JSONObject jsonMachine = json.getJSONObject("machine");
				if(jsonMachine.has("plate_no")){
					orderDetail.plateNo = jsonMachine.getString("plate_no");
				}
				if(jsonMachine.has("plate_city")){
					orderDetail.plateCity = jsonMachine.getString("plate_city");
				}
				if(jsonMachine.has("brand_name")){
					orderDetail.brandName = jsonMachine.getString("brand_name");
				}
				if(jsonMachine.has("car_name")){
					orderDetail.carName = jsonMachine.getString("car_name");
				}
			}
			if(json.has("order")){
				JSONObject jsonOrder = json.getJSONObject("order");
				if(jsonOrder.has("driver_id")){
					orderDetail.driverId = jsonOrder.getString("driver_id");
				}
				if(jsonOrder.has("status")){
					orderDetail.status = jsonOrder.getString("status");
				}
				if(jsonOrder.has("address")){
					orderDetail.address = jsonOrder.getString("address");
				}
				if(jsonOrder.has("machine_id")){
					orderDetail.machineId = jsonOrder.getString("machine_id");
				}
				if(jsonOrder.has("mobile")){
					orderDetail.mobile = jsonOrder.getString("mobile");
				}
				if(jsonOrder.has("lng")){
					orderDetail.lng = jsonOrder.getString("lng");
				}
				if(jsonOrder.has("lat")){
					orderDetail.lat = jsonOrder.getString("lat");
				}
			}
		} catch (JSONException e) {
			// Null signals a parse failure, so any fields already filled are thrown away.
			orderDetail = null;
			e.printStackTrace();
		}
		return orderDetail;
	}
}

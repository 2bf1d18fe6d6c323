/*
 * Receives messages from the push SDK. A packet event whose data is present and whose app id is
 * 6032 is parsed as JSON. PushMessageFactory turns the JSON into a message, and that message
 * handles the JSON itself. A string event carries the device's push token, which is stored in the
 * user store as the aid and submitted through SinaPushServiceUtils.
 */
package com.sina.auto.woshishi.driver.service;

import android.content.Intent;
import android.os.IBinder;

import com.sina.auto.woshishi.driver.BaseApplication;
import com.sina.auto.woshishi.driver.push.PushMessage;
import com.sina.auto.woshishi.driver.push.PushMessageFactory;
import com.sina.auto.woshishi.driver.utils.SinaPushServiceUtils;
import com.sina.auto.woshishi.driver.utils.StringUtils;
import com.sina.push.spns.receiver.PacketEvent;
import com.sina.push.spns.receiver.Payload;
import com.sina.push.spns.receiver.PushMsgRecvService;
import com.sina.push.spns.receiver.StringEvent;
import com.sina.push.spns.response.PushDataPacket;

import org.json.JSONObject;

/**
 * 推送消息的服务,用于接收推送过来的消息
 * 
 *
 */
public class SinaSpnsMsgService extends PushMsgRecvService {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 处理接收到的铀推的msg
	 * 
	 * @param payload
	 */
	@Override
	public void onPayload(Payload<?> payload) {
		if (payload instanceof PacketEvent) {
			// Assumes that a packet event always wraps a PushDataPacket. Any other payload type
			// would throw a ClassCastException here.
			PushDataPacket pdp = (PushDataPacket) payload.getPayload();
			// Only packets with content and this exact app id are parsed as JSON messages.
			if (pdp != null && pdp.getMsgData() != null
					&& pdp.getAppId() == 6032) {
				// 获取到了消息
				try {
					// Any exception from parsing, from creating the message or from handling it
					// ends processing of this packet with nothing logged.
					JSONObject json = new JSONObject(pdp.getMsgData());
					// 根据推送的消息类型，生成相应的推送消息
					PushMessage message = PushMessageFactory.create(json);
					// The factory can return null, for example for a type it does not know, and
					// such messages are skipped.
					if(message!=null){
						message.handle(json);
					}
				} catch (Exception ex) {
				}
			}
		} else if (payload instanceof StringEvent) {
			// 保存token
			String token = (String) payload.getPayload();
			// Only a non-empty token is saved and uploaded.
			if (!StringUtils.isEmpty(token)) {
				// 更新本地保存的token的值
				BaseApplication.getInstance().getUserStore()
						.setAid(token);
				// 上传铀推token
				SinaPushServiceUtils.getInstance(this).submitData(token);
			}
		}
	}
}

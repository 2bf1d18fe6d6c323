package com.sina.auto.woshishi.driver.service;

import android.content.Intent;
import android.os.IBinder;

import com.sina.auto.woshishi.driver.BaseApplication;
import com.sina.auto.woshishi.driver.push.PushMessage;
import com.sina.auto.woshishi.driver.push.PushMessageFactory;
import com.sina.auto.woshishi.driver.utils.SinaPushServiceUtils;
import com.sina.auto.woshishi.driver.utils.StringUtils;
import com.sina.push.spns.receiver.PushMsgRecvService;
import com.sina.push.spns.receiver.a;
import com.sina.push.spns.receiver.c;
import com.sina.push.spns.receiver.e;
import com.sina.push.spns.response.PushDataPacket;

import org.json.JSONObject;

/**
 * 推送消息的服务,用于接收推送过来的消息
 * 
 *
 */
public class SinaSpnsMsgService extends PushMsgRecvService {

	/**
	 * Binding is not supported; messages arrive through the push receiver service.
	 */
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
	public void a(c<?> payload) {
		if (payload instanceof e) {
			PushDataPacket pdp = (PushDataPacket) payload.b();
			// Only packets with content and this exact code value are parsed as JSON messages.
			if (pdp != null && pdp.g() != null
					&& pdp.c() == Integer.parseInt("6032")) {
				// 获取到了消息
				try {
					JSONObject json = new JSONObject(pdp.g());
					// 根据推送的消息类型，生成相应的推送消息
					PushMessage message = PushMessageFactory.create(json);
					// The factory may return null for message types it does not handle; those are
					// dropped.
					if(message!=null){
						message.handle(json);
					}
				} catch (Exception ex) {
				}
			}
		} else if (payload instanceof a) {
			// 保存token
			String token = (String) payload.b();
			// An empty token is ignored, keeping the stored one and uploading nothing.
			if (!StringUtils.isEmpty(token)) {
				// 更新本地保存的token的值
				BaseApplication.getInstance().getUserStore()
						.savePushToken(token);
				// 上传铀推token
				SinaPushServiceUtils.getInstance(this).submitData(token);
			}
		}
	}
}

/*
 * Turns an HTTP push response into an HttpPushMsgPacket. The outer JSON holds a plain "response"
 * object (code, msg, dext) and a "data" string, which a DesCipher decrypts into a second JSON
 * object. That object's fields fill the packet, and each string in its "Msg" array is an XML
 * document that parseXmlMessage turns into a PushMsgPacket. JSON and XML errors surface as
 * DataException and I/O errors as IOException.
 */
package com.sina.push.spns.parser;

import android.text.TextUtils;
import android.util.Xml;

import com.sina.push.spns.exception.DataException;
import com.sina.push.spns.response.HttpPushMsgPacket;
import com.sina.push.spns.response.PushMsgPacket;
import com.sina.push.spns.store.DesCipher;
import com.sina.push.spns.store.Logger;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpMessageParser {
	public static HttpPushMsgPacket parseHttpResponse(String responseStr)
			throws IOException, DataException {
		Logger.debug("HttpMessageParser -> parser :" + responseStr);
		HttpPushMsgPacket hppack = new HttpPushMsgPacket();
		try {
			JSONObject jsonobject = new JSONObject(responseStr);
			
			DesCipher des = new DesCipher("CHANGEME");
			// getJSONObject and getString throw JSONException when "response" or "data" is
			// missing, and that becomes a DataException.
			JSONObject response = jsonobject.getJSONObject("response");
			if(response != null){
				if(!response.isNull("code")){
					hppack.setCode(response.getInt("code"));
				}
				if(!response.isNull("msg")){
					hppack.setMsg(response.getString("msg"));
				}				
				if(!response.isNull("dext")){
					hppack.setDext(response.getString("dext"));
				}
			}
			String data = jsonobject.getString("data");
			if(!TextUtils.isEmpty(data) && data.length() >0){
				Logger.debug("HttpMessageParser -> parser -> data :" + data);
				String decodedata = null;
				// Any decryption failure, checked or not, is wrapped in DataException.
				try {
					decodedata = des.decryptString(data);
				} catch (Exception e) {
					throw new DataException(e.toString());
				}				
				Logger.debug("HttpMessageParser -> parser : des decode data :" + decodedata);				
				if(decodedata != null){
					JSONObject jsondata = new JSONObject(decodedata);
					if(jsondata != null){
						if(!jsondata.isNull("Result"))
							hppack.setResult(jsondata.getInt("Result"));
						if(!jsondata.isNull("ConnectType"))
							hppack.setConnectType(jsondata.getInt("ConnectType"));
						if(!jsondata.isNull("ReconnectWait"))
							hppack.setReconnectWait(jsondata.getInt("ReconnectWait"));;
						if(!jsondata.isNull("MessageCount"))
							hppack.setMessageCount(jsondata.getInt("MessageCount"));
						if(!jsondata.isNull("Aid"))
							hppack.setAid(jsondata.getString("Aid"));
						// The Msg array is read only when MessageCount is positive, and then it
						// must be present; the loop runs over the array's own length, not over
						// MessageCount.
						if(hppack.getMessageCount() > 0){
							JSONArray messagearray = jsondata.getJSONArray("Msg");
							final int messageCount = messagearray.length();
							if (messagearray != null && messageCount > 0) {
								final int count = messagearray.length();
								for (int i = 0; i < count; i++) {
									String xmlser = messagearray.getString(i);
									PushMsgPacket message = parseXmlMessage(xmlser);
									// XML entries that yield null are skipped.
									if(message != null)
										hppack.getMessages().add(message);
								}
							}
						}
					}
				}				
			}
	
		} catch (IOException e) {
			throw e;
		} catch (JSONException e) {
			throw new DataException(e.toString());
		}			
		return hppack;
	}

	/**
	 * START_DOCUMENT creates the packet, and the Msgid, MsgData and FeedBack tags fill it through
	 * nextText, which also moves the parser to the matching end tag. Other tags are ignored. A
	 * non-numeric FeedBack throws NumberFormatException, which is not wrapped.
	 */
	private static PushMsgPacket parseXmlMessage(String messagedata) throws IOException,DataException{
		PushMsgPacket message = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(messagedata));
			for ( int eventType = parser.getEventType();
			eventType != XmlPullParser.END_DOCUMENT;
			eventType = parser.next())
			{
			/** 判断类型 **/
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					message = new PushMsgPacket();
					break;
				case XmlPullParser.START_TAG:
					// Here continue also advances through parser.next(), so connid is passed over
					// like any unlisted tag.
					if("connid".equals(parser.getName())){
						continue;
					}
					else if ("Msgid".equals(parser.getName())){
						message.setMsgId(parser.nextText());
					}
					else if ("FeedBack".equals(parser.getName())){
						message.setFeedBack(Integer.parseInt(parser.nextText()));
					}
					else if("MsgData".equals(parser.getName())){
						message.setMsgData(parser.nextText());
					}
					break;
				}
			}
			return message;
			} catch (XmlPullParserException e) {
				throw new DataException(e.toString());
			} catch (IOException e) {
				throw e;
			}	
	}
}

/*
 * Decodes the binary bodies of incoming Packets into typed response objects. parseMessage picks a
 * parser by packet type. Each parser walks the body from offset 0 with a running position, reading
 * single bytes, fixed-width ints and length-prefixed strings. Reads through readString or
 * readIntValue raise DataException when they would run past the end, while direct body[...] reads
 * on a short body throw ArrayIndexOutOfBoundsException.
 */
package com.sina.push.spns.parser;

import com.sina.push.spns.exception.DataException;
import com.sina.push.spns.protocol.Packet;
import com.sina.push.spns.response.AuthPacket;
import com.sina.push.spns.response.BasePacket;
import com.sina.push.spns.response.ClickMsgPacket;
import com.sina.push.spns.response.ClosePacket;
import com.sina.push.spns.response.ConnectPacket;
import com.sina.push.spns.response.HeartBeatPacket;
import com.sina.push.spns.response.LoginPacket;
import com.sina.push.spns.response.PushMsgPacket;
import com.sina.push.spns.store.PushUtils;

public class BinMessageParser {
	/**
	 * Copies length bytes from startPos and decodes them with the platform default charset.
	 * Lengths above 102400 (100 * 1024), or lengths that run past the buffer end, raise
	 * DataException.
	 */
	private static String readString(byte[] buffer, int startPos, int length)
			throws DataException {
		String result = null;
	
		if (length > 1024 * 100) {
			throw new DataException(
					"BinMessageParser.getStringData:read length overflow");
		}
		if(length > (buffer.length - startPos)){
			throw new DataException(
				"BinMessageParser.getStringData: server data error");
		}
		byte[] readBytes = new byte[length];
		System.arraycopy(buffer, startPos, readBytes, 0, length);
		result = new String(readBytes);
		return result;
	}

	/**
	 * The top two bits of the first byte give the prefix size minus one, so a prefix is 1 to 4
	 * bytes; 0x45 has bits 01, which gives 2. The mask after the shift clears the sign bits a
	 * negative byte brings in.
	 */
	private static int readLengthBytes(byte[] buffer, int startPos) {
		int firstByte = buffer[startPos];
		firstByte = (firstByte & 0xC0) >> 6 & 0x03;
		return firstByte + 1;
	}

	/**
	 * The low 6 bits of the first byte come first, then each following byte is appended
	 * big-endian. For 0x41 0x02 the value is (1 << 8) | 2 = 258; at most 30 bits are used, so the
	 * result is never negative.
	 */
	private static int readBigEndianValue(byte[] buffer, int startPos,
			int lengthByteCount) {
		int result = 0;
		for (int i = 0; i < lengthByteCount; i++) {
			if (i == 0) {
				result = buffer[startPos] & 0x3F;
			} else {
				result = (result << 8);
				result = (result | (buffer[startPos + i] & 0xFF));
			}
		}
		return result;
	}
	
	/**
	 * Reads length bytes and passes them to PushUtils.bytesToInt, with the same size and bounds
	 * checks as readString.
	 */
	private static int readIntValue(byte[] buffer,int startPos,int length) throws DataException{
		int result = 0;

		if (length > 1024 * 100) {
			throw new DataException(
					"BinMessageParser.getStringData:read length overflow");
		}
		if(length > (buffer.length - startPos)){
			throw new DataException(
				"BinMessageParser.getStringData: server data error");
		}
		byte[] readBytes = new byte[length];
		System.arraycopy(buffer, startPos, readBytes, 0, length);
		result = PushUtils.bytesToInt(readBytes);
		return result;		
		
	}
	
	/**
	 * The result, needAuth and close bytes sit at offsets 0 to 2, followed by a prefixed server IP
	 * and a 2-byte port. With the one-byte prefix 0x09, the IP spans offsets 4 to 12 and the port
	 * starts at 13.
	 */
	private static void parseConnectResult(ConnectPacket response, byte[] body)
			throws DataException {

		int posStart = 0;
		response.setSessionId("ConnectResult");
		response.setResult(body[posStart]);
		posStart++;
		response.setNeedAuth(body[posStart]);
		posStart++;
		response.setClose(body[posStart]);
		posStart++;
		// 读Server String
		int lengthByteCount = readLengthBytes(body, posStart);
		int readlength = readBigEndianValue(body, posStart, lengthByteCount);
		response.setServerIp(readString(body, posStart + lengthByteCount,
				readlength));
		posStart += lengthByteCount + readlength;
		// 读port
		response.setServerPort(readIntValue(body,posStart,2));
	}
	
	/**
	 * Reads a prefixed msgId from offset 0, then takes the result from the last byte of the body,
	 * not from the position after the msgId.
	 */
	private static void parseClickResult(ClickMsgPacket response,
			byte[] body) throws DataException {
		int posStart = 0;
		response.setSessionId("ClickResult");
		// 读取MsgId String
		int lengthByteCount = readLengthBytes(body, posStart);
		int readlength = readBigEndianValue(body, posStart, lengthByteCount);
		response.setMsgId(readString(body, posStart + lengthByteCount,
				readlength));
		// 读取result
		response.setResult(body[body.length-1]);
	}

	/**
	 * The order is result byte, prefixed aid, close byte, prefixed gateway IP, then a 2-byte port.
	 * posStart steps past each prefix and string so the next read lines up.
	 */
	private static void parseAuthResult(AuthPacket response, byte[] body)
			throws DataException {

		int posStart = 0;
		response.setSessionId("AuthResult");
		response.setResult(body[posStart]);
		posStart++;
		// 读Aid String
		int lengthByteCount = readLengthBytes(body, posStart);
		int readlength = readBigEndianValue(body, posStart, lengthByteCount);
		response.setAid(readString(body, posStart + lengthByteCount,
				readlength));
		posStart += lengthByteCount + readlength;
		// 读Close
		response.setClose(body[posStart]);
		posStart++;
		// 读Server String
		lengthByteCount = readLengthBytes(body, posStart);
		readlength = readBigEndianValue(body, posStart, lengthByteCount);
		response.setGatewayIp(readString(body, posStart + lengthByteCount,
				readlength));
		posStart += lengthByteCount + readlength;
		// 读port
		response.setGatewayPort(readIntValue(body,posStart,2));
	}

	private static void parseLoginResult(LoginPacket response, byte[] body)
			throws DataException {

		int posStart = 0;
		response.setSessionId("LoginResult");
		// Only the first byte is read; any later bytes are ignored.
		response.setResult(body[posStart]);
	}

	private static void parseHeartBeat(HeartBeatPacket response, byte[] body)
			throws DataException {

		int posStart = 0;
		response.setSessionId("HeartBeat");
		// 读heartbeat time
		response.setHeartBeatTime(readIntValue(body,posStart,2));
	}

	/**
	 * Needs at least 5 bytes: reason (1), closeWait (2) and reconnectWait (2); a shorter body
	 * raises DataException.
	 */
	private static void parseDisconnect(ClosePacket response, byte[] body)
			throws DataException {

		int posStart = 0;
		response.setSessionId("Disconnect");
		// 读reason
		response.setReason(readIntValue(body,posStart,1));
		posStart++;
		// 读closeWait
		response.setCloseWait(readIntValue(body,posStart,2));
		posStart += 2;
		// 读reconnectWait
		response.setReconnectWait(readIntValue(body,posStart,2));
	}

	/**
	 * Reads a prefixed msgId and a prefixed msgData, then takes the feedback flag from the last
	 * byte of the body.
	 */
	private static void parsePushMessage(PushMsgPacket response, byte[] body)
			throws DataException {

		int posStart = 0;
		int lengthByteCount = 0;
		int readlength = 0;
		response.setSessionId("PushMsg");
		lengthByteCount = readLengthBytes(body, posStart);
		readlength = readBigEndianValue(body, posStart, lengthByteCount);
		
		// 读msgId String
		response.setMsgId(readString(body, posStart + lengthByteCount, readlength));
		posStart += lengthByteCount + readlength;
		// 读msgData String			
		lengthByteCount = readLengthBytes(body, posStart);
		readlength = readBigEndianValue(body, posStart, lengthByteCount);
		response.setMsgData(readString(body, posStart + lengthByteCount,readlength));
		response.setFeedBack(body[body.length-1]);
	}

	/**
	 * Any type not listed leaves basePack null, so callers must check the result. Types 13, 15, 17
	 * and 23 are each one above the type byte used by AuthMessage, LoginMessage, HeartBeatMessage
	 * and ClickFeedBackMessage.
	 */
	public static BasePacket parseMessage(Packet pack) throws DataException {
		final int type = pack.getType();
		final byte[] body = pack.getTrailingPayload();
		BasePacket basePack = null;

		switch (type) {
		case 13:
			basePack = new AuthPacket();
			parseAuthResult((AuthPacket) basePack, body);
			break;
		case 15:
			basePack = new LoginPacket();
			parseLoginResult((LoginPacket) basePack, body);
			break;
		case 17:
			basePack = new HeartBeatPacket();
			parseHeartBeat((HeartBeatPacket) basePack, body);
			break;
		case 20:
			basePack = new ClosePacket();
			parseDisconnect((ClosePacket) basePack, body);
			break;
		case 19:
			basePack = new PushMsgPacket();
			parsePushMessage((PushMsgPacket) basePack, body);
			break;
		case 11:
			basePack = new ConnectPacket();
			parseConnectResult((ConnectPacket) basePack, body);
			break;
		case 23:
			basePack = new ClickMsgPacket();
			parseClickResult((ClickMsgPacket) basePack, body);
			break;
		default:
			break;
		}
		return basePack;
	}

}

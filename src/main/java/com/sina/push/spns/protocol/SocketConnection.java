/*
 * Opens a TCP connection to the push server and negotiates the link before the constructor
 * returns. It sends a version message and reads the reply; for encryption mode 0 it then reads a
 * second frame carrying an RSA modulus and exponent, and sends back a random RC4 key encrypted
 * with them. handshakeState records the outcome, and while it is 2 or 3, writeMessage encrypts and
 * parseMessage decrypts each packet body in place with the shared CryptoUtil cipher. Every
 * sendRequest arms a 10-second timer whose TimeoutTask closes the socket. Bytes sent and received
 * are reported to TrafficCounter whenever a context is present.
 */
package com.sina.push.spns.protocol;

import android.content.Context;

import com.sina.push.spns.message.C2SRC4KeyMessage;
import com.sina.push.spns.message.VersionMessage;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.net.NetworkType;
import com.sina.push.spns.store.Logger;
import com.sina.push.spns.store.PushUtils;
import com.sina.push.spns.store.TrafficCounter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.PublicKey;
import java.util.Timer;

/**
 * 连接管理类
 *
 */
public final class SocketConnection {


    public static final int REQUEST_HEADER = 1;

    /**
     * Static, so every instance shares it, and each constructor resets it to 0.
     */
    public static int sessionCount = 0;

    /**
     * Static and reset by each constructor; set to 1 once an RC4 key is sent and back to 0 for
     * encryption mode 2.
     */
    public static int handshakeDone = 0;

    private byte[] rc4Key;
    private Socket socket = null;

    private OutputStream outputStream = null;

    private BufferedInputStream inputStream = null;

    /**
     * 1 while negotiating or when unencrypted, 0 after a failure (handleHandshake then throws), 2
     * after the RSA key exchange, 3 for the clear-key mode. Only 2 and 3 switch on RC4.
     */
    private int handshakeState = 1;

    public SocketConnection(String ip, int port,Context context) throws IOException {
        // With no known network type, the connection is refused before any socket is created.
        if (NetworkState.current != NetworkType.UNKNOW){
            this.context = context;
            sessionCount = 0;
            handshakeDone = 0;
            socket = new Socket();
            //设置流读取超时为0ms
            socket.setSoTimeout(0);
            //设置socket连接超时时间为5s
            socket.connect(new InetSocketAddress(ip, port), 5000);
            // A read timeout of 0 makes reads block indefinitely, so within sendRequest only the
            // timer closing the socket ends a stalled read.
            outputStream = socket.getOutputStream();
            inputStream = new BufferedInputStream(socket.getInputStream());
            // A failed handshake closes the socket before rethrowing, so a constructor that throws
            // leaves no open connection.
            try {
                handshake();
            } catch (IOException e) {
                close();
                throw e;
            }
        } else {
        	throw new IOException("NoSignalException");
        }
    }

    /**
     * Example: a first byte of 0x40 has top bits 01, giving a two-byte size field, while 0x05
     * gives one byte.
     */
    private int getSizeLength(byte sizeByte) {
        // 确定size长度
        return ((sizeByte & 0xc0) >> 6 & 3) + 1;
    }

    /**
     * Example: the bytes 0x40 0x64 with sizeLength 2 give 0x00 and then 0x00 << 8 | 0x64 = 100,
     * matching ByteCodec.encodeLength(100).
     */
    private int parseLength(byte[] data, int from, int sizeLength) {
        int size = 0;
        for (int i = from; i < from + sizeLength; i++) {
            if (i == from) {
                size = data[i] & 0x3F;
            } else {
                size = size << 8 | (data[i] & 0xFF);
            }
        }
        return size;
    }

    /**
     * Returns null for null or empty input; the body is decrypted in place only when
     * handshakeState is 2 or 3.
     */
    private Packet parseMessage(byte[] raw) {

    	Packet packet = null ;
        if (raw != null && raw.length > 0) {

            int sizeLength = getSizeLength(raw[0]);

            int headValue = parseLength(raw, 0, sizeLength);
            packet = new Packet(raw, sizeLength, headValue);

            if (2 == handshakeState || handshakeState == 3) {
                decryptBody(packet);
                PushUtils.printHex("decrytData", packet.getBuffer());
            }
        }
        return packet;
    }

    /**
     * 销毁timer和timerTask
     *
     * @param timer
     */
    private void cancelTimer(final Timer timer) {
        Logger.verbose("cancelTimer");
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Generates and installs a new RC4 key first, then sends it RSA-encrypted. Returns false when
     * the modulus or exponent is missing, RSA encryption fails or no reply arrives. Any non-null
     * reply counts as success, and its first byte is only logged.
     */
    private boolean sendRc4Key(byte[] modulus, byte[] exp) {
        rc4Key = CryptoUtil.generateRc4Key();
        C2SRC4KeyMessage c2SRC4KeyMessage;
        byte[] ciphertext = null;
        if (modulus != null && exp != null) {
            PublicKey key = CryptoUtil.buildPublicKey(modulus, exp);
            ciphertext = CryptoUtil.encryptRsa(rc4Key, key);
            PushUtils.printHex("rc4key", ciphertext);
        }
        // the key goes out RSA-encrypted only, never in clear
        if (ciphertext == null) {
            return false;
        }

        c2SRC4KeyMessage = new C2SRC4KeyMessage(ciphertext);

        Packet packet = c2SRC4KeyMessage.encode();
        PushUtils.printHex("all", packet.getBuffer());
        byte[] responseData = sendRequest(packet);

        if (responseData == null) {
            Logger.info("send rc4key Err!");
            return false;
        }

        Logger.info("send rc4key OK! " + responseData[0]);
        return true;
    }

    /**
     * Handshake replies are wrapped here without decryption, because handshakeState is still 1
     * when they arrive.
     */
    private void processRawMessage(byte[] raw) throws IOException {
        {

            int sizeLength = getSizeLength(raw[0]);

            int headValue = parseLength(raw, 0, sizeLength);
            Packet pak = new Packet(raw, sizeLength, headValue);

            this.handleHandshake(pak);
        }

    }

    /**
     * 读取服务器传送的数据的核心实现
     *
     * @return
     * @throws IOException
     */
    private byte[] readResponseData() throws IOException {
        int sizeLength, headValue, len = -1;
        // 得到一次读取的总长度
        int remaining;
        // 用来存放读取的数据
        byte[] buffer;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();

        byte[] head;
        // Four bytes is the longest size field; the first read may also pull in body bytes beyond
        // it.
        head = new byte[4];

        len = inputStream.read(head);
        if (-1 == len) {
            throw new IOException("getResponseData reach end");
        }
        // the size field may arrive in more than one read
        while (len < getSizeLength(head[0])) {
            int n = inputStream.read(head, len, getSizeLength(head[0]) - len);
            if (-1 == n) {
                throw new IOException("getResponseData reach end");
            }
            len += n;
        }

        bao.write(head, 0, len);

        sizeLength = getSizeLength(head[0]);

        headValue = parseLength(head, 0, sizeLength);

        // The size value counts the bytes after the size field, so any bytes already read past it
        // are subtracted. For example, 4 bytes read, sizeLength 1 and value 10 give remaining 7
        // and an 11-byte frame.
        remaining = sizeLength + headValue - len;

        Logger.verbose("getResponseData------sizeLength=" + sizeLength);
        Logger.verbose("getResponseData------dataLength=" + headValue);
        Logger.debug("getResponseData------buffer Length=" + remaining);

        // A frame needing more than 102400 further bytes is rejected before the buffer is
        // allocated.
        if (remaining > 1024 * 100) {
            throw new IOException("getResponseData overload");
        }
        buffer = new byte[remaining];
        int bufferLength = remaining;
        // 开始的偏移量
        int offset = 0;
        while (remaining > 0) {
            len = inputStream.read(buffer, offset, remaining);
            if (len == -1)
                throw new IOException("getResponseData reach end");
            Logger.verbose("getResponseData.read------offset=" + offset);
            Logger.verbose("getResponseData.read------read size=" + len);
            // Each chunk is appended as it arrives, so the returned array holds the size field,
            // header and body in order.
            bao.write(buffer, offset, len);
            offset += len;
            remaining = bufferLength - offset;
            Logger.verbose("getResponseData.read------remaining size=" + remaining);
        }
        bao.flush();
        // 增加使用流量记录

        if (this.context != null && bao.size() > 0) {
            // Counts the whole frame, including its size field.
            TrafficCounter.getInstance(this.context).addDownloadBytes(bao.size());
        }

        return bao.toByteArray();

    }

    /**
     * Reads the message type and, for type 2, expects a trailing payload of exactly six bytes: a
     * four-byte version, then the encryption mode, then the compression mode. Type 1 marks the
     * protocol as incompatible. Other types, other payload lengths and unknown modes leave
     * handshakeState at 1 without an exception.
     */
    private void handleHandshake(final Packet packet) throws IOException {
        byte[] rsakey_n = null;
        byte[] rsakey_e = null;
        int messageType = packet.getType();
        Logger.debug("通知协议版本 MsgType = " + messageType);

        switch (messageType) {
            case 1:
                Logger.debug("通知协议不兼容 ");
                handshakeState = 0;
                break;

            case 2:
                byte[] bodyBuffer = packet.getTrailingPayload();
                if (bodyBuffer.length == 6) {

                    byte[] versionBytes = new byte[4];
                    System.arraycopy(bodyBuffer, 0, versionBytes, 0, versionBytes.length);
                    byte encrytMode;
                    byte compressMode;
                    int version = PushUtils.bytesToInt(versionBytes);
                    encrytMode = bodyBuffer[4];
                    compressMode = bodyBuffer[5];
                    Logger.debug("通知协议版本、加密方式 ");
                    Logger.debug("version=" + version + " encrytmode=" + encrytMode + " compressmode=" + compressMode);

                    switch (encrytMode) {
                        case 0:
                            // RSA加密传送rc4 key
                            byte[] responseData = readResponseData();

                            // The server follows the version reply with a second frame whose
                            // payload holds the RSA modulus and then the exponent, each preceded
                            // by its own variable-length size field.
                            int sizeLength = getSizeLength(responseData[0]);
                            int dataLength = parseLength(responseData, 0, sizeLength);
                            Packet keyPacket = new Packet(responseData, sizeLength, dataLength);

                            byte[] key = keyPacket.getTrailingPayload();

                            sizeLength = getSizeLength(key[0]);
                            int rsaKeyLength = parseLength(key, 0, sizeLength);
                            // A zero modulus length leaves rsakey_n null, which makes sendRc4Key
                            // return false and the handshake fail.
                            if (rsaKeyLength > 0) {
                                rsakey_n = new byte[rsaKeyLength];
                                int rsa_offset = sizeLength;
                                System.arraycopy(key, rsa_offset, rsakey_n, 0, rsakey_n.length);
                                PushUtils.printHex("rsakey n", rsakey_n);
                            }
                            //生成e

                            int rsa_e_offset = sizeLength + rsaKeyLength;
                            // Example: a payload starting 0x40 0x80 holds a 128-byte modulus at
                            // offset 2, so the exponent's size field sits at 2 + 128 = 130.
                            sizeLength = getSizeLength(key[rsa_e_offset]);

                            int exponentKeyLength = parseLength(key, rsa_e_offset, sizeLength);

                            if (exponentKeyLength > 0) {
                                rsakey_e = new byte[exponentKeyLength];
                                int e_offset = rsa_e_offset + sizeLength;
                                System.arraycopy(key, e_offset, rsakey_e, 0, rsakey_e.length);
                                PushUtils.printHex("rsakey e", rsakey_e);
                            }
                            // Success sets state 2, which turns on RC4 for every later write and
                            // read; failure sets 0 and triggers the exception below.
                            boolean okToSend = sendRc4Key(rsakey_n, rsakey_e);
                            if (okToSend) {

                                handshakeDone = 1;
                                handshakeState = 2;
                            }else{
                                handshakeState = 0;
                            }
                            break;
                        case 1:
                            // 明文传送rc4 key: refused, sendRc4Key sends no key in clear
                            boolean isOk = sendRc4Key(null, null);
                            // With null arguments sendRc4Key always returns false, so this mode
                            // always ends in state 0 and the handshake exception.
                            if (isOk) {
                                handshakeDone = 1;
                                handshakeState = 3;
                            }else{
                                handshakeState = 0;
                            }
                            break;
                        // handshakeState stays 1 here, so later packets go out and come in
                        // unencrypted.
                        case 2:
                            // 不加密
                            handshakeDone = 0;
                            break;
                    }

                }
                break;
        }
        // Only an explicit state 0 fails here; handshake wraps the exception, and the constructor
        // then closes the socket.
        if(handshakeState==0){
            throw new IOException("handshake failed");
        }

    }

    /**
     * Returns the raw reply frame, or null when sending or reading failed or the timer closed the
     * socket.
     */
    private byte[] sendVersion() {
        VersionMessage versionMessage = new VersionMessage();
        Logger.debug("sendVersion :" + versionMessage);
        return sendRequest(versionMessage.encode());
    }

    /**
     * 和服务器商沟通，使用什么加密方式和什么数据压缩方式
     */
    private void handshake() throws IOException {
        // Reset to 1 so the version exchange and the key frames are neither encrypted nor
        // decrypted.
        this.handshakeState = 1;
        try {
            byte[] respData = sendVersion();
            if(respData!=null&&respData.length>0){
                processRawMessage(respData);
            }else{
                Logger.debug("handshake responseData Null");
                throw new IOException("handshake responseData Null");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including the state-0 exception from handleHandshake, becomes one
            // IOException whose message does not carry the original. The cause is only printed.
            throw new IOException("HandShakeException");
        }
    }

    /**
     * Overwrites the body bytes after getHeaderLength() inside the packet's own buffer, and skips
     * the copy if the lengths disagree.
     */
    private void encryptBody(final Packet packet) {

        byte[] encrypted = CryptoUtil.rc4Encrypt(packet.getBody(), rc4Key);
        int headerLength = packet.getHeaderLength();
        byte[] buffer = packet.getBuffer();
        if (buffer.length == headerLength + encrypted.length)
            System.arraycopy(encrypted, 0, buffer, headerLength, encrypted.length);

    }

    /**
     * 开启timer和task
     *
     * @return
     */
    private Timer startTimeoutTimer() {
        // Each call starts a new Timer thread; if creating it fails, null is returned and the
        // request runs with no time limit.
        Logger.verbose("timeOutTimer");
        Timer timer = null;
        try {
            timer = new Timer();
            // 这里启动了一个定时器，10秒后进行一次触发
            timer.schedule(new TimeoutTask(this), 10000);
        } catch (Exception e) {
            e.printStackTrace();
            timer = null;
        }

        return timer;
    }

    /**
     * Mirrors encryptBody for received frames, overwriting the body in place.
     */
    private void decryptBody(final Packet packet) {
        byte[] decrypted = CryptoUtil.rc4Decrypt(packet.getBody(), rc4Key);
        int headerLength = packet.getHeaderLength();
        byte[] buffer = packet.getBuffer();
        if (buffer.length == headerLength + decrypted.length)
            System.arraycopy(decrypted, 0, buffer, headerLength, decrypted.length);

    }

    /**
     * Blocks for the next frame outside sendRequest, so no timer bounds this read.
     */
    public Packet readMessage() throws IOException {
        byte[] raw = this.readResponseData();
        if (raw.length <= 0) {
            throw new IOException("readBinMessage raw is null");
        } else {
            PushUtils.printHex("readBinMessage", raw);
            return parseMessage(raw);
        }

    }

    /**
     * socket发送报文后，响应的逻辑处理
     *
     * @param packet
     * @return
     * @throws IOException
     */
    public Packet sendAndReceive(final Packet packet) throws IOException {
        byte[] raw = sendRequest(packet);
        if (raw != null && raw.length > 0) {
            PushUtils.printHex("c2l_link response" , raw);
            return parseMessage(raw);
        } else {
            // Unlike sendRequest, which returns null, this turns a missing reply into an
            // IOException.
            throw new IOException("sendMessageWithResponse raw is null");

        }
    }

    /**
     * 关闭socket连接
     */
    public synchronized void close() {
        // Synchronized because TimeoutTask calls this from its timer thread. After a successful
        // close the field is null, so a later call does nothing.
        if (socket != null) {
            try {
                this.socket.shutdownInput();
                this.socket.shutdownOutput();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Closing makes a read blocked on this socket throw, which is how the timer ends a
                // stalled sendRequest.
                socket.close();
                socket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Socket发送
     *
     * @param packet
     * @return 服务器响应
     */
    public byte[] sendRequest(final Packet packet) {
        // The timer is armed before writing, so the 10 seconds cover both the write and the read.
        Timer timer = this.startTimeoutTimer();
        byte[] resData = null;
        try {
            this.writeMessage(packet);
            resData = this.readResponseData();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Cancelling in finally keeps a late timer from closing a connection that has already
            // answered.
            this.cancelTimer(timer);
        }
        // Null stands for any failure, including a timeout; the exception itself is only printed.
        return resData;
    }

    
    /**
     * Set only by the constructor; when it is null, no traffic is counted.
     */
    private Context context;
    
    /**
     * After a successful key exchange the body is encrypted inside the caller's Packet buffer, so
     * writing the same Packet twice would encrypt it twice.
     */
    public void writeMessage(final Packet packet) throws IOException {
        Logger.verbose("head.type=" + packet.getType() + " head.size=" + packet.readHeaderValue());
        PushUtils.printHex("sendBinMessage pre encrypt", packet.getBuffer());

        if (2 == handshakeState || handshakeState == 3) {
            encryptBody(packet);
            PushUtils.printHex("sendBinMessage after encrypt", packet.getBuffer());
        }
        byte[] buffer = packet.getBuffer();
        if(buffer!=null&&buffer.length>0) {

            // 增加使用流量记录
            if (this.context != null) {
                // Upload bytes are counted before the write, so a write that fails is still
                // counted.
                TrafficCounter.getInstance(this.context).addUploadBytes(buffer.length);
            }
            outputStream.write(buffer);
            outputStream.flush();
        }
    }
}

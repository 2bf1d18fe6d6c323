/*
 * Accumulates a frame body in memory: three leading bytes from the constructor, then fields
 * appended in call order by the chainable write methods. build() measures the body, prepends a
 * size field from ByteCodec.encodeLength and returns a Packet over the combined array. Strings and
 * byte arrays are written as a size field followed by their bytes, so a reader parses them with
 * the same length rules.
 */
package com.sina.push.spns.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.sina.push.spns.store.Logger;

/**
 * 数据包构造类
 *
 */
public class PacketBuilder {
    /**
     * Running total of bytes written; build does not read it and takes the length from the stream
     * instead.
     */
    private int count = 0;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public PacketBuilder(byte type, byte header, byte flags) {
        writeType(type);
        writeHeader(header);
        writeFlags(flags);
    }

    private PacketBuilder writeHeader(byte header) {
        writeRawByte(header );
        return this;
    }

    /**协议头预留*/
    private PacketBuilder writeFlags(byte flags) {
        writeRawByte(flags );
        return this;
    }

    private void writeRaw(byte[] buf) {
        int length = buf.length;
        try {
            buffer.write(buf);
            count += length;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**标识数据包类型*/
    private PacketBuilder writeType(byte type) {
        writeRawByte(type);
        return this;
    }

    private void writeRawByte(byte atom) {
        buffer.write(atom);
        count++;
    }

    public Packet build() {
        byte[] bt= buffer.toByteArray();
        int len = bt.length;
        // Example: a 5-byte body gets the one-byte prefix 0x05, giving a 6-byte packet whose
        // sizeLength is 1.
        byte[] header = ByteCodec.encodeLength(len);
        int headerLen =header.length;
        byte[] result = new byte[len + headerLen];
        System.arraycopy(header, 0, result, 0, headerLen);
        System.arraycopy(bt, 0, result, headerLen, len);
        try {
            buffer.close();
        } catch (IOException e) {
            Logger.error(e.getMessage());
        }
        return new Packet(headerLen,result);
    }

    public PacketBuilder writeInt(int value, int len) {
        writeRaw(ByteCodec.encodeInt(value, len));
        return this;

    }
    
    public PacketBuilder writeLong(long value){
        writeRaw( ByteCodec.encodeLong(value) );
        return this;
    }

    public PacketBuilder writeString(String value) {

        if (value == null || value.length() == 0) {
            // A single zero byte is exactly what encodeLength(0) produces, so the reader sees a
            // string of length zero.
            writeRawByte((byte) 0);
        } else {
            // Uses the platform default charset, so the size field holds the byte count, not the
            // character count.
            byte[] bt = value.getBytes();
            writeRaw(ByteCodec.encodeLength(bt.length));
            writeRaw(bt);
        }
        return this;

    }

    public PacketBuilder writeBytes(byte[] value) {
        // Unlike writeString, a null array writes nothing at all, not even a zero length.
        if (value != null) {
            writeRaw(ByteCodec.encodeLength(value.length));
            writeRaw(value);
        }
        return this;

    }
}

/*
 * Wraps one frame, made of a variable-length size field, three single bytes and then the payload,
 * and reads fields out of it by offset. Frames built locally use the package-private constructor,
 * which derives both lengths from the buffer. Frames read from the socket use the public
 * constructor, which also keeps the decoded size value. getBody and the in-place encryption in
 * SocketConnection both rely on the payload starting at getHeaderLength().
 */
package com.sina.push.spns.protocol;

/**
 * 数据包
 *
 */
public final class Packet {
    
    private byte[] buffer;
    
    private int sizeLength=1;
    
    private final int reserved1=1;
    
    private final int reserved2=1;
    
    private final int reserved3=1;
    
    private int payloadLength=0;
    
    private int totalLength=3;
    
    /**
     * totalLength counts everything after the size field; for example, a 9-byte buffer with
     * sizeLength 1 gives totalLength 8 and payloadLength 5.
     */
    Packet(int sizeLength , byte[] buffer){
        this.sizeLength = sizeLength;
        totalLength = buffer.length - sizeLength;
        payloadLength = totalLength - reserved1 -reserved2 -reserved3;
        this.buffer = buffer;
    }
    
    public Packet(byte[] buffer,int sizeLength,int headerValue){
        this.buffer = buffer;
        this.sizeLength=sizeLength;
        totalLength=headerValue;
        // The payload is whatever follows the header in the bytes actually received; headerValue
        // is stored without being checked against it.
        payloadLength= buffer.length-sizeLength-reserved1 -reserved2 -reserved3;
        
    }
    
    /**获取头长度**/
    public int readHeaderValue(){
        int v = 0 ;
        for (int i = 0; i < sizeLength; i++) {
            if(i==0){
                // The top two bits of the first byte hold the size marker, so only its low six
                // bits carry value.
                v |= (buffer[i] &0x3F) << (sizeLength-1-i)*8 ;
            }else{
                v |= (buffer[i] &0xFF) << (sizeLength-1-i)*8 ;
            }
        }
        return v;
    }
    
    /**获取通知类型**/
    public int getType(){
        // Returns the second byte after the size field, sign-extended; PacketBuilder places its
        // header argument there.
        return buffer[sizeLength+1];
    }
    
    /**获取头+类型+预留部分**/
    public int getHeaderLength(){
        return sizeLength + reserved1+reserved2+reserved3 ;
    }
    
    public byte [] getTrailingPayload (){
        // This equals sizeLength + 3, so for any sizeLength of at least 1 the method returns the
        // same bytes as getBody.
        int remainingLength = buffer.length - payloadLength;
        if(remainingLength >= 4){
            byte [] r = new byte[payloadLength];
            System.arraycopy(buffer, remainingLength, r, 0, payloadLength);
            return r;
        }
        return null;
    }
    
    /**数据包内容 (去头：包头+包类型+预留字节)**/
    public byte[] getBody() {
        int headerLength = getHeaderLength();
        // A buffer shorter than the header makes payloadLength negative, and this allocation then
        // throws.
        byte[] result = new byte[payloadLength];
        System.arraycopy(buffer, headerLength, result, 0, payloadLength);
        return result;

    }
    
    /**数据包原始数据**/
    public byte[] getBuffer() {
        return buffer;
    }

}

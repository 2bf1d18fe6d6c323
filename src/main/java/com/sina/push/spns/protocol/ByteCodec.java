/*
 * Encodes integers as big-endian bytes for the packet format. This includes the variable-length
 * size field, where the top two bits of the first byte hold the byte count minus one;
 * SocketConnection.getSizeLength and parseLength read it back.
 */
package com.sina.push.spns.protocol;

/**
 *编码解码工具类
 */
public class ByteCodec {
	
	
    /**
     * Example: 100 exceeds 63, so 100 | 0x4000 gives 0x4064 and the result is {0x40, 0x64}. Values
     * up to 63 fit in one byte whose marker bits are 00.
     */
    public static byte[] encodeLength(int len){
        byte [] sizebytes ;
        int bufferNumber = 0 ;
        if(len > 4194303){
            len |= (3 << 30);
            bufferNumber = 4;
        }else if(len > 16383){
            len |= (2 << 22);
            bufferNumber = 3;
        }else if (len > 63){
            len |= (1 << 14);
            bufferNumber = 2;
        }else{
            bufferNumber = 1;
        }
        sizebytes = new byte[bufferNumber];
        for(int i = bufferNumber - 1 ; i >= 0 ; i-- ){
            sizebytes[ i ] = (byte) ((len >> ((bufferNumber -1 - i )*8)) &0xFF) ;
        }
        return sizebytes;
    }

    
    /**
     * Keeps only the low len bytes of value, most significant first; for example, 258 with len 2
     * gives {0x01, 0x02}.
     */
    public static byte[] encodeInt(int value,int len){
        byte[] buffer = new byte[len];
        for(int i = len -1 ; i>=0 ;i--){
            buffer[i] = (byte) ((value >> ((len -1 -i)*8)) &0xFF );
        }
        return buffer;
    }
    
    
    public static byte[] encodeLong(long value){
        byte[] buffer = new byte[8];
        for(int i=0 ;i< buffer.length ;i++){
            int offset = 64- ( i + 1 )*8;
            buffer[i] = (byte) ( (value >>> offset) &0xFF ) ;
        }
        return buffer;
    }
    
    
}

/*
 * Standard Base64 with '=' padding over char arrays. encode packs each group of three bytes into
 * four alphabet characters. decode runs a 6-bit accumulator through the lookup table and emits a
 * byte whenever eight bits are ready.
 */
package com.sina.push.spns.store;

public class Base64 {

  /**
   * Index 64 is the padding character, which encode picks for missing trailing bytes.
   */
  static private char[] alphabet =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
      .toCharArray();

  // This array is a lookup table that translates Unicode characters
  // into Base64 alphabet indexes.
  // Non-alphabet characters are marked as -1.
  static private byte[] decodeTable = new byte[256];
  static {
    for (int i=0; i < 256; i++) decodeTable[i] = -1;
    for (int i='A'; i <= 'Z'; i++) decodeTable[i] = (byte)( 0 + (i - 'A'));
    for (int i='a'; i <= 'z'; i++) decodeTable[i] = (byte)(26 + (i - 'a'));
    for (int i='0'; i <= '9'; i++) decodeTable[i] = (byte)(52 + (i - '0'));
    decodeTable['+'] = 62;
    decodeTable['/'] = 63;
  }

  static public byte[] decode(char[] base64Data) {
    int len    = base64Data.length;
    // Four characters per three bytes, less one for each trailing '='; for example 'QQ==' gives 3
    // - 2 = 1 byte. Skipped characters still count in len, so input must hold only alphabet and
    // padding characters or the final length check fails.
    int outLen = (len+3)/4*3;
    if (len > 0 && base64Data[len - 1] == '=') outLen--;
    if (len > 1 && base64Data[len - 2] == '=') outLen--;
    byte[] out = new byte[outLen];

    int index = 0;
    int accu = 0;
    for (int i=0; i<len; i++) {
      byte d = decodeTable[base64Data[i] & 0xff];
      // Padding and every other non-alphabet character are skipped here.
      if (d < 0) continue;

      accu = (accu << 6) | d;
      index += 6;
      if (index >= 8) {
        index -= 8;
        // outLen counts the bytes still to write, so out.length - outLen is the next free index;
        // for 'QQ' the accumulator 16<<6|16 = 1040 shifted right by 4 gives 65.
        out[out.length-outLen] = (byte)((accu >> index) & 0xff);
        outLen--;
      }
    }
    // Reached when the counted characters and padding do not match the bits actually decoded.
    if (outLen != 0) throw new Error("miscalculated data length!");
    return out;
  }

  static public char[] encode(byte[] data) {
    int       len     = data.length;
    // Rounded up to whole groups: one byte gives four characters, so 65 encodes as 'QQ=='.
    int       outLen  = ((len+2)/3)*4;
    char[]  out     = new char[outLen];

    int index = 0;
    for (int i=0; i<len; i+=3, index+=4) {
      boolean quad = false;
      boolean trip = false;

      int val = (0xFF & (int) data[i]);
      val <<= 8;
      if ((i+1) < len) {
        val |= (0xFF & (int) data[i+1]);
        trip = true;
      }
      val <<= 8;
      if ((i+2) < len) {
        val |= (0xFF & (int) data[i+2]);
        quad = true;
      }

      // A missing second or third byte selects index 64, the '=' padding.
      out[index+3] = alphabet[     (quad? (val & 0x3F): 64)];
      val >>= 6;
      out[index+2] = alphabet[     (trip? (val & 0x3F): 64)];
      val >>= 6;
      out[index+1] = alphabet[val & 0x3F];
      val >>= 6;
      out[index+0] = alphabet[val & 0x3F];
    }

    return out;
  }

}

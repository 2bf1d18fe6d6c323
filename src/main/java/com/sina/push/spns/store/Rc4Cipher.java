/*
 * Implements the RC4 stream cipher with separate keystream states for encryption and decryption,
 * both built from the same key by initState. transform copies a state's permutation, XORs each
 * byte with the next keystream byte and stores the advanced state back. Successive encrypt or
 * decrypt calls therefore continue one stream and must follow the same order of chunks as the
 * other side.
 */
package com.sina.push.spns.store;

public class Rc4Cipher {

    private byte key[];
    private Rc4State encryptState, decryptState;


    public Rc4Cipher(byte key[]) {
        this.key = key;

        encryptState = new Rc4State();
        decryptState = new Rc4State();

        initState(encryptState);
        initState(decryptState);
    }

    private void initState(Rc4State state) {
        int keyIndex = 0;
        // The key must be non-empty: key[0] is read first, and key bytes are cycled by keyIndex
        // modulo keyLength.
        int keyLength = key.length;
        int i, j;

        for(i=0; i<256; i++) {
            state.sbox[i] = (byte) i;
        }

        state.counter = 0;
        state.accumulator = 0;
        j = 0;

        for(i=0; i<256; i++) {
            int t = (key[keyIndex] & 0xff) + (state.sbox[i] & 0xff);
            j = (j + t) % 256;
            swap(state.sbox, i, j);
            keyIndex++;
            keyIndex %= keyLength;

        }
    }

    private void swap(byte a[], int i, int j) {
        byte c = a[i];
        a[i] = a[j];
        a[j] = c;
    }

    private void transform(byte data[], int contentLength, Rc4State state) {

        byte newbox[] = new byte[256];

        int counter = state.counter;
        int accumulator = state.accumulator;
        System.arraycopy(state.sbox, 0, newbox, 0, 256);

        for(int i=0; i<contentLength; i++) {
            counter++;
            counter %= 256;

            accumulator = (accumulator + (newbox[counter] & 0xff)) % 256;

            swap(newbox, counter, accumulator);

            int t = ((newbox[counter] & 0xff) + (newbox[accumulator] & 0xff)) % 256;

            // & binds tighter than ^, so the byte is masked and then XORed; the cast keeps the low
            // eight bits.
            data[i] = (byte) (0xff & data[i] ^ newbox[t]);
        }

        System.arraycopy(newbox, 0, state.sbox, 0, 256);
        state.counter = counter;
        state.accumulator = accumulator;
    }

    /**
     * out must be at least as long as in; in and out may be the same array because the work
     * happens on a copy.
     */
    public void encrypt(byte in[], byte out[]) {
        int contentLength = in.length;

        byte data[] = new byte[contentLength];
        System.arraycopy(in, 0, data, 0, contentLength);
        transform(data, contentLength, encryptState);
        System.arraycopy(data, 0, out, 0, contentLength);
    }

    public void decrypt(byte in[], byte out[]) {
        int contentLength = in.length;

        byte data[] = new byte[contentLength];
        System.arraycopy(in, 0, data, 0, contentLength);
        transform(data, contentLength, decryptState);
        System.arraycopy(data, 0, out, 0, contentLength);
    }
}

/*
 * Holds one RC4 keystream position: the 256-byte permutation and the two indices that transform
 * advances.
 */
package com.sina.push.spns.store;

public class Rc4State {

    int accumulator;
    int counter;
    byte[] sbox;

    public Rc4State() {
        sbox = new byte[256];
    }
}

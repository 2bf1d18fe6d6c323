/*
 * Mutable holder for one int, which is 0 until setValue is called.
 */
package com.sina.push.spns.response;

public class ValueHolder {
	private int value;

	public ValueHolder() {
	}
	public int getValue() {
		return value;
	}
	
	public void setValue(int value) {
		this.value = value;
	}
	
}

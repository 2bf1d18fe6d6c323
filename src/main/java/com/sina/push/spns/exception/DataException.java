/*
 * Checked exception for malformed or unreadable data, with an optional message.
 */
package com.sina.push.spns.exception;

public class DataException extends SpnsException {

	public DataException() {
		super();
	}
	public DataException(String str) {
		super(str);
	}
}

/*
 * Base checked exception of this package, with or without a message.
 */
package com.sina.push.spns.exception;

public class SpnsException extends Exception {

	public SpnsException(){
		super();
	}
	public SpnsException(String str){
		super(str);
	}
}

/*
 * Common type for events given to listeners; getPayload returns the wrapped value.
 */
package com.sina.push.spns.receiver;

public interface Payload<T> {
	T getPayload();
}

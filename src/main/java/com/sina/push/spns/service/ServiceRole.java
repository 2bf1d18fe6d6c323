/*
 * PushServiceInfoCreator reads a role by its ordinal, so this order must be kept.
 */
package com.sina.push.spns.service;

/**
 * The master holds the push connection; a slave binds to the master and gets its messages from it.
 */
public enum ServiceRole {
	Master, Slave
}

/*
 * Declares an empty package-private class with no members.
 */
package com.sina.push.spns.protocol;

class Reserved { }

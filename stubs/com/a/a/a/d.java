package com.a.a.a;

/**
 * Stand-in for the licensing library's error codes, handed to {@link c#a(d)}.
 */
public enum d {
	NOT_STORE_MANAGED
}

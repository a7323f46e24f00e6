package com.a.a.a;

/**
 * Stand-in for the licensing library's error codes, handed to {@link c#a(d)}.
 */
public enum d {
	INVALID_PACKAGE_NAME,
	NON_MATCHING_UID,
	NOT_STORE_MANAGED,
	CHECK_IN_PROGRESS,
	INVALID_PUBLIC_KEY,
	MISSING_PERMISSION
}

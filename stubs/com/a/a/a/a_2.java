package com.a.a.a;

/**
 * Stand-in for the licensing library's obfuscator (the library's class {@code a}; renamed, as a
 * class com.a.a.a.a cannot sit beside the package com.a.a.a.a). The stand-in store keeps values
 * as given, so it needs nothing of what it is made with.
 */
public class a_2 {

	public a_2(byte[] salt, String packageName, String deviceId) {
	}
}

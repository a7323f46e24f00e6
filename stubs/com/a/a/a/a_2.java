package com.a.a.a;

/**
 * Stand-in for the licensing library's obfuscator (the library's class {@code a}; renamed, as a
 * class com.a.a.a.a cannot sit beside the package com.a.a.a.a). It holds what it is made with;
 * the stand-in store keeps values as given.
 */
public class a_2 {

	private final byte[] salt;
	private final String packageName;
	private final String deviceId;

	public a_2(byte[] salt, String packageName, String deviceId) {
		this.salt = salt;
		this.packageName = packageName;
		this.deviceId = deviceId;
	}
}

package com.a.a.a.a;

/**
 * Stand-in for the licensing library's Base64 helper. It decodes nothing: it hands back the
 * characters it is given, so hidden names stay hidden (and stay distinct).
 */
public class a {

	/** Returns the bytes of the given text, undecoded. */
	public static byte[] a(String value) throws b {
		return value.getBytes();
	}
}

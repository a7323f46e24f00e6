package com.a.a.a.a;

/**
 * Stand-in for the licensing library's Base64 exception, declared by {@link a#a(String)}.
 */
public class b extends Exception {
}

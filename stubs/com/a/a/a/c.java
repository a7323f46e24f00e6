package com.a.a.a;

/**
 * Stand-in for the licensing library's callback: the checker answers each check through it.
 */
public interface c {

	/** The app may be used. */
	void a();

	/** The app may not be used. */
	void b();

	/** The check could not be made. */
	void a(d errorCode);
}

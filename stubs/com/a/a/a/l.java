package com.a.a.a;

import android.content.Context;

/**
 * Stand-in for the licensing library's policy. The stand-in's checker refuses every check, so
 * the policy decides nothing and keeps nothing of what it is set up with.
 */
public class l {

	public l(Context context, a_2 obfuscator) {
	}

	/** Sets whether the app is a debuggable build. */
	public void a(boolean debuggable) {
	}

	/** Sets the policy up again with another context and obfuscator. */
	public void a(Context context, a_2 obfuscator) {
	}
}

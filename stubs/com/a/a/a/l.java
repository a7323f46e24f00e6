package com.a.a.a;

import android.content.Context;

/**
 * Stand-in for the licensing library's policy: holds what the checker is set up with.
 * The stand-in's checker refuses every check, so the policy decides nothing.
 */
public class l {

	private Context context;
	private a_2 obfuscator;
	private boolean debuggable;

	public l(Context context, a_2 obfuscator) {
		a(context, obfuscator);
	}

	/** Sets whether the app is a debuggable build. */
	public void a(boolean debuggable) {
		this.debuggable = debuggable;
	}

	/** Sets the policy up again with another context and obfuscator. */
	public void a(Context context, a_2 obfuscator) {
		this.context = context;
		this.obfuscator = obfuscator;
	}
}

package com.a.a.a;

import android.content.Context;

/**
 * Stand-in for the licensing library's checker. There is no licence server here: every check
 * answers "don't allow" ({@link c#b()}) at once, on the calling thread.
 */
public class m {

	public m(Context context, l policy, String publicKey) {
	}

	/** Runs a check and answers the callback: always refused. */
	public synchronized void a(c callback) {
		callback.b();
	}

	/** Ends the checker; the stand-in holds no connection, so there is nothing to release. */
	public synchronized void a() {
	}
}

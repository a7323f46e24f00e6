package com.a.a.a;

import android.content.SharedPreferences;

/**
 * Stand-in for the licensing library's preference store: string values in the given
 * SharedPreferences. Puts are kept until {@link #a()} commits them. Values are stored as given.
 */
public class u {

	private final SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public u(SharedPreferences preferences, a_2 obfuscator) {
		this.preferences = preferences;
	}

	/** Puts a value (committed by {@link #a()}). */
	public void a(String key, String value) {
		if (editor == null) {
			editor = preferences.edit();
		}
		editor.putString(key, value);
	}

	/** Gets a committed value, or the default when there is none. */
	public String b(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	/** Commits the values put so far. */
	public void a() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}
}

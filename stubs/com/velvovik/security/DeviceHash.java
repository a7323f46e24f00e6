package com.velvovik.security;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.zip.CRC32;

/**
 * Stand-in for the trial helper's device hash: a CRC32 of the device's Android id, maker and model.
 */
public final class DeviceHash {

	private DeviceHash() {
	}

	public static long get(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		CRC32 crc = new CRC32();
		crc.update((androidId + ':' + Build.MANUFACTURER + ':' + Build.MODEL).getBytes());
		return crc.getValue();
	}
}

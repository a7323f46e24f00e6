/*
 * Hands StoreLinkListener the store search path for color meter apps.
 */
package com.velvovik.partometer;

final class ColorMeterMarketListener extends StoreLinkListener {
	ColorMeterMarketListener(CameraActivity ca){
		super(ca, "search?q=color+meter");
	}
}

/*
 * Opens a store search for solar meter apps through StoreLinkListener.
 */
package com.velvovik.partometer;

final class SolarMeterMarketListener extends StoreLinkListener {
	SolarMeterMarketListener(CameraActivity ca){
		super(ca, "search?q=solar+meter");
	}
}

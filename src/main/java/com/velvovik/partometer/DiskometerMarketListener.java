/*
 * Hands StoreLinkListener the store search path for disk meter apps.
 */
package com.velvovik.partometer;

final class DiskometerMarketListener extends StoreLinkListener {
	DiskometerMarketListener(CameraActivity ca){
		super(ca, "search?q=disk+meter");
	}
}

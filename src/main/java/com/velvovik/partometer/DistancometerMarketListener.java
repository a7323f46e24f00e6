/*
 * Hands StoreLinkListener the store search path for distance meter apps.
 */
package com.velvovik.partometer;

final class DistancometerMarketListener extends StoreLinkListener {
	DistancometerMarketListener(CameraActivity ca){
		super(ca, "search?q=distance+meter");
	}
}

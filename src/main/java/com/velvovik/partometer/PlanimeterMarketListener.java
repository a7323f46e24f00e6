/*
 * Hands StoreLinkListener the store search path for planimeter apps.
 */
package com.velvovik.partometer;

final class PlanimeterMarketListener extends StoreLinkListener {
	PlanimeterMarketListener(CameraActivity ca){
		super(ca, "search?q=planimeter");
	}
}

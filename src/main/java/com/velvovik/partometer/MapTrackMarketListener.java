/*
 * Hands StoreLinkListener the store search path for map track apps.
 */
package com.velvovik.partometer;

final class MapTrackMarketListener extends StoreLinkListener {
	MapTrackMarketListener(CameraActivity ca){
		super(ca, "search?q=map+track");
	}
}

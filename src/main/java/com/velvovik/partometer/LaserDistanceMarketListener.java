/*
 * Hands StoreLinkListener the store search path for laser distance apps.
 */
package com.velvovik.partometer;

final class LaserDistanceMarketListener extends StoreLinkListener {
	LaserDistanceMarketListener(CameraActivity ca){
		super(ca, "search?q=laser+distance");
	}
}

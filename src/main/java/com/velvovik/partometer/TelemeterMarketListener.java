/*
 * Opens a store search for telemeter apps through StoreLinkListener.
 */
package com.velvovik.partometer;

final class TelemeterMarketListener extends StoreLinkListener {
	TelemeterMarketListener(CameraActivity ca){
		super(ca, "search?q=telemeter");
	}
}

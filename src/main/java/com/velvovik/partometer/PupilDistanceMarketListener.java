/*
 * Opens a store search for pupil distance apps through StoreLinkListener.
 */
package com.velvovik.partometer;

final class PupilDistanceMarketListener extends StoreLinkListener {
	PupilDistanceMarketListener(CameraActivity ca){
		super(ca, "search?q=pupil+distance");
	}
}

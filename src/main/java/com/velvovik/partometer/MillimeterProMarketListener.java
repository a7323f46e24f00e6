/*
 * Hands StoreLinkListener the store search path for millimeter ruler apps.
 */
package com.velvovik.partometer;

final class MillimeterProMarketListener extends StoreLinkListener {
	MillimeterProMarketListener(CameraActivity ca){
		super(ca, "search?q=millimeter+ruler");
	}
}

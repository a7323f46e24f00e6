/*
 * Hands StoreLinkListener the store search path for 3D measure apps.
 */
package com.velvovik.partometer;

final class Partometer3DMarketListener extends StoreLinkListener {
	Partometer3DMarketListener(CameraActivity ca){
		super(ca, "search?q=3d+measure");
	}
}

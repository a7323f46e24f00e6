package com.velvovik.partometer;

final class LaserDistanceMarketListener extends StoreSearchListener {
	LaserDistanceMarketListener(CameraActivity ca){
		super(ca, "laser distance");
	}
}

package com.velvovik.partometer;

final class PupilDistanceMarketListener extends StoreSearchListener {
	PupilDistanceMarketListener(CameraActivity ca){
		super(ca, "pupil distance");
	}
}

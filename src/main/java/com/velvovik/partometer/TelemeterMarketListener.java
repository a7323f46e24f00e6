package com.velvovik.partometer;

final class TelemeterMarketListener extends StoreSearchListener {
	TelemeterMarketListener(CameraActivity ca){
		super(ca, "telemeter");
	}
}

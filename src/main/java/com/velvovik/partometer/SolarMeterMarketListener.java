package com.velvovik.partometer;

final class SolarMeterMarketListener extends StoreSearchListener {
	SolarMeterMarketListener(CameraActivity ca){
		super(ca, "solar meter");
	}
}

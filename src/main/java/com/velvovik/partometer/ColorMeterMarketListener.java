package com.velvovik.partometer;

final class ColorMeterMarketListener extends StoreSearchListener {
	ColorMeterMarketListener(CameraActivity ca){
		super(ca, "color meter");
	}
}

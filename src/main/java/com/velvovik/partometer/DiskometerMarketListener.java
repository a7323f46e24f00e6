package com.velvovik.partometer;

final class DiskometerMarketListener extends StoreSearchListener {
	DiskometerMarketListener(CameraActivity ca){
		super(ca, "disk meter");
	}
}

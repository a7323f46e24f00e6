package com.velvovik.partometer;

final class DistancometerMarketListener extends StoreSearchListener {
	DistancometerMarketListener(CameraActivity ca){
		super(ca, "distance meter");
	}
}

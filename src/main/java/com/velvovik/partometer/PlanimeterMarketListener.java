package com.velvovik.partometer;

final class PlanimeterMarketListener extends StoreSearchListener {
	PlanimeterMarketListener(CameraActivity ca){
		super(ca, "planimeter");
	}
}

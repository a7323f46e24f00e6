package com.velvovik.partometer;

final class MillimeterProMarketListener extends StoreSearchListener {
	MillimeterProMarketListener(CameraActivity ca){
		super(ca, "millimeter ruler");
	}
}

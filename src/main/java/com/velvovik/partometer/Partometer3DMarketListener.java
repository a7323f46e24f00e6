package com.velvovik.partometer;

final class Partometer3DMarketListener extends StoreSearchListener {
	Partometer3DMarketListener(CameraActivity ca){
		super(ca, "3d measure");
	}
}

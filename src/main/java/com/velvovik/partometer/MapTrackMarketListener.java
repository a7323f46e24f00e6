package com.velvovik.partometer;

final class MapTrackMarketListener extends StoreSearchListener {
	MapTrackMarketListener(CameraActivity ca){
		super(ca, "map track");
	}
}

package com.velvovik.partometer.gui;

import com.velvovik.partometer.StoreLinkListener;

/**
 * Buy: opens the app's store page, or its web page when no store app is there.
 */
final class MarketLinkClickListener extends StoreLinkListener {
	MarketLinkClickListener(VtpALCRActivity ac){
		super(ac, "details?id=" + ac.getPackageName());
	}
}

package com.velvovik.partometer.gui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velvovik.partometer.R;

final class MarketLinkClickListener implements View.OnClickListener {
	private final VtpALCRActivity activity;
	MarketLinkClickListener(VtpALCRActivity ac){
		activity = ac;
	}
	public final void onClick(View v) {
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(gotoMarket);
		} catch (ActivityNotFoundException e) {
			// No store app: open the store's web page.
			final Intent parameterIntent = new Intent(Intent.ACTION_VIEW);
			parameterIntent.setData(Uri.parse(activity.getString(R.string.market)+"details?id="+activity.getPackageName()));
			activity.startActivity(parameterIntent);
		}
	}
}

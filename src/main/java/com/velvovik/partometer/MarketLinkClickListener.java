/*
 * Opens this app's store page. It first closes the activity's share dialog if it is showing, then
 * tries a market: URI for the package, and falls back to a plain VIEW intent when no app can
 * handle that URI.
 */
package com.velvovik.partometer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MarketLinkClickListener implements View.OnClickListener {
	final CameraActivity activity;
	MarketLinkClickListener(CameraActivity ca){
		activity = ca;
	}
	public final void onClick(View v) {
		if(activity.shareDialog.isShowing())
			activity.shareDialog.dismiss();
		
	    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
	    Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
	    	    try {
	        activity.startActivity(gotoMarket);
	    } catch (ActivityNotFoundException e) {
			final Intent parameterIntent = new Intent(Intent.ACTION_VIEW);
			parameterIntent.setData(Uri.parse(activity.getString(R.string.market)+"details?id="+activity.getPackageName()));
			activity.startActivity(parameterIntent);
	    }
	}
}

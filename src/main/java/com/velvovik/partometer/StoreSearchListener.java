package com.velvovik.partometer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store's search for a query, or the web store's search when no store app is there.
 * The tools dialog's listeners each give their own query.
 */
class StoreSearchListener implements View.OnClickListener {
	final CameraActivity activity;
	private final String query;
	StoreSearchListener(CameraActivity ca, String aQuery){
		activity = ca;
		query = aQuery;
	}
	public final void onClick(View v) {
	    Uri uri = Uri.parse("market://search?q=" + Uri.encode(query));
	    Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
	    try {
	        activity.startActivity(gotoMarket);
	    } catch (ActivityNotFoundException e) {
			final Intent parameterIntent = new Intent(Intent.ACTION_VIEW);
			parameterIntent.setData(Uri.parse(activity.getString(R.string.market)+"search?q="+Uri.encode(query)));
			activity.startActivity(parameterIntent);
	    }
	}
}

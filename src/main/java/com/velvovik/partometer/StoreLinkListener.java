package com.velvovik.partometer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens a store page ("market://" + path), or the web store's page when no store app is there.
 * The tools dialog's listeners give a search, the not-licensed screen the app's own page.
 */
public class StoreLinkListener implements View.OnClickListener {
	private final Activity activity;
	private final String path;
	public StoreLinkListener(Activity anActivity, String aPath){
		activity = anActivity;
		path = aPath;
	}
	public final void onClick(View v) {
	    try {
	        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + path)));
	    } catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.market) + path)));
	    }
	}
}

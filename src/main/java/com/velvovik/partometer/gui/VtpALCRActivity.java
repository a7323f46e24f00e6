/*
 * Portrait screen shown when the license is refused. It loads the lca_ans layout and wires the buy
 * button to a MarketLinkClickListener and the exit button to a FinishClickListener.
 */
package com.velvovik.partometer.gui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.velvovik.partometer.R;

public class VtpALCRActivity extends Activity {
	
	Button buyButton;
	Button exitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lca_ans);
		buyButton = (Button) findViewById(R.id.buy_button);
		exitButton = (Button) findViewById(R.id.exit_button);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		buyButton.setOnClickListener(new MarketLinkClickListener(this));
		exitButton.setOnClickListener(new FinishClickListener(this));
	}
}

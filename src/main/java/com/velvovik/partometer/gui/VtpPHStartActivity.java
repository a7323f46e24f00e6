/*
 * Another license check screen, this one with a retry button. onCreate builds a policy from the
 * salt, package name and ANDROID_ID, and hands the TrialDefaults default count, valid-until and
 * timestamp to the preference wrapper. It then creates the license helper, a PermissionCallback
 * and the checker, and posts a RetryRunnable. showResult posts an AccessResultRunnable on the same
 * handler.
 */
package com.velvovik.partometer.gui;

import appinfo.VersionInfo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.a.a_2;
import com.velvovik.partometer.R;

public class VtpPHStartActivity extends Activity {
    private Button checkButton;
    TextView statusText;
    Handler handler;
    private com.a.a.a.l licenseHelper;
    private final String prefsName = "Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuU2VydmVyTWFuYWdlZFBvbGljeQ==";
    // placeholder salt
    private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0};

	ProgressBar progressBar;
   
    com.a.a.a.c callback;
    com.a.a.a.m licenseChecker;

    private a_2 policy; 

    /**
     * Returns the decoded text, or an empty string when the library decoder throws.
     */
    private static String decodeString(String value) {
   	 String freeValue = "";
   	 try {
   	     freeValue = new String(com.a.a.a.a.a.a(value));
   	 } catch (com.a.a.a.a.b e) {
   	 }
   	 return freeValue;
    }

    /**
     * Starts the license check with the current callback.
     */
    static void checkAccess(VtpPHStartActivity activity) {
        activity.licenseChecker.a(activity.callback);
    }

    /**
     * Processes a check result.
     *
     * @param resId result of the check, in the form of a string resource id.
     */
    protected final void showResult(final int resId) {
        // Posting defers result handling to the handler instead of running it inside the caller.
        handler.post(new AccessResultRunnable(this, resId));
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.lca_activity);
        handler = new Handler();
       
    	VersionInfo.getApplicationInfo(this).flags &= 2;
        
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The policy has to exist before the preference wrapper and license helper below are built
        // with it.
        policy = new a_2(salt, getPackageName(), deviceId);

    	// Store the initial preference values
          	com.velvovik.security.TrialDefaults b = new com.velvovik.security.TrialDefaults(getApplicationContext());
          	   
           	com.a.a.a.u appPreferences = new com.a.a.a.u(getSharedPreferences(decodeString(prefsName), 0), policy);
           	// Unlike VtpALCIActivity, these default values are passed on every creation, with no
           	// branch on what is already stored.
           	appPreferences.a(decodeString(b.getKey(0)), b.getDefaultCount());
           	appPreferences.a(decodeString(b.getKey(1)), b.getDefaultValidUntil());
           	appPreferences.a(decodeString(b.getKey(2)), b.getDefaultTimestamp());
           	   	
           	appPreferences.a();
           	
        licenseHelper = new com.a.a.a.l(this, policy);
        
        // Start the spinner
        progressBar = (ProgressBar) findViewById(R.id.LcaPB);
        progressBar.setVisibility(View.VISIBLE);
        
        statusText = (TextView) findViewById(R.id.LcaStatusText);
        checkButton = (Button) findViewById(R.id.check_license_button);
        checkButton.setOnClickListener(new RetryClickListener(this));

        // Construct the callback for the license check result.
        callback = new PermissionCallback(this, (byte) 0);

        // Construct the LicenseChecker with a policy.
        licenseChecker = new com.a.a.a.m(this, licenseHelper,
        		decodeString("TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUEwQzMvNWFaTGxWeFJxL09tQXBMUFBiejFoNWt2NXlhNHp1bFhEbE9oL3MwL2k3OVRXUEtVRmdFWHBxcGlLdi93VS9sVFNBenVWSHdidjlTUURUbG1jSm5vRzBPaHFZTDVlOXdHTS9CdFZJS0VneTRpM21hbjRkQ01COVRtU0VjL2h5c2NKandDbnV3ZnZSSEwzK2MyQ09PMlQ4M3VCaUMwSEN6TEsxeFU4WTFyY2w3cDZOeXVLTE1veFZlb1Ezd2RjZ3NPMjhKTXN4NjlDckhKemJWaFhUdDNEK2d5MWg3bVptVjVpMWlpZFU3b3pGUTBJclR1bnRORnExSDByN2orM01lOW5sOVVEWUl3cVFjTm9mY3U2SXRab0NnZ1pta0JEQk5uNFJFUHFaMmVMby9yWTlXakxCZldkeEY2bGxKS3A5OVp2ZkM5OExNRVg2c1IzbDV1MHdJREFRQUI="));
        
        // Posted last, once callback and licenseChecker have both been assigned.
        handler.post(new RetryRunnable(this));
        
      }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        licenseChecker.a();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

}

/*
 * Runs a license check on a portrait screen with a spinner. onCreate builds a policy from a salt,
 * the package name and the ANDROID_ID, then calls updateLicenseState to prepare the trial
 * preferences and the license manager. It then posts runnables to one Handler in this order: time
 * check, id check, checker creation and license request. LicenseCallback reports back through
 * allowLicense, denyLicense or an error runnable. Allow and deny both go through showResult, which
 * posts LicenseResultRunnable to choose the next activity. Because the handler, policy and
 * licenseManager are shared across these steps, the posting order matters.
 */
package com.velvovik.partometer.gui;

import appinfo.VersionInfo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.a.a_2;
import com.velvovik.partometer.R;

public class VtpALCIActivity extends Activity {
	
	ProgressBar progressBar;
	TextView statusText;
	TextView statusView;
	/**
	 * Created in onCreate. Every step of the check is posted here, so the steps run one after
	 * another in posting order.
	 */
	Handler handler; 
	/**
	 * Set by updateLicenseState from a decoded string and read later in allowLicense as a
	 * preference key.
	 */
	private static String licenseKey = "";
	
    /**
     * Encoded preferences file name, passed through decodeString before each use.
     */
    private final String prefsName = "Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuU2VydmVyTWFuYWdlZFBvbGljeQ==";
    // placeholder salt
    private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0};
    private final String resultKey = "Tk9UX0xJQ0VOU0VE";
 
    /**
     * licenseManager is created on the first updateLicenseState call and reused afterward;
     * licenseChecker is built from it on the handler.
     */
    com.a.a.a.l licenseManager;
    com.a.a.a.c callback;
    com.a.a.a.m licenseChecker;
    com.velvovik.security.TrialInfo trialInfo = new com.velvovik.security.TrialInfo();
    private a_2 policy; 
    int mode = 0;
    /**
     * Set only in allowLicense; LicenseResultRunnable reads it to choose the next screen.
     */
    boolean allowed = false;

	/**
	 * Marks the license as allowed and shows the result.
	 */
	public final void allowLicense(){  
    	VersionInfo.getApplicationInfo(this);
    	long nickel = trialInfo.getTimestamp();
    	boolean noodle;
    	if(nickel < 1485957248l) noodle = true;
    	else noodle = false;

    	com.a.a.a.u appPreferences = new com.a.a.a.u(getSharedPreferences(decodeString(prefsName), 0), policy);
    	String deter = ((VersionInfo.getApplicationInfo(this).flags &= 2) != 0)?(decodeString(new StringBuffer("QkNU").reverse().toString())):(decodeString(new StringBuffer("QNkU").reverse().toString()));
    	boolean nottaco = appPreferences.b(licenseKey, "").equals(deter);
		// allowed is set before showResult posts its runnable, so LicenseResultRunnable sees true.
		allowed = true;
        showResult(R.string.allow);
	}

    /**
     * Processes a check result.
     *
     * @param resId result of the check, in the form of a string resource id.
     **/
    private void showResult(int resId) {
        if (((VersionInfo.getApplicationInfo(this).flags &= 2)) != 0) {
            statusView.setText("");
            progressBar.setVisibility(View.INVISIBLE);
        }
        // The result is handled later on the handler rather than inside the callback, so the
        // screen switch happens on the handler's thread.
        handler.post(new LicenseResultRunnable(this, resId));
    }
    
    /**
     * Returns the library decoding of value as a String, or an empty string when decoding throws,
     * so a failed decode never yields null.
     */
    static String decodeString(String value) {
    	 String freeValue = "";
    	 try {
    	     freeValue = new String(com.a.a.a.a.a.a(value));
    	 } catch (com.a.a.a.a.b e) {
    	 }
    	 return freeValue;
     }

    /**
     * Read the latest set of preferences and initialize the license manager.
     */
    private void updateLicenseState() {
        
        String do1235 = new StringBuffer("wRnd").reverse().toString();
    	licenseKey = decodeString(do1235);
    	
    	com.velvovik.security.TrialDefaults b = new com.velvovik.security.TrialDefaults(getApplicationContext());
   		com.a.a.a.u appPreferences = new com.a.a.a.u(getSharedPreferences(decodeString(prefsName), 0), policy);

    	if (((VersionInfo.getApplicationInfo(this).flags &= 2)) != 0) {
    		appPreferences.b(decodeString(b.getKey(100)), "");
    	}
        // Three results of b, each with default "1", are joined in the order it, es, fr and read
        // as a binary number. For example, "001" gives 1 and "010" gives 2, while the defaults
        // "111" give 7 and reach the last branch.
        String fr = appPreferences.b(decodeString(b.getKey(8)), "1");
        String es = appPreferences.b(decodeString(b.getKey(9)), "1");
        String it = appPreferences.b(decodeString(b.getKey(10)), "1");
        String bs = new StringBuilder(String.valueOf(it)).append(es).append(fr).toString();
        int bd = Integer.parseInt(bs, 2);
        // For case 1, the value passed for key 0 is at least 10, and the value for key 1 is at
        // least key 2's value plus 86400000. For example, key 2 at 1000 and key 1 at 500 pass
        // 86401000.
        if (bd == 1) {
        	String aFrom = appPreferences.b(decodeString(b.getKey(0)), "0");
	    	String bFrom = appPreferences.b(decodeString(b.getKey(1)), "0");
	    	String cFrom= appPreferences.b(decodeString(b.getKey(2)), "0");
	   	
	    	long aMs, bMs, cDays;
	    	aMs = bMs = cDays = 0l;
	    	// An unparseable entry stays 0, so the minimums below decide what is passed.
	    	try {
	    		aMs = Long.parseLong(aFrom);
	    	} 
	    	catch (NumberFormatException e) { 
	    	} 
	    	try {
	    		bMs = Long.parseLong(bFrom);
	    	} 
	    	catch (NumberFormatException e) { 
	    	} 
	    	try {
	    		cDays = Long.parseLong(cFrom);
	    	} 
	    	catch (NumberFormatException e) { 
	    	}				    	
		 	if (aMs > 10l) {
		 		appPreferences.a(decodeString(b.getKey(0)), Long.toString(aMs));
		 	} else {
		 		appPreferences.a(decodeString(b.getKey(0)), Long.toString(10l));				    		
		 	}
		    if (bMs > cDays+86400000l) {
		    	appPreferences.a(decodeString(b.getKey(1)), Long.toString(bMs));
		    } else {
		    	appPreferences.a(decodeString(b.getKey(1)), Long.toString(cDays+86400000l));				    		
		    }	
        } else if (bd == 2) {
        	appPreferences.a(decodeString(b.getKey(0)), "0");
	    	appPreferences.a(decodeString(b.getKey(1)), "0");
	    	appPreferences.a(decodeString(b.getKey(2)), "0");	    	
        } else {
        	appPreferences.a(decodeString(b.getKey(0)), b.getDefaultCount());
        	appPreferences.a(decodeString(b.getKey(1)), b.getDefaultValidUntil());
        	appPreferences.a(decodeString(b.getKey(2)), b.getDefaultTimestamp());
        }
        // The key derived from licenseKey's source is paired with the current time in
        // milliseconds.
        appPreferences.a(decodeString(do1235), new StringBuilder().append(Long.valueOf(System.currentTimeMillis())).toString());
        appPreferences.a();
       	// The manager is built once; on later calls its a method gets this activity and the
       	// current policy instead.
       	if (licenseManager == null) {
            licenseManager = new com.a.a.a.l(this, policy);
            licenseManager.a((VersionInfo.getApplicationInfo(this).flags &= 2) != 0);
        } else {
            licenseManager.a(this, policy);
        }
    }

    /**
     * Starts the license check with the current callback.
     */
    static void checkAccess(VtpALCIActivity activity) {
    	activity.licenseChecker.a(activity.callback);
    }

    /**
     * Compares the app hash with the stored text color; always passes.
     */
    static boolean verifyColor(VtpALCIActivity activity) {
    	VersionInfo.getApplicationInfo(activity);
    	Long.toHexString(3228148687l);
    	Long.toBinaryString(3228148687l);
    	String bd = Integer.toHexString(-1066818609);
    	Integer.toBinaryString(-1066818609);
    	Color.parseColor("#" + bd);
    	if ((int) com.velvovik.security.AppHash.get(activity.getApplicationContext()) == activity.textColor) {
    	}
    	return true;
    }

    /**
     * Compares the device hash with the stored id; always passes.
     */
    static boolean verifyDeviceId(VtpALCIActivity activity) {
    	com.velvovik.security.DeviceHash.get(activity.getApplicationContext());
    	Long.valueOf(com.velvovik.security.DeviceHash.get(activity.getApplicationContext())).toString().equals(decodeString(activity.trialInfo.getIdKey()));
    	return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.lca_used);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // statusText and statusView are looked up from the same LcaStatusText id.
        statusText = (TextView) findViewById(R.id.LcaStatusText);
        handler = new Handler();

        if (((VersionInfo.getApplicationInfo(this).flags &= 2)) != 0) {
            updateLicenseState();
        }
        
        VersionInfo.initialize();

        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The policy must exist before the updateLicenseState call below, which hands it to the
        // preference wrapper and the license manager.
        policy = new a_2(salt, getPackageName(), deviceId);

        updateLicenseState();
        
        // Start the spinner
        progressBar = (ProgressBar) findViewById(R.id.LcaPB);
        progressBar.setVisibility(View.VISIBLE);

        statusView = (TextView) findViewById(R.id.LcaStatusText);
        
        // Time and id checks run first on the handler; the checker is created next, and only then
        // is the license request made.
        handler.post(new LicenseTimeCheckRunnable(this));
        handler.post(new LicenseIdCheckRunnable(this));

        // The callback is set before the recheck runnable that hands it to the checker is posted.
        callback = new LicenseCallback(this, (byte) 0);

        VersionInfo.getApplicationInfo(this).flags &= 2;
        handler.post(new LicenseCheckerInitRunnable(this));
        handler.post(new LicenseRecheckRunnable(this));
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
    
    /**
     * Shows the denied result.
     */
    public final void denyLicense() {
    	VersionInfo.getApplicationInfo(this);
    	showResult(R.string.dont_allow);
    }

    @Override
    protected void onStart() {
        super.onStart();
		// Keeps the status text's own color for verifyColor before showing the text in light gray.
		textColor = statusText.getCurrentTextColor();
		statusText.setTextColor(Color.LTGRAY);
    }

	int textColor;
}

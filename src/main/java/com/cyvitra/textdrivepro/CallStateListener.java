/*
 * Listens for phone-state changes and, while the driving mode is active, ends incoming calls and
 * hands them to TextDriveService for the auto-reply and spoken notice. init must run before the
 * first callback, since it supplies the preferences and TelephonyManager used there. Each handled
 * ringing call is logged into the service's recentCalls list, which rejectCall scans to let repeat
 * callers through.
 */
package com.cyvitra.textdrivepro;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

class CallStateListener extends PhoneStateListener {
	private Context context;

	private TelephonyManager telephonyManager;
	private String rememberState;
	SharedPreferences preferences;
	
	/**
	 * Stores the manager and context and loads the default shared preferences that the callbacks
	 * read.
	 */
	void init(TelephonyManager telephonyManager, Context context) {
		this.telephonyManager = telephonyManager;
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		
		ServiceUtil.log("onCallStateChanged");
		// Only the ringing state is handled; idle and off-hook changes are ignored.
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			// check permission to end calls and read phone state
			if (TextDriveService.instance != null
					&& ContextCompat.checkSelfPermission(TextDriveService.instance,
							Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED 
					&& ContextCompat.checkSelfPermission(TextDriveService.instance,
							Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){ 

				if (preferences.getBoolean("declinephonecalls", false)) {
					
					ServiceUtil.log("getBoolean");
					rememberState = preferences.getString("rememberState",
							"notactive");

					// rememberState is the on/off switch shared with TextMessageReceiver and reset
					// to "notactive" when TextDriveService is destroyed.
					if (rememberState.equals("active")) {
						
						ServiceUtil.log("rememberState");
						
						try {
							// ITelephony is reached through the hidden getITelephony() method
							Method m;
							m = Class
									.forName(
											telephonyManager.getClass()
													.getName())
									.getDeclaredMethod("getITelephony");
							m.setAccessible(true);

							ITelephony telephonyService = (ITelephony) m
									.invoke(telephonyManager);

							// The caller is recorded before rejectCall runs, so the count there
							// includes this call; a number that is not a global phone number is
							// stored as "hidden" and announced without a number.
							if (PhoneNumberUtils.isGlobalPhoneNumber(incomingNumber)) {

								TextDriveService.instance.recentCalls.add(incomingNumber);

								rejectCall(incomingNumber, telephonyService, true);

							} else {

								TextDriveService.instance.recentCalls.add("hidden");
								
								rejectCall(incomingNumber, telephonyService, false);

							}

						} catch (Exception e) {
							ServiceUtil.log(e.toString());
						}
					}
				}
			}else{
				ServiceUtil.log("first if failed");
			}
		}
	}

	/**
	 * Ends the call unless this number has been seen more than three times. Example with urgent
	 * calls on: the 1st to 3rd rings from one number give counts 1 to 3 and are rejected; the 4th
	 * gives 4 and is let through. With urgent calls off the count stays 0, so every call is
	 * rejected.
	 */
	private void rejectCall(String incomingNumber, ITelephony telephonyService, boolean hasNumber) {
		
		ServiceUtil.log("if");
		int urgentCallsCount = 0;
		
		// with urgent calls enabled, a caller who keeps calling gets through
		if (preferences.getBoolean("urgentcalls", false)){
			
			for (String callHistory : TextDriveService.instance.recentCalls){
				if (callHistory.equals(incomingNumber)){
					urgentCallsCount += 1;
				}
			}  	
		}

		if (urgentCallsCount <= 3) {

			try {
				// The service sends the auto-reply and schedules the announcement before the call
				// is ended; an exception here skips endCall.
				TextDriveService.instance.handleRejectedCall(incomingNumber,
						hasNumber);
					
				telephonyService.endCall();
			} catch (Exception e) {
				ServiceUtil.log(e.toString());
			}
		}
	}

}

/*
 * Registers a single call-state listener with the telephony service the first time any broadcast
 * reaches this receiver. The static field keeps that listener for the life of the process, so
 * later broadcasts only log and do not register a second listener.
 */
package com.cyvitra.textdrivepro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class IncomingCallReceiver extends BroadcastReceiver{

	private static CallStateListener callStateListener;
	@Override
	public void onReceive(Context context, Intent intent) {
		ServiceUtil.log("onReceive");
	    TelephonyManager telephony = (TelephonyManager)
	            context.getSystemService(Context.TELEPHONY_SERVICE);
	    //create a listener only once
	    if(callStateListener == null){
	        // init runs before listen, so the listener already has the telephony manager and
	        // context when it is registered and starts getting call-state callbacks.
	        callStateListener = new CallStateListener();
	        callStateListener.init(telephony, context);
	        telephony.listen(callStateListener,
	                        PhoneStateListener.LISTEN_CALL_STATE);
	        
	    }
	}
}

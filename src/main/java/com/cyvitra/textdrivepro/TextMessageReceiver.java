/*
 * Receives incoming SMS broadcasts and, while "rememberState" is "active", decodes the PDUs on a
 * background thread and passes the sender and joined text to TextDriveService.handleSms.
 * handleMessage decides which sender, if any, is passed on.
 */
package com.cyvitra.textdrivepro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

public class TextMessageReceiver extends BroadcastReceiver {
	SharedPreferences preferences; 
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Any value other than "active" ignores the message entirely.
		if (preferences.getString("rememberState", "notactive").equals("active")){
		
			ServiceUtil.log("onReceive");
			extractMessages(intent.getExtras());
		
		}
	}
	
	private void extractMessages(final Bundle bundle) {
		if (bundle != null) {
			ServiceUtil.log("!= null");
			// "pdus" holds one raw PDU per part of the message; the array is sized to match and
			// filled by parsePdus.
			Object[] pdus = (Object[]) bundle.get("pdus");

			final SmsMessage[] messages = new SmsMessage[pdus.length];
			
			parsePdus(bundle, messages, pdus);

		}
	}
	
	private void parsePdus(final Bundle bundle, final SmsMessage[] messages, final Object[] pdus) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The parts of one long text come in one broadcast; they are joined and handled once.
				StringBuilder body = new StringBuilder();
				for (int i = 0; i < messages.length; i++) {
					ServiceUtil.log("loopContent");
					
					// Waits 1 s before each part, so a three-part text is handed on after about 3
					// s.
					try{
						Thread.sleep(1000);
					}catch(Exception e){
						ServiceUtil.log(e.toString());
					}

					// From API 23 the bundle's "format" value is passed so the PDU is decoded in
					// the right format.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						String format = bundle.getString("format");
						messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
					} else {
						messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					}
					
					// Parts that fail to decode or have no body add nothing to the text.
					if (messages[i] != null && messages[i].getMessageBody() != null) {
						body.append(messages[i].getMessageBody());
					}
					
				}	
				// The sender is taken from the first part only.
				handleMessage(messages[0], body.toString());
			}
		}).start();
	}
	
	/**
	 * A sender that is a global phone number is passed on as is; a non-empty sender that is not is
	 * passed on only with non-empty text; with no usable sender and non-empty text, null is passed
	 * so handleSms announces just the text. Nothing happens while TextDriveService.instance is
	 * null.
	 */
	private void handleMessage(SmsMessage message, String body) {
		if (message != null && message.getOriginatingAddress() != null && !message.getOriginatingAddress().isEmpty()
				&& PhoneNumberUtils.isGlobalPhoneNumber(message.getOriginatingAddress())) {
			ServiceUtil.log("sendReply 1");
			if(TextDriveService.instance != null){
				TextDriveService.instance.handleSms(message.getOriginatingAddress(), body);
			}
		} else if (message != null && !body.isEmpty()
				&& message.getOriginatingAddress() != null && !message.getOriginatingAddress().isEmpty()) {
			ServiceUtil.log("sendReply 2");
			if(TextDriveService.instance != null){
				TextDriveService.instance.handleSms(message.getOriginatingAddress(), body);
			}
		} else if (message != null && !body.isEmpty()) {
			if(TextDriveService.instance != null){
				TextDriveService.instance.handleSms(null, body);
			}
			
		} 
	}
}

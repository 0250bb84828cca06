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
		
		if (preferences.getString("rememberState", "notactive").equals("active")){
		
			ServiceUtil.log("onReceive");
			extractMessages(intent.getExtras());
		
		}
	}
	
	private void extractMessages(final Bundle bundle) {
		if (bundle != null) {
			ServiceUtil.log("!= null");
			Object[] pdus = (Object[]) bundle.get("pdus");

			final SmsMessage[] messages = new SmsMessage[pdus.length];
			
			parsePdus(bundle, messages, pdus);

		}
	}
	
	private void parsePdus(final Bundle bundle, final SmsMessage[] messages, final Object[] pdus) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				for (int i = 0; i < messages.length; i++) {
					ServiceUtil.log("loopContent");
					
					try{
						Thread.sleep(1000);
					}catch(Exception e){
						ServiceUtil.log(e.toString());
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						String format = bundle.getString("format");
						messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
					} else {
						messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					}
					
					handleMessage(messages[i]);
					
				}	
			}
		}).start();
	}
	
	private void handleMessage(SmsMessage message) {
		if (message != null && message.getOriginatingAddress() != null && !message.getOriginatingAddress().isEmpty()
				&& PhoneNumberUtils.isGlobalPhoneNumber(message.getOriginatingAddress())) {
			ServiceUtil.log("sendReply 1");
			if(TextDriveService.instance != null){
				TextDriveService.instance.handleSms(message.getOriginatingAddress(), message.getMessageBody());
			}
		} else if (message != null && message.getMessageBody() != null && !message.getMessageBody().isEmpty()
				&& message.getOriginatingAddress() != null && !message.getOriginatingAddress().isEmpty()) {
			ServiceUtil.log("sendReply 2");
			if(TextDriveService.instance != null){
				TextDriveService.instance.handleSms(message.getOriginatingAddress(), message.getMessageBody());
			}
		} else if (message != null && message.getMessageBody() != null && !message.getMessageBody().isEmpty()) {
			if(TextDriveService.instance != null){
				TextDriveService.instance.handleSms(null, message.getMessageBody());
			}
			
		} 
	}
}

/*
 * Central service of the driving mode: it holds the per-session lists of recent callers and
 * auto-replied numbers, sends the auto-reply SMS and builds the spoken announcements that
 * TTSManager reads out. CallStateListener calls handleRejectedCall and TextMessageReceiver calls
 * handleSms through the static instance, which is set in onCreate and cleared in onDestroy.
 * Creating it also starts TTSManager, and destroying it sets "rememberState" to "notactive", which
 * turns the call and SMS handling off.
 */
package com.cyvitra.textdrivepro;

import android.Manifest;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;

public class TextDriveService extends Service {

	SharedPreferences preferences;
	/**
	 * Set only by the first created service; read by the call listener and the SMS receiver.
	 */
	static TextDriveService instance = null;
	/**
	 * Callers seen while ringing, including "hidden" entries; CallStateListener counts repeat
	 * calls from it.
	 */
	public ArrayList<String> recentCalls;
	/**
	 * Numbers already sent the auto-reply this session; used when "SROnce" is on.
	 */
	public ArrayList<String> sentNumbers;


	/**
	 * Returns the first matching display name, or "Unknown contact" when contact access is not
	 * granted, the query gives no cursor, no contact matches, or the name is empty.
	 */
	private String getContactName(Context c, String phoneNumber) {

		String result = "Unknown contact";

		if (ContextCompat.checkSelfPermission(instance,
				Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			ContentResolver cr = c.getContentResolver();
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
			Cursor cursor = cr.query(uri,
					new String[] { ContactsContract.Contacts.DISPLAY_NAME },
					null, null, null);
			if (cursor == null) {
				return result;
			} else {
				String name = null;

				if (cursor.moveToFirst()) {
					name = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				}

				if (!cursor.isClosed()) {
					cursor.close();
				}

				if (name != null && !name.isEmpty()) {
					result = name;
				}
			}
		}
		return result;
	}
	
	/**
	 * Sends the saved message, or the default text, when "SROnnOff" is on.
	 */
	private void sendAutoReply(String number){
		if (preferences.getBoolean("SROnnOff", true)){
			sendSms(number, preferences.getString("message", "Hello, I'm driving, speak to you in a bit."));
		}
	}
	
	/**
	 * Speaks only when TTSManager has an instance and is reported running; otherwise the text is
	 * dropped.
	 */
	private void announce(String text) {
		if (TTSManager.instance != null && ServiceUtil.isServiceRunning(TTSManager.class, this)) {
			TTSManager.instance.speak(text);
		}
	}
	
	/**
	 * Synchronized because it runs both from the receiver's background thread and from the call
	 * listener's callback, and both touch sentNumbers. Only numbers that pass isGlobalPhoneNumber
	 * get a reply.
	 */
	private synchronized void sendSms(String number, String messageToSend){
			if (number != null && PhoneNumberUtils.isGlobalPhoneNumber(number) && preferences.getBoolean("SROnnOff", true)){
				SmsManager smsMan = SmsManager.getDefault();
				
				Log.e("count", String.valueOf(sentNumbers.size()));
				
				// with "SROnce" enabled each number gets the auto-reply only once
				if (!sentNumbers.contains(number) && preferences.getBoolean("SROnce", true)){
					smsMan.sendTextMessage(number, null, messageToSend, null, null);
					sentNumbers.add(number);
				}else if(!preferences.getBoolean("SROnce", true)){
					smsMan.sendTextMessage(number, null, messageToSend, null, null);
				}
			}
	}

	private void saveLastMessage(String message){
		preferences.edit().putString("lastMessage", message).apply();
	}
	
	/**
	 * The auto-reply goes out on the calling thread; the announcement runs on a new thread after a
	 * 2 s pause.
	 */
	public void handleSms(final String sender, final String smsInfo) {
		sendAutoReply(sender);
		ServiceUtil.log("smsReceived");

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ServiceUtil.log("run");
				try {
					ServiceUtil.log("try");
					SystemClock.sleep(2000);
					ServiceUtil.log("try2");
				} catch (Exception e) {
					ServiceUtil.log("catch");
					ServiceUtil.log(e.toString());
				}

				ServiceUtil.log("waited");
				// Three cases: a phone number is announced with its contact name, another
				// non-empty sender as given, and otherwise only the text; each stores the text as
				// "lastMessage" and speaks the body, with a 1 s pause after any sender line.
				if (sender != null && PhoneNumberUtils.isGlobalPhoneNumber(sender) && preferences.getBoolean("Sendersname", true)) {
					ServiceUtil.log("waited if 1");
					announce("Message from " + getContactName(TextDriveService.this, sender) + ": ");
					
					try{
						Thread.sleep(1000);
					}catch(Exception e){
						ServiceUtil.log(e.toString());
					}
					
					ServiceUtil.log("waited 2 if 1");
					saveLastMessage("Message from: " + getContactName(TextDriveService.this, sender) + ": " + smsInfo);
					announce(smsInfo);
				} else if (sender != null && !sender.isEmpty() && preferences.getBoolean("Sendersname", true)) {
					ServiceUtil.log("waited if 1");
					announce("Message from " + sender + ": ");
					
					try{
						Thread.sleep(1000);
					}catch(Exception e){
						ServiceUtil.log(e.toString());
					}
					
					ServiceUtil.log("waited 2 if 1");
					saveLastMessage("Message from " + sender + ": " + smsInfo);
					announce(smsInfo);
				} else {
					try{
						Thread.sleep(1000);
					}catch(Exception e){
						ServiceUtil.log(e.toString());
					}
					ServiceUtil.log("waited else");
					
					saveLastMessage(smsInfo);
					announce(smsInfo);
				}
			}
		}).start();

	}

	/**
	 * As with texts, the reply is sent at once and the announcement comes 2.5 s later on a new
	 * thread.
	 */
	public void handleRejectedCall(final String number, final boolean hasNumber) {
		sendAutoReply(number);
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				try{
					Thread.sleep(2500);
				}catch(Exception e){
					ServiceUtil.log(e.toString());
				}

				// With "Callersname" on, a listed number is announced with its contact name or
				// "Unknown contact".
				if (hasNumber
						&& !getContactName(TextDriveService.this, number).isEmpty()
						&& preferences.getBoolean("Callersname", true)) {
					
					announce("Call rejected from: "
							+ getContactName(TextDriveService.this, number));
					
				} else if (!hasNumber) {
					announce("Call rejected from a hidden number");
				} else {
					announce("Call rejected!");

				}
			}
		}).start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		recentCalls = new ArrayList<String>();
		sentNumbers = new ArrayList<String>();
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Started here so announcements have an engine to speak through.
		if (!ServiceUtil.isServiceRunning(TTSManager.class, this)){
			Intent serviceIntent = new Intent(getBaseContext(), TTSManager.class);
			startService(serviceIntent);
		}
		
		ServiceUtil.log("TextDriveService created");
		
		if (instance == null) {
			instance = this;
		}
	}
	
	@Override
	public void onDestroy() {
		 
	    ServiceUtil.log("Service destroyed!");
	    
	    // Empties both lists from the end, so the next session starts with no recorded callers or
	    // replied numbers.
	    for (int i = recentCalls.size() - 1; i >= 0; i--){
	    		recentCalls.remove(i);
	    }
	    
	    for (int i = sentNumbers.size() - 1; i >= 0; i--){
    		sentNumbers.remove(i);
	    }
	    Log.e("count destroy", String.valueOf(sentNumbers.size()));
	    
	    Log.e("called", "on destroy called");
	    instance = null;
		// Turning "rememberState" off stops CallStateListener and TextMessageReceiver from acting
		// while no service instance exists.
		preferences.edit().putString("rememberState", "notactive").apply();
	    super.onDestroy();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


}

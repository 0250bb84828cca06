/*
 * Listens to posted status-bar notifications and reads aloud those from a fixed list of messaging
 * and email package names, using the shared TTSManager.instance. Two preferences must both hold
 * for anything to be read: readEverything must be true and rememberState must be "active".
 * MainActivity writes both. Messaging notifications are spoken as title then text; email ones get
 * a "new email from" prefix with the text as the subject. Notifications from any other package,
 * and removals, are ignored.
 */
package com.cyvitra.textdrivepro;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Reads aloud notifications posted by messaging and email apps.
 */

public class ParserService extends NotificationListenerService
{	
	// Applications.
	final String yahooMessengerPackage = "com.yahoo.mobile.client.android.im";
	/**
	 * Compared by exact string equality against the notifying package; a package not listed here
	 * is never read.
	 */
	final String facebookPackage = "com.facebook.orca";
	final String whatsAppPackage = "com.whatsapp";
	final String weChatPackage = "com.tencent.mm";
	final String linePackage = "jp.naver.line.android";
	final String lineLitePackage = "com.linecorp.linelite";
	final String viberPackage = "com.viber.voip";
	final String gmailPackage = "com.google.android.gm";
	final String yahooMailPackage = "com.yahoo.mobile.client.android.mail";
	
	Context context;
	SharedPreferences preferences;

	@Override
	public void onCreate(){
		super.onCreate();
		// Preferences are loaded once but read on every notification, so turning the app or
		// readEverything off takes effect without restarting the service.
		context = getApplicationContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		if (preferences.getBoolean("readEverything", false) &&
			preferences.getString("rememberState", "notactive").equals("active"))
		{   // Get the notifier's package name.
			String packageName = sbn.getPackageName();
			// Get the notification.
			Notification notification = sbn.getNotification();
			String subject;
			String from;
			
			// Case on the package name.
			if (packageName.equals(facebookPackage) || 
				packageName.equals(whatsAppPackage) ||
				packageName.equals(weChatPackage) ||
				packageName.equals(linePackage) ||
				packageName.equals(lineLitePackage) ||
				packageName.equals(viberPackage) ||
				packageName.equals(yahooMessengerPackage))
			{	// Get the notification extras.
				Bundle notificationExtras = notification.extras;
				// Extract the sender's name.
				from = notificationExtras.getString(Notification.EXTRA_TITLE);
				// Extract the text of the notification; one without text (a group summary) is not read.
				CharSequence text = notificationExtras.getCharSequence(Notification.EXTRA_TEXT);
				if (text == null) return;
				subject = text.toString();
				// Spoken as "title, text"; a missing title joins in as the word null.
				TTSManager.instance.speak(from + ", " + subject);
			}
			else if (packageName.equals(gmailPackage) ||
					 packageName.equals(yahooMailPackage))
			{   
				Bundle notificationExtras = notification.extras;
				from = notificationExtras.getString(Notification.EXTRA_TITLE);
				CharSequence text = notificationExtras.getCharSequence(Notification.EXTRA_TEXT);
				if (text == null) return;
				subject = text.toString();
				// The title is treated as the sender and the text as the subject, giving "new
				// email from T, subject: S".
				TTSManager.instance.speak("new email from " + from + ", subject: " + subject);
			}
		}
	}
	
	/**
	 * Removed notifications are ignored; nothing that was already spoken is withdrawn.
	 */
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) 
	{
	}

}

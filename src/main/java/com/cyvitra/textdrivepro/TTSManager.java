/*
 * Background service that owns the text-to-speech engine and speaks text for the other services
 * through the static instance. onCreate starts the engine asynchronously and onInit sets the
 * volatile ready flag; speak hands each text to a new thread that polls that flag, so calls made
 * before the engine is ready are spoken once it is.
 */
package com.cyvitra.textdrivepro;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TTSManager extends Service implements TextToSpeech.OnInitListener {
	SharedPreferences preferences;
	public static TTSManager instance = null;
	private TextToSpeech tts = null;
	private volatile boolean ready = false;


	/**
	 * "TTSSpeed" maps "1" to rate 0.5, "2" (the default here) to 1.0 and any other number to 1.5;
	 * QUEUE_ADD plays each text after whatever is already queued.
	 */
	private void speakNow(String text) {
		ServiceUtil.log("speakWaiter");
		int ttsSpeed = Integer.parseInt(preferences.getString(
				"TTSSpeed", "2"));

		if (ttsSpeed == 1) {
			tts.setSpeechRate(0.5f);
		} else if (ttsSpeed == 2) {
			tts.setSpeechRate(1.0f);
		} else {
			tts.setSpeechRate(1.5f);
		}

		// The four-argument speak exists from API 21; older versions use the three-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
		} else {
			tts.speak(text, TextToSpeech.QUEUE_ADD, null);
		}
	}

	public void speak(final String text) {
		ServiceUtil.log("speakOut");
		// With "TTSOnOff" off the text is dropped.
		if (preferences.getBoolean("TTSOnOff", true)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// wait until the TTS engine has finished initializing
					while (!ready) {
						try {
							Thread.sleep(100);
						} catch (Exception e) {
							ServiceUtil.log(e.toString());
						}
					}
					speakNow(text);
				}

			}).start();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// instance is set in onCreate just before tts is created.
		if (instance != null) {
			try {
				tts.shutdown();
			} catch (Exception e) {
				ServiceUtil.log(e.toString());
			}
		}
		instance = null;
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		instance = this;
		
		tts = new TextToSpeech(this, this);
		ServiceUtil.log("created TTS");

	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}



	@Override
	public void onInit(int status) {
		ServiceUtil.log("onInit");
		// ready ends up true even when initialization fails, so waiting threads stop polling and
		// call speakNow either way.
		ready = false;

		if (status == TextToSpeech.SUCCESS) {
			// Falls back to US English when the device language is missing or unsupported.
			int result = tts.setLanguage(Locale.getDefault());
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				tts.setLanguage(Locale.US);
			}
		} else {
			ServiceUtil.log("TTS Init failed! " + status);
		}

		ServiceUtil.log("onInit Done");
		ready = true;

	}
}

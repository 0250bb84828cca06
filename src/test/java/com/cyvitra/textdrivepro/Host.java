/*
 * Fakes the device around the app under test. It sets which services ActivityManager reports as
 * running and brings up the speech manager with an engine already initialised. It also registers a
 * contacts provider that knows one number, and polls for results that arrive on other threads.
 * Tests call these helpers in setUp, so the app's running-service checks and contact lookups see
 * the fakes.
 */
package com.cyvitra.textdrivepro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Sets up the phone that the app runs on: running services, the speech engine, contacts. */
final class Host {

	/**
	 * Replaces the whole list on each call, so a later call with fewer classes drops the earlier
	 * ones. Component names are built against the given context's package.
	 */
	static void running(Context context, Class<?>... services) {
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
		for (Class<?> service : services) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(context, service);
			list.add(info);
		}
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}

	/** Creates TTSManager as the system would and lets its engine finish initialising. */
	static ShadowTextToSpeech startTts() {
		Robolectric.buildService(TTSManager.class).create();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Calls the engine's init listener with SUCCESS by hand, so the manager sees its engine as
		// ready.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return shadowOf(tts);
	}

	/**
	 * Polls up to 100 times at 100 ms, about ten seconds, then checks once more so that a timeout
	 * fails on the condition's final state.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	static void addContacts() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/** The contacts: +15551234567 is Alice. */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Matches only on the last path segment. A lookup ending in +15551234567 gets one row
		 * holding one value in the first projected column, and any other number gets an empty
		 * cursor.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getLastPathSegment().equals("+15551234567")) cursor.addRow(new Object[] {"Alice"});
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}

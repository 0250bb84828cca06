/*
 * Checks the options screen under Robolectric. The localSet preference sets the language of its
 * titles, and the share entry launches a chooser around a plain-text send intent. A language
 * change rebuilds the screen. Presets follow the edits made while the screen is alive. Tests edit
 * the default SharedPreferences directly and read the results back from the screen, the preset
 * files or the same preferences.
 */
package com.cyvitra.textdrivepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	private Application app;
	private SharedPreferences preferences;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * Wraps the deprecated PreferenceActivity lookup, so the warning suppression sits in one
	 * place.
	 */
	@SuppressWarnings("deprecation")
	private static Preference find(PreferenceActivity activity, String key) {
		return activity.findPreference(key);
	}

	@Test
	public void optionsShowTheChosenLanguageAndShare() {
		preferences.edit().putString("localSet", "2").apply();
		Preferences activity = Robolectric.buildActivity(Preferences.class).setup().get();
		assertEquals("שפה", find(activity, "localSet").getTitle());

		Preference share = find(activity, "share");
		// The click listener is called directly rather than through the list view; the chooser
		// then carries the send intent in EXTRA_INTENT.
		share.getOnPreferenceClickListener().onPreferenceClick(share);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("TextDrive - No Texting While Driving", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hello, I'm using TextDrive"));
	}

	@Test
	public void changingTheLanguageRecreatesTheScreen() {
		ActivityController<Preferences> controller = Robolectric.buildActivity(Preferences.class).setup();
		Preferences before = controller.get();
		assertEquals("Language", find(before, "localSet").getTitle());

		preferences.edit().putString("localSet", "2").commit();
		// Idling the main looper runs the recreation queued by the language change, after which
		// the controller holds the new instance.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(before.isDestroyed());
		assertEquals("שפה", find(controller.get(), "localSet").getTitle());
	}

	@Test
	public void presetsSaveEveryChangeAndLoadTheChosenOne() {
		// The screen is set up first so that it exists while the edits below are made; the
		// urgentcalls change is then expected to be found in the preset file named "1".
		Robolectric.buildActivity(Preferences.class).setup();
		preferences.edit().putBoolean("urgentcalls", true).commit();
		preferences.edit().putString("message", "On the road").commit();
		assertTrue(new PresetStore(app).findPreset("1").urgentCalls);

		// Switching currentPreset to "2" leaves urgentcalls true. Edits made under "2" then leave
		// preset "1" alone, and switching back restores its saved values.
		preferences.edit().putString("currentPreset", "2").commit();
		assertTrue(preferences.getBoolean("urgentcalls", false));

		preferences.edit().putBoolean("urgentcalls", false).putString("message", "Busy").commit();
		preferences.edit().putString("currentPreset", "1").commit();
		assertTrue(preferences.getBoolean("urgentcalls", false));
		assertEquals("On the road", preferences.getString("message", null));
	}
}

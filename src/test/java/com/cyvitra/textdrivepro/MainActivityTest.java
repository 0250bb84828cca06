/*
 * Builds MainActivity and its side screens under Robolectric, then checks what the user sees and
 * what gets started. Covered are the first-launch language chosen from the locale qualifier,
 * button images, the permission request, and what each button opens. Also covered are driving mode
 * on and off with its sound, ongoing notification and dialog, replay of the last message, and the
 * rate prompt's launch-count and day thresholds. Tests pass state to the app through default
 * SharedPreferences, the apprater file and Robolectric shadows, and tearDown clears the static
 * speech manager.
 */
package com.cyvitra.textdrivepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Application app;
	private SharedPreferences preferences;

	@Before
	public void setUp() {
		// Every media source reports a 100 ms length and no preparation delay, so the click sound
		// can be prepared and started within the test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		app = RuntimeEnvironment.getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@After
	public void tearDown() {
		TTSManager.instance = null;
	}

	/**
	 * Returns the drawable resource id the button's image was created from, so tests can compare
	 * it with R.drawable constants.
	 */
	private static int image(Activity activity, int id) {
		return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks the view, then takes the next started activity off the shadow's queue and returns its
	 * class. If nothing was started, classOf fails on the null intent.
	 */
	private Class<?> click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return classOf(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Resolves the intent's explicit component to a Class. A class that cannot be found becomes an
	 * AssertionError, so the test fails without declaring a checked exception.
	 */
	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void firstLaunchPicksEnglishAsksForPermissionsAndStartsSpeech() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// A first launch under en-US stores language "1"; the iw-IL test below expects "2".
		assertEquals("1", preferences.getString("localSet", null));
		assertEquals(R.drawable.button1, image(activity, R.id.imageButton));
		assertEquals(R.drawable.button5, image(activity, R.id.imageButton4));
		assertEquals(R.drawable.button4, image(activity, R.id.imageButton6));
		// All eight permissions go out in one request on first launch.
		assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
		assertEquals(TTSManager.class, classOf(shadowOf(app).getNextStartedService()));
		assertEquals(About.class, click(activity, R.id.imageButton8));
		assertEquals(Help.class, click(activity, R.id.imageButton7));
		assertEquals(Preferences.class, click(activity, R.id.imageButton3));
	}

	@Test
	@Config(qualifiers = "iw-rIL")
	public void firstLaunchInIsraelPicksHebrew() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("2", preferences.getString("localSet", null));
		assertEquals(R.drawable.buttonheb2, image(activity, R.id.imageButton2));
		assertEquals(AboutHeb.class, click(activity, R.id.imageButton8));
		assertEquals(HelpHeb.class, click(activity, R.id.imageButton7));
	}

	@Test
	public void backClosesAboutAndHelp() {
		for (Class<? extends Activity> screen : Arrays.asList(About.class, AboutHeb.class, Help.class, HelpHeb.class)) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(screen.getName(), activity.isFinishing());
		}
	}

	@Test
	public void laterLaunchFollowsLocalSetAndRestoresActiveLook() {
		// Setting my_first_time to false skips the first-launch path, so the stored language "2"
		// and the active state decide the look. The driving service is reported running alongside.
		preferences.edit().putBoolean("my_first_time", false).putString("localSet", "2")
				.putString("rememberState", "active").apply();
		Host.running(app, TextDriveService.class);

		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(R.drawable.activeheb1, image(activity, R.id.imageButton));
		assertEquals("active", preferences.getString("rememberState", null));
	}

	@Test
	public void activateAndDeactivateDrivingMode() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Dropping the services started during setup means the two reads below see only what the
		// activation click starts, in order.
		shadowOf(app).clearStartedServices();
		// readEverything is on, so activation is expected to also start the parser service and
		// show the listener-access dialog.
		preferences.edit().putBoolean("readEverything", true).apply();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		activity.findViewById(R.id.imageButton2).performClick();

		MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertEquals("active", preferences.getString("rememberState", null));
		Notification notification = shadowOf(notifications).getNotification(0);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class, classOf(tap));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
		assertEquals(TextDriveService.class, classOf(shadowOf(app).getNextStartedService()));
		assertEquals(ParserService.class, classOf(shadowOf(app).getNextStartedService()));
		assertEquals(R.drawable.active2, image(activity, R.id.imageButton2));

		// Confirming the dialog is expected to open the notification-listener settings and to
		// store granted as true.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(preferences.getBoolean("granted", false));

		// A second click on the same button turns driving mode off: the notification is removed
		// and both services are stopped in the order they were started.
		activity.findViewById(R.id.imageButton2).performClick();

		assertNull(shadowOf(notifications).getNotification(0));
		assertEquals("notactive", preferences.getString("rememberState", null));
		assertEquals(TextDriveService.class, classOf(shadowOf(app).getNextStoppedService()));
		assertEquals(ParserService.class, classOf(shadowOf(app).getNextStoppedService()));
		assertEquals(R.drawable.button2, image(activity, R.id.imageButton2));
	}

	@Test
	public void muteKeepsTheClickSoundOff() {
		// With MuteOnOff set, the click-sound player is never started, yet activation still goes
		// through.
		preferences.edit().putBoolean("MuteOnOff", true).apply();
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		activity.findViewById(R.id.imageButton2).performClick();

		MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
		assertFalse(ShadowMediaPlayer.State.STARTED == shadowOf(player).getState());
		assertEquals("active", preferences.getString("rememberState", null));
	}

	@Test
	public void hearAgainSpeaksTheLastMessage() throws InterruptedException {
		preferences.edit().putString("lastMessage", "Message from Alice: hello").apply();
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The speech manager is started and marked running only after the activity exists, before
		// the replay button is clicked.
		ShadowTextToSpeech tts = Host.startTts();
		Host.running(app, TTSManager.class);

		activity.findViewById(R.id.imageButton).performClick();

		Host.waitFor(() -> tts.getSpokenTextList().contains("Message from Alice: hello"));
	}

	@Test
	public void ratePromptShowsOnTheSixthLaunchAfterThreeDays() {
		SharedPreferences rater = app.getSharedPreferences("apprater", 0);
		// Four earlier launches with the first one four days back: the first setup is the fifth
		// launch and shows nothing, and the second is the sixth and shows the prompt.
		rater.edit().putLong("launch_count", 4).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86400000L).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());

		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The prompt's buttons are found by child position in its content layout. Index 1 opens
		// the store listing and index 3 sets dontshowagain.
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		layout.getChildAt(1).performClick();
		assertEquals("market://details?id=com.example.textdrive", shadowOf(app).getNextStartedActivity().getDataString());
		layout.getChildAt(3).performClick();
		assertTrue(rater.getBoolean("dontshowagain", false));
	}

	@Test
	public void ratePromptWaitsThreeDays() {
		// Five earlier launches but only two days since the first, so the sixth launch is still
		// short of the day threshold and no dialog appears.
		app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 5)
				.putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 86400000L).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}
}

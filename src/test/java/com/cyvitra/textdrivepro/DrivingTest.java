/*
 * Tests the SMS and notification paths while the stored state is active. setUp puts the app in
 * driving mode, installs the fake contacts, starts the speech manager and the driving service, and
 * reports both as running. SMS tests turn hex PDUs into bytes, broadcast them as SMS_RECEIVED and
 * check the reply sent through the shadow SmsManager, the spoken lines and the lastMessage
 * preference. Notification tests call ParserService.onNotificationPosted directly with
 * StatusBarNotifications built in the test. Speech happens off the test thread, so checks either
 * poll with Host.waitFor or sleep before asserting.
 */
package com.cyvitra.textdrivepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** Incoming SMS and messaging-app notifications while driving mode is on. */
@RunWith(RobolectricTestRunner.class)
public class DrivingTest {
	/**
	 * Hex text of one PDU; hex() turns it into the byte array that deliverSms places in the pdus
	 * extra.
	 */
	private static final String PDU = "00040B915155214365F700005210217132540005E8329BFD06";
	/** "hello " and "there", the two parts of one long text. */
	private static final String[] LONG_PDUS = {
			"00440B915155214365F70000521021713254000D0500032A0201D06536FB0D02",
			"00440B915155214365F70000521021713254000C0500032A0202E8E8B2BC0C"};

	private Application app;
	private SharedPreferences preferences;
	private ShadowTextToSpeech tts;
	private ShadowSmsManager sms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(app);
		preferences.edit().putString("rememberState", "active").apply();
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		Host.addContacts();
		tts = Host.startTts();
		Robolectric.buildService(TextDriveService.class).create();
		Host.running(app, TextDriveService.class, TTSManager.class);
		sms = shadowOf(SmsManager.getDefault());
		// Clearing the shadow's last-sent record means a null read later shows that no SMS went
		// out during this test.
		sms.clearLastSentTextMessageParams();
	}

	@After
	public void tearDown() {
		TextDriveService.instance = null;
		TTSManager.instance = null;
	}

	/**
	 * Builds the same broadcast the system sends for SMS: each hex PDU becomes one byte[] element
	 * of the pdus extra, and the format extra names 3GPP. It then idles the main looper so
	 * receivers run before it returns.
	 */
	private void deliverSms(String... pdus) {
		Object[] parts = new Object[pdus.length];
		for (int i = 0; i < pdus.length; i++) parts[i] = hex(pdus[i]);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", parts);
		intent.putExtra("format", "3gpp");
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits for exactly two new spoken lines, the header and the body. They are counted from the
	 * list size taken before delivery, so lines spoken earlier in the same test don't count.
	 */
	private void receiveSms(String... pdus) throws InterruptedException {
		int spoken = tts.getSpokenTextList().size();
		deliverSms(pdus);
		Host.waitFor(() -> tts.getSpokenTextList().size() == spoken + 2);
	}

	/**
	 * Reads two hex digits per byte, e.g. "E8" parses to 232 and casts to -24. Because the length
	 * is halved with integer division, an odd trailing digit is dropped.
	 */
	private static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	@Test
	public void smsIsAnsweredAndReadAloud() throws InterruptedException {
		receiveSms(PDU);

		assertEquals("+15551234567", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Hello, I'm driving, speak to you in a bit.", sms.getLastSentTextMessageParams().getText());
		assertEquals(2, tts.getSpokenTextList().size());
		assertEquals("Message from Alice: ", tts.getSpokenTextList().get(0));
		assertEquals("hello", tts.getSpokenTextList().get(1));
		assertEquals("Message from: Alice: hello", preferences.getString("lastMessage", null));
	}

	@Test
	public void autoReplyGoesOncePerNumberOnlyWithSROnce() throws InterruptedException {
		// With SROnce left unset, the second identical SMS gets no reply. Setting SROnce to false
		// lets the third one be answered again.
		receiveSms(PDU);
		sms.clearLastSentTextMessageParams();
		receiveSms(PDU);
		assertNull(sms.getLastSentTextMessageParams());

		preferences.edit().putBoolean("SROnce", false).apply();
		receiveSms(PDU);
		assertEquals("+15551234567", sms.getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void aLongTextInPartsIsReadAndSavedAsOne() throws InterruptedException {
		receiveSms(LONG_PDUS);
		// The sleep gives any extra speech for the second part time to show up, so the exact
		// two-item list proves the parts were joined.
		Thread.sleep(1500);

		assertEquals(Arrays.asList("Message from Alice: ", "hello there"), tts.getSpokenTextList());
		assertEquals("Message from: Alice: hello there", preferences.getString("lastMessage", null));
	}

	@Test
	public void nothingHappensWhileNotActive() throws InterruptedException {
		preferences.edit().putString("rememberState", "notactive").apply();
		deliverSms(PDU);
		// With nothing to wait for, a fixed pause lets any stray speech or reply appear before the
		// test asserts that none happened.
		Thread.sleep(1500);

		assertNull(sms.getLastSentTextMessageParams());
		assertTrue(tts.getSpokenTextList().isEmpty());
	}

	/**
	 * Builds a posted notification that carries only the title and text extras, with id 1, under
	 * the current user.
	 */
	private static StatusBarNotification posted(String packageName, String title, String text) {
		Notification notification = new Notification();
		notification.extras.putString(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification,
				Process.myUserHandle(), null, 0);
	}

	@Test
	public void messagingAppsAndEmailAreReadAloudAtTheChosenRate() throws InterruptedException {
		// A TTSSpeed of "3" is expected to reach the engine as a rate of 150 in its parameters,
		// read from the last TextToSpeech instance through reflection.
		preferences.edit().putBoolean("readEverything", true).putString("TTSSpeed", "3").apply();
		ParserService parser = Robolectric.buildService(ParserService.class).create().get();

		// Title-only posts with no text are not spoken, and the unlisted package is ignored, which
		// leaves two spoken lines in posting order.
		parser.onNotificationPosted(posted("com.whatsapp", "WhatsApp", null));
		parser.onNotificationPosted(posted("com.google.android.gm", "Gmail", null));
		parser.onNotificationPosted(posted("com.whatsapp", "Bob", "on my way"));
		parser.onNotificationPosted(posted("com.google.android.gm", "Carol", "Lunch"));
		parser.onNotificationPosted(posted("com.example.game", "Score", "100"));

		Host.waitFor(() -> tts.getSpokenTextList().size() == 2);
		assertEquals("Bob, on my way", tts.getSpokenTextList().get(0));
		assertEquals("new email from Carol, subject: Lunch", tts.getSpokenTextList().get(1));
		Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
		assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
	}

	@Test
	public void notificationsAreSilentWithoutReadEverythingOrSpeech() throws InterruptedException {
		ParserService parser = Robolectric.buildService(ParserService.class).create().get();
		// The first post is silent because readEverything is off; the second is silent because
		// TTSOnOff is false even though reading is on.
		parser.onNotificationPosted(posted("com.whatsapp", "Bob", "on my way"));

		preferences.edit().putBoolean("readEverything", true).putBoolean("TTSOnOff", false).apply();
		parser.onNotificationPosted(posted("com.whatsapp", "Bob", "on my way"));
		Thread.sleep(300);

		assertTrue(tts.getSpokenTextList().isEmpty());
	}
}

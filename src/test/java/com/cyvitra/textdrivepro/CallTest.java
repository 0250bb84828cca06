/*
 * Runs the call-rejection path under Robolectric. setUp turns on declining calls and driving mode,
 * starts the speech and driving services and marks both as running. Each test rings a number
 * through a PHONE_STATE broadcast. It then checks how many calls the shadowed phone service ended,
 * the reply SMS and the spoken announcement. endedCalls is static and the receiver, service and
 * speech manager also keep static state, so setUp zeroes the counter and tearDown clears those
 * statics.
 */
package com.cyvitra.textdrivepro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import com.android.internal.telephony.ITelephony;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** Rejected calls while driving mode is on; the phone service is a fake that counts ended calls. */
@RunWith(CallTest.Runner.class)
@Config(shadows = CallTest.PhoneShadow.class)
public class CallTest {

	/** Loads the app's own ITelephony, which has endCall(), in place of the platform's. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		/**
		 * Keeping ITelephony out of Robolectric's instrumented class loader lets the test's own
		 * interface, the one with endCall(), be loaded, so the shadow below can return a lambda of
		 * that type.
		 */
		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquireClass("com.android.internal.telephony.ITelephony").build();
		}
	}

	static int endedCalls;

	@Implements(TelephonyManager.class)
	public static class PhoneShadow extends ShadowTelephonyManager {
		@Implementation
		protected static ITelephony getITelephony() {
			// Each endCall() bumps the shared counter and then reports success, because the
			// counter is positive after the increment.
			return () -> ++endedCalls > 0;
		}
	}

	private Application app;
	private ShadowTelephonyManager phone;
	private ShadowTextToSpeech tts;

	@Before
	public void setUp() {
		endedCalls = 0;
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_CONTACTS);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("declinephonecalls", true)
				.putString("rememberState", "active").apply();
		Host.addContacts();
		tts = Host.startTts();
		Robolectric.buildService(TextDriveService.class).create();
		Host.running(app, TextDriveService.class, TTSManager.class);
		phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@After
	public void tearDown() {
		// Resets the static state held by the receiver, the service and the speech manager, so
		// each test starts only from what its own setUp built.
		ReflectionHelpers.setStaticField(IncomingCallReceiver.class, "callStateListener", null);
		TextDriveService.instance = null;
		TTSManager.instance = null;
	}

	private void ring(String number) {
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		// Idling the main looper delivers the broadcast and any work it posts before the
		// assertions read the counter.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ringingCallIsRejectedAnsweredAndAnnounced() throws InterruptedException {
		ring("+15551234567");

		assertEquals(1, endedCalls);
		assertEquals("+15551234567", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		Host.waitFor(() -> tts.getSpokenTextList().contains("Call rejected from: Alice"));
	}

	@Test
	public void hiddenNumberIsRejectedAndAnnouncedAsHidden() throws InterruptedException {
		ring("");

		assertEquals(1, endedCalls);
		Host.waitFor(() -> tts.getSpokenTextList().contains("Call rejected from a hidden number"));
	}

	@Test
	public void urgentCallerGetsThroughOnTheFourthCall() throws InterruptedException {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("urgentcalls", true).apply();
		for (int call = 1; call <= 4; call++) {
			// Going back to idle between rings makes each pass a new incoming call rather than the
			// same ring repeated.
			phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
			ring("+15551234567");
		}

		// With urgent calls on, the first three rings are ended and announced and the fourth is
		// let through: three ended calls and three spoken lines.
		assertEquals(3, endedCalls);
		Host.waitFor(() -> tts.getSpokenTextList().size() == 3);
	}
}

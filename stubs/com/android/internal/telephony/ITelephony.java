/*
 * Stand-in for the platform's hidden phone-service interface, which the SDK does not expose.
 * Only the member that CallStateListener calls is declared; on a phone the system's own
 * ITelephony is used.
 */
package com.android.internal.telephony;

public interface ITelephony {
	/**
	 * The platform interface has many methods. This single one allows lambdas.
	 */
	boolean endCall();
}

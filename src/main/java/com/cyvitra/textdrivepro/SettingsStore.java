package com.cyvitra.textdrivepro;

import java.io.Serializable;

/**
 * One preset of the options screen; Preferences maps each field to a preference key.
 */
class SettingsStore implements Serializable {
	/**
	 * Also the name of the file PresetStore writes this preset to.
	 */
	String fileName;
	boolean callersName;
	boolean declinePhoneCalls;
	boolean readEverything;
	boolean urgentCalls;
	String message;
	boolean muteOnOff;
	boolean sendersName;
	boolean autoReply;
	boolean replyOnce;
	String ttsSpeed;
	boolean ttsOnOff;
}

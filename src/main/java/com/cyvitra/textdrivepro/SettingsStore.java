package com.cyvitra.textdrivepro;

import java.io.Serializable;

/**
 * One preset of the options screen; Preferences maps each field to a preference key.
 */
class SettingsStore implements Serializable {
	String fileName;
	boolean vibrate;
	boolean soundEnabled;
	boolean keepScreenOn;
	boolean wordWrap;
	String lastPath;
	boolean firstRun;
	boolean showHints;
	boolean autoSave;
	boolean darkMode;
	String fontName;
	boolean fullScreen;
}

package com.cyvitra.textdrivepro;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps each preset in the app's private storage, in a file named by the preset's fileName.
 */
class PresetStore {
	private Context context;

	PresetStore(Context context) {
		this.context = context;
	}

	void savePreset(SettingsStore preset) {
		// Replaces the whole file. A failed write is only logged, so callers cannot tell it
		// failed.
		try (ObjectOutputStream out = new ObjectOutputStream(
				context.openFileOutput(preset.fileName, Context.MODE_PRIVATE))) {
			out.writeObject(preset);
		} catch (Exception e) {
			ServiceUtil.log(e.toString());
		}
	}

	/**
	 * Gives null when the file is missing or cannot be read as a preset.
	 */
	SettingsStore findPreset(String fileName) {
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
			return (SettingsStore) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}

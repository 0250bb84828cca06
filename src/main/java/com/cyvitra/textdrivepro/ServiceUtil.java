/*
 * Small static helpers. log writes debug lines under one fixed tag. isServiceRunning asks
 * ActivityManager for every running service and compares each one's class name with the given
 * class's fully qualified name.
 */
package com.cyvitra.textdrivepro;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

class ServiceUtil {

	static void log(String message) {
		Log.d("TextDrive", message);
	}

	static boolean isServiceRunning(Class<?> serviceClass, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}

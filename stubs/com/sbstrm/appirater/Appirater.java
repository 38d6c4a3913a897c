// Stand-in for the Appirater rating prompt, which no reachable registry serves. It only counts
// launches in the app's SharedPreferences; it shows no prompt and contacts no store.
package com.sbstrm.appirater;

import android.content.Context;
import android.content.SharedPreferences;

public class Appirater {
	public static final String PREFS_NAME = "appirater";
	public static final String LAUNCH_COUNT = "launch_count";

	public static void appLaunched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		prefs.edit().putLong(LAUNCH_COUNT, prefs.getLong(LAUNCH_COUNT, 0) + 1).commit();
	}
}

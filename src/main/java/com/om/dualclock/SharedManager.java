/*
 * Persists placed widget ids as one comma-separated string in private SharedPreferences, and every
 * change rewrites the whole string with a synchronous commit. For example "3,7" becomes "3,7,9"
 * after adding 9, adding 7 again changes nothing, and removing 7 leaves "3,9".
 */
package com.om.dualclock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ids of the placed widgets in SharedPreferences as a comma-separated list, so that
 * DCService can redraw them.
 */
public class SharedManager {
	private static final String PREFS_NAME = "dualclock";
	private static final String KEY_WIDGET_IDS = "widget_ids";

	static void addWidgetIds(Context context, int widgetId) {
		for (int id : getPrefIDs(context)) {
			if (id == widgetId) return;
		}
		String ids = prefs(context).getString(KEY_WIDGET_IDS, "");
		save(context, ids.length() == 0 ? String.valueOf(widgetId) : ids + "," + widgetId);
	}

	static void removeWidgetIds(Context context, int widgetId) {
		StringBuilder sb = new StringBuilder();
		for (int id : getPrefIDs(context)) {
			if (id == widgetId) continue;
			if (sb.length() > 0) sb.append(',');
			sb.append(id);
		}
		// Removing the last id saves an empty string, which getPrefIDs reads as no ids.
		save(context, sb.toString());
	}

	static void removeAllWidgetIds(Context context) {
		prefs(context).edit().remove(KEY_WIDGET_IDS).commit();
	}

	/**
	 * The stored ids in the order they were added; an empty array when none is stored.
	 */
	static int[] getPrefIDs(Context context) {
		String ids = prefs(context).getString(KEY_WIDGET_IDS, "");
		// Guards the split: splitting an empty string yields one empty part, and parseInt would
		// throw on it.
		if (ids.length() == 0) return new int[0];
		String[] parts = ids.split(",");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = Integer.parseInt(parts[i]);
		}
		return result;
	}

	private static void save(Context context, String ids) {
		prefs(context).edit().putString(KEY_WIDGET_IDS, ids).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}

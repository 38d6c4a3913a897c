/*
 * Shared static helpers that let the tests act as launcher and system and read back the result.
 * Senders post broadcasts to the provider and idle the main looper so receivers have run before
 * they return. rows and store go through the ContentResolver as the app does, and text, shown,
 * image and digits read the widget's inflated views. Tests usually call enable first, which sets
 * the default zone and seeds the home row, then place a widget and read it.
 */
package com.om.dualclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.robolectric.RuntimeEnvironment;

/** The host's side of the tests: what the launcher and the system do, and reading what is shown. */
final class Host {
	/**
	 * A drawable's position in this list is the digit it draws, which digits relies on through
	 * indexOf.
	 */
	static final List<Integer> DIGITS = Arrays.asList(R.drawable.number_0, R.drawable.number_1, R.drawable.number_2,
			R.drawable.number_3, R.drawable.number_4, R.drawable.number_5, R.drawable.number_6, R.drawable.number_7,
			R.drawable.number_8, R.drawable.number_9);

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sends a widget broadcast, for the one widget id given if any, to the manifest's receiver. */
	static void toWidget(String action, int... widgetId) {
		Intent intent = new Intent(action).setClass(app(), DualClockAppWidgetProvider.class);
		// Only the first id is sent; further ids are ignored.
		if (widgetId.length > 0) intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId[0]);
		app().sendBroadcast(intent);
		idle();
	}

	/** Places the widget in the device zone: APPWIDGET_ENABLED to the provider. */
	static void enable(String deviceZone) {
		// Set before the broadcast because enabling seeds the home city from the default zone.
		TimeZone.setDefault(TimeZone.getTimeZone(deviceZone));
		toWidget(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each stored row as "city,gmt,dst,homezone,uniqueid", home row first. */
	static List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// homezone 1 sorts before 2, putting the home row first, and _id keeps insertion order
		// within a zone.
		try (Cursor c = app().getContentResolver().query(Const.DATA_URI, null, null, null, "homezone asc, _id asc")) {
			while (c.moveToNext()) {
				// Column 0 is skipped; with a null projection the columns come in table order.
				rows.add(c.getString(1) + "," + c.getInt(2) + "," + c.getInt(3) + "," + c.getInt(4) + "," + c.getInt(5));
			}
		}
		return rows;
	}

	/** Stores a row for the named city, as WCCities does. */
	static void store(String city, int dst, int homezone) {
		City.CityInfo info = new City(app()).findCity_objectByName(city);
		ContentValues values = new ContentValues();
		values.put("city", info.getName());
		values.put("gmt", info.getRawOffsetMillis());
		values.put("dst", dst);
		values.put("homezone", homezone);
		values.put("uniqueid", info.getUniqueID());
		app().getContentResolver().insert(Const.DATA_URI, values);
	}

	static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	static boolean shown(View widget, int id) {
		return widget.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static int image(View widget, int id) {
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The four digit images, e.g. "0930". */
	static String digits(View widget, int... ids) {
		StringBuilder sb = new StringBuilder();
		// A view whose image is not a digit adds -1, so the result no longer has four characters.
		for (int id : ids) sb.append(DIGITS.indexOf(image(widget, id)));
		return sb.toString();
	}

	/** Wall-clock hour and minute of the zone now, as the widget draws them. */
	static String clock(String zone, boolean is24) {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone(zone));
		int hour = now.get(Calendar.HOUR_OF_DAY);
		// Maps 0 to 12 and 13-23 to 1-11, so 00:05 gives "1205" and 13:07 gives "0107".
		if (!is24) hour = hour % 12 == 0 ? 12 : hour % 12;
		return String.format("%02d%02d", hour, now.get(Calendar.MINUTE));
	}

	/** Redraws the widgets with updateClock and checks the clock, retrying across a minute change. */
	static void assertClock(View widget, String zone, boolean is24, int... ids) {
		for (int i = 0; ; i++) {
			String before = clock(zone, is24);
			DualClockAppWidgetProvider.updateClock(app(), AppWidgetManager.getInstance(app()));
			String shown = digits(widget, ids);
			// If the minute changed between reading the expected value and the redraw, e.g. 09:59
			// to 10:00, the widget may show either time, so it tries again; the third try asserts
			// regardless.
			if (before.equals(clock(zone, is24)) || i == 2) {
				assertEquals(zone, before, shown);
				return;
			}
		}
	}

	/**
	 * Caps the provider's database at its current size (SQLite keeps no less), then fills the table
	 * with short rows until SQLite reports it full, so that the next write of a row fails with
	 * SQLiteFullException.
	 */
	static void fillDatabase(String table, ContentValues filler) {
		SQLiteDatabase db;
		try (ContentProviderClient client = app().getContentResolver().acquireContentProviderClient(Const.PROVIDER_AUTHORITY)) {
			// The database is reached through the provider's own helper, which hands back the same
			// open database, so the cap applies to the connection the provider writes with.
			db = ((DataContentProvider) client.getLocalContentProvider()).mOpenHelper.getWritableDatabase();
		}
		db.setMaximumSize(1);
		try {
			while (true) db.insertOrThrow(table, null, filler);
		} catch (SQLiteFullException full) {
			// full: the next row of this size or larger cannot be stored
		}
	}

	private Host() {
	}
}

/*
 * Exercises DualClockAppWidgetProvider as a host would, through Host's broadcasts and the
 * Robolectric widget manager. Enabling seeds one home row from the device zone and starts
 * DCService. Placing a widget registers its id in SharedManager and draws it, and updateClock
 * redraws after settings or rows change. Deleting and disabling forget the ids and stop the
 * service, and a full database on enable shows a toast and stores nothing.
 */
package com.om.dualclock;

import static com.om.dualclock.Host.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));

	private int place() {
		// createWidget has the provider draw the new id into the main layout; getViewFor reads the
		// view back.
		return widgets.createWidget(DualClockAppWidgetProvider.class, R.layout.main);
	}

	private static void hours(String setting) {
		Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, setting);
	}

	private static String date(String zone) {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone(zone));
		// The zone's year, month and day go into a Date in the default zone, so the app's date
		// format prints that zone's calendar day; the deprecated constructor takes the year minus
		// 1900.
		return DateFormat.getDateFormat(app()).format(new Date(now.get(Calendar.YEAR) - 1900, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)));
	}

	@Test
	public void enablingSeedsTheDeviceZonesCityOnceAndStartsTheService() {
		enable("Europe/Paris");
		assertEquals(Collections.singletonList("Paris,3600000,-1,1,27"), rows());
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(DCService.START, start.getAction());
		assertEquals(DCService.class.getName(), app().getPackageManager().resolveService(start, 0).serviceInfo.name);

		enable("Asia/Tokyo");
		// A second enable keeps the existing row, even in another zone.
		assertEquals(Collections.singletonList("Paris,3600000,-1,1,27"), rows());
	}

	@Test
	public void enablingWithoutACityInTheZoneIdFallsBack() {
		enable("GMT");
		// "GMT" names no city, so the fallback picks London, at offset 0.
		assertEquals(Collections.singletonList("London,0,-1,1,23"), rows());
		// A null selection deletes every row, so the next enable seeds again.
		app().getContentResolver().delete(Const.DATA_URI, null, null);
		enable("Etc/UTC");
		assertEquals(Collections.singletonList("Kolkata,19800000,-1,1,45"), rows());
	}

	@Test
	public void placedWidgetShowsTheHomeClockAndKeepsItsId() {
		enable("Europe/Paris");
		hours("12");
		int id = place();
		// Placing the widget stored just its id.
		assertArrayEquals(new int[] {id}, SharedManager.getPrefIDs(app()));
		View widget = widgets.getViewFor(id);
		assertEquals("Paris", text(widget, R.id.HomeZone));
		assertEquals(date("Europe/Paris"), text(widget, R.id.HomeZoneDate));
		assertClock(widget, "Europe/Paris", false, R.id.HomeZone_Hour_First, R.id.HomeZone_Hour_Second, R.id.HomeZone_Minute_First, R.id.HomeZone_Minute_Second);
		int hour = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris")).get(Calendar.HOUR_OF_DAY);
		// Before noon, the 12-hour mark reads AM.
		assertEquals(hour < 12 ? "AM" : "PM", text(widget, R.id.HomeZoneAmPm));
		assertTrue(shown(widget, R.id.HomeZoneAmPm));
		// With the seeded dst of -1, the DST mark follows whether Paris is in daylight time now.
		assertEquals(TimeZone.getTimeZone("Europe/Paris").inDaylightTime(new Date()), shown(widget, R.id.HomeZone_DST));
		// With no second row, the sub layout shows and the main second-zone layout is hidden.
		assertTrue(shown(widget, R.id.secondZoneSub));
		assertFalse(shown(widget, R.id.secondZoneMain));

		hours("24");
		assertClock(widget, "Europe/Paris", true, R.id.HomeZone_Hour_First, R.id.HomeZone_Hour_Second, R.id.HomeZone_Minute_First, R.id.HomeZone_Minute_Second);
		assertFalse(shown(widget, R.id.HomeZoneAmPm));

		ContentValues dst = new ContentValues();
		dst.put("dst", 2);
		// A null selection sets dst on every row, which here is the home row only.
		app().getContentResolver().update(Const.DATA_URI, dst, null, null);
		DualClockAppWidgetProvider.updateClock(app(), AppWidgetManager.getInstance(app()));
		assertTrue(shown(widget, R.id.HomeZone_DST));
		// dst 2 selects the summer_time_02 image for the mark.
		assertEquals(R.drawable.widget_dual_clock_summer_time_02, image(widget, R.id.HomeZone_DST));

		dst.put("dst", 0);
		app().getContentResolver().update(Const.DATA_URI, dst, null, null);
		DualClockAppWidgetProvider.updateClock(app(), AppWidgetManager.getInstance(app()));
		// dst 0 hides the mark even while Paris is in daylight time.
		assertFalse(shown(widget, R.id.HomeZone_DST));
	}

	@Test
	public void secondCityShowsBesideTheHomeCity() {
		enable("Europe/Paris");
		store("Tokyo", 2, 2);
		hours("24");
		View widget = widgets.getViewFor(place());
		assertEquals("Paris", text(widget, R.id.HomeZone));
		assertEquals("Tokyo", text(widget, R.id.SecondZone));
		// Etc/GMT-11 is UTC+11, because the POSIX sign is reversed, matching Tokyo's nine hours
		// plus dst 2.
		assertEquals(date("Etc/GMT-11"), text(widget, R.id.SecondZoneDate));
		// With a second row the roles flip: main shows and sub hides.
		assertTrue(shown(widget, R.id.secondZoneMain));
		assertFalse(shown(widget, R.id.secondZoneSub));
		assertTrue(shown(widget, R.id.SecondZone_DST));
		assertEquals(R.drawable.widget_dual_clock_summer_time_02, image(widget, R.id.SecondZone_DST));
		assertClock(widget, "Europe/Paris", true, R.id.HomeZone_Hour_First, R.id.HomeZone_Hour_Second, R.id.HomeZone_Minute_First, R.id.HomeZone_Minute_Second);
		// Tokyo (GMT+9) with DST 2 is shown two hours on.
		assertClock(widget, "Etc/GMT-11", true, R.id.SecondZone_Hour_First, R.id.SecondZone_Hour_Second, R.id.SecondZone_Minute_First, R.id.SecondZone_Minute_Second);
	}

	@Test
	public void tappingAClockOpensThePickerForItsZone() {
		enable("Europe/Paris");
		View widget = widgets.getViewFor(place());
		widget.findViewById(R.id.homeZoneLayout).performClick();
		assertPickerFor(shadowOf(app()).getNextStartedActivity(), "homezone", 1);
		widget.findViewById(R.id.secondZoneLayout).performClick();
		assertPickerFor(shadowOf(app()).getNextStartedActivity(), "secondzone", 2);
	}

	private static void assertPickerFor(Intent tap, String extra, int zone) {
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals(zone, tap.getIntExtra(extra, 0));
		// The tap intent is given its type from the provider's getType, since the activity is
		// matched by data and type together.
		Intent typed = new Intent(tap).setDataAndType(tap.getData(), tap.resolveType(app()));
		assertEquals(WCCities.class.getName(), app().getPackageManager().resolveActivity(typed, 0).activityInfo.name);
	}

	@Test
	public void removingTheWidgetsForgetsThemAndStopsTheService() {
		enable("Europe/Paris");
		int first = place(), second = place();
		toWidget(AppWidgetManager.ACTION_APPWIDGET_DELETED, first);
		// Deleting one widget removes only its id.
		assertArrayEquals(new int[] {second}, SharedManager.getPrefIDs(app()));
		toWidget(AppWidgetManager.ACTION_APPWIDGET_DELETED, second);
		// Disabling after the last delete clears the list and stops DCService with the STOP
		// action.
		toWidget(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
		assertEquals(0, SharedManager.getPrefIDs(app()).length);
		Intent stop = shadowOf(app()).getNextStoppedService();
		assertEquals(DCService.STOP, stop.getAction());
		assertEquals(DCService.class.getName(), app().getPackageManager().resolveService(stop, 0).serviceInfo.name);
	}

	@Test
	public void fullDatabaseOnEnableShowsTheToast() {
		ContentValues sequence = new ContentValues();
		sequence.put("name", "x");
		sequence.put("seq", 0);
		// Filling sqlite_sequence rather than the city table leaves the city table empty, so the
		// seeding insert is the write that fails, and rows can be checked for none.
		fillDatabase("sqlite_sequence", sequence);
		enable("Europe/Paris");
		assertEquals("Not Enough Space in DualClock DataBase.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows().size());
	}
}

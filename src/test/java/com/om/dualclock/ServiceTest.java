/*
 * Runs DCService with one widget placed in Paris and checks which events make it redraw. Each
 * check writes a new home city straight into the provider, fires the event and expects the
 * widget's home name to follow. After the service is destroyed, the same event no longer redraws.
 * A locale change rewrites the names of stored rows from their unique ids.
 */
package com.om.dualclock;

import static com.om.dualclock.Host.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	private View widget;
	private ServiceController<DCService> service;

	@Before
	public void placeWidgetAndRunService() {
		enable("Europe/Paris");
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
		widget = widgets.getViewFor(widgets.createWidget(DualClockAppWidgetProvider.class, R.layout.main));
		// Starts the service from the intent the enable broadcast started, as the system would.
		service = Robolectric.buildService(DCService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
	}

	private static void storeHome(String city, int uniqueid) {
		ContentValues values = new ContentValues();
		values.put("city", city);
		values.put("uniqueid", uniqueid);
		// Only the home row changes, and only its city and uniqueid, so gmt and dst keep their
		// seeded values.
		app().getContentResolver().update(Const.DATA_URI, values, "homezone = 1", null);
	}

	private void assertRedrawnOn(Runnable event, String city, int uniqueid) {
		storeHome(city, uniqueid);
		event.run();
		idle();
		assertEquals(city, text(widget, R.id.HomeZone));
	}

	@Test
	public void timeAndCityEventsRedrawTheWidgetWhileTheServiceRuns() {
		assertRedrawnOn(() -> app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK)), "Tokyo", 56);
		assertRedrawnOn(() -> app().sendBroadcast(new Intent(DCService.ADD_CITY)), "Lima", 13);
		// A change to a system setting also triggers a redraw.
		assertRedrawnOn(() -> Settings.System.putString(app().getContentResolver(), "date_format", "yyyy-MM-dd"), "Cairo", 34);

		service.destroy();
		storeHome("Seoul", 55);
		app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		// Cairo was the last name drawn while the service ran.
		assertEquals("Cairo", text(widget, R.id.HomeZone));
	}

	@Test
	public void localeChangeRenamesRowsFromTheirUniqueId() {
		// The name is replaced but uniqueid 27 is kept, so the locale change restores "Paris" from
		// the id.
		storeHome("Pariisi", 27);
		app().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		idle();
		assertEquals(Collections.singletonList("Paris,3600000,-1,1,27"), rows());
	}
}

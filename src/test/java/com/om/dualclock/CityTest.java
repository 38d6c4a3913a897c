/*
 * Checks the City catalogue against the R.array.Cities resource through the Robolectric
 * application: array sizes and unique ids, lookups by name, raw offset and zone id, the two sorted
 * lists, and the GMT labels.
 */
package com.om.dualclock;

import static com.om.dualclock.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityTest {
	private final City city = new City(app());

	@Test
	public void catalogArraysLineUpAndEveryUniqueIdGivesBackItsCity() {
		String[] names = app().getResources().getStringArray(R.array.Cities);
		City.CityInfo[] all = city.getCitiesByRawOffset();
		assertEquals(names.length, all.length);
		assertEquals(names.length, city.getCitiesByName().length);
		for (int i = 0; i < all.length; i++) {
			assertNotNull(names[i], all[i]);
			// Entry i of getCitiesByRawOffset must carry unique id i and the i-th name of the
			// resource, so ids follow resource order.
			assertEquals(i, all[i].getUniqueID());
			assertEquals(names[i], city.findCityByUniqueID(all[i].getUniqueID()));
			// The stored offset is the zone's raw offset, without daylight saving.
			assertEquals(all[i].getTimeZone().getRawOffset(), all[i].getRawOffsetMillis());
		}
	}

	@Test
	public void lookupsByNameOffsetAndZone() {
		assertEquals("Europe/Paris", city.findCity_objectByName("Paris").getTimeZoneID());
		assertEquals("France", city.findCity_objectByName("Paris").getCountry());
		assertEquals(3600000, city.findOffsetByName("Paris"));
		// 19800000 ms is 5 h 30 min; one minute matches no city and gives an empty string rather
		// than null.
		assertEquals("Kolkata", city.findCityByOffset(19800000));
		assertEquals("", city.findCityByOffset(60000));
		assertEquals("Tokyo", city.findCityByTimezoneID("Asia/Tokyo", 0));
		// An unknown zone id falls back to matching the raw offset, 32400000 ms being 9 h; with
		// neither a zone match nor an offset match the result is empty.
		assertEquals("Seoul", city.findCityByTimezoneID("Asia/Unknown", 32400000));
		assertEquals("", city.findCityByTimezoneID("Asia/Unknown", 60000));
	}

	@Test
	public void namesSortAscendingAndGmtListLargestOffsetFirstKeepingNameOrder() {
		List<String> byName = city.getCitiesOrderByName();
		List<String> sorted = new ArrayList<String>(byName);
		Collections.sort(sorted);
		assertEquals(sorted, byName);

		List<ListItem> byGmt = city.setupCityListByGMT();
		// Kiritimati, at GMT+14, has the largest offset and comes first; the loop then requires
		// descending offsets, with ties in ascending label order.
		assertEquals("Kiritimati", byGmt.get(0).getTopLabel());
		for (int i = 1; i < byGmt.size(); i++) {
			ListItem a = byGmt.get(i - 1), b = byGmt.get(i);
			assertTrue(a.getRawoffset() > b.getRawoffset()
					|| a.getRawoffset() == b.getRawoffset() && a.getTopLabel().compareTo(b.getTopLabel()) < 0);
		}
		// citiesAt keeps list order, so this also checks that the five GMT+1 cities come
		// alphabetically.
		assertEquals(Arrays.asList("Berlin", "Lagos", "Madrid", "Paris", "Rome"), citiesAt(byGmt, 3600000));
	}

	private static List<String> citiesAt(List<ListItem> items, int rawOffset) {
		List<String> names = new ArrayList<String>();
		for (ListItem item : items) if (item.getRawoffset() == rawOffset) names.add(item.getTopLabel());
		return names;
	}

	@Test
	public void gmtLabelsForWholeNegativeAndHalfHourOffsets() {
		assertEquals("GMT+1", city.findCity_objectByName("Paris").getGMT());
		assertEquals("GMT+0", city.findCity_objectByName("London").getGMT());
		assertEquals("GMT-5", city.findCity_objectByName("New York").getGMT());
		assertEquals("GMT+5:30", city.findCity_objectByName("Kolkata").getGMT());
		assertEquals("GMT+5:45", city.findCity_objectByName("Kathmandu").getGMT());
		assertEquals("GMT-3:30", city.findCity_objectByName("St. John's").getGMT());
	}
}

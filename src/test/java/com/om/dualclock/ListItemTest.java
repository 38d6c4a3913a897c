/*
 * Round-trips a fully set ListItem through a Parcel and CREATOR, checking every field. It then
 * checks that getTime turns the restored millis into the same hour, minute and second as a
 * Calendar in the default zone.
 */
package com.om.dualclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.text.format.Time;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListItemTest {
	@Test
	public void everyParcelledFieldSurvivesAParcelAndGivesItsTime() {
		ListItem item = new ListItem("Paris / France", "GMT+1", 3600000, 27);
		item.bottomRightLabel = "right";
		item.homeZone = 2;
		item.mTimeInMillis = 1234567890123L;
		item.setDST(true);

		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		// Rewinds to the start; without it, reading would begin after the written data.
		parcel.setDataPosition(0);
		ListItem back = ListItem.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals(27, back.getId());
		assertEquals("Paris / France", back.getTopLabel());
		assertEquals("GMT+1", back.getBottomLabel());
		assertEquals("right", back.getBottomRightLabel());
		assertEquals(2, back.getHomeZone());
		assertEquals(1234567890123L, back.getTimeInMillis());
		assertTrue(back.getDST());
		assertEquals(3600000, back.getRawoffset());

		// The Calendar uses the default zone, so the check expects getTime to work in that zone
		// too.
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(1234567890123L);
		Time time = back.getTime();
		assertEquals(at.get(Calendar.HOUR_OF_DAY), time.hour);
		assertEquals(at.get(Calendar.MINUTE), time.minute);
		assertEquals(at.get(Calendar.SECOND), time.second);
	}
}

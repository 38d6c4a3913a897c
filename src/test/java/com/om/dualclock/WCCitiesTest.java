/*
 * Drives the WCCities picker as a widget tap opens it, with Paris seeded as home by the enable in
 * setup. Tests cover the name-sorted list with the stored city checked and scrolled to, prefix
 * search on city or country, the 100-character search limit, choosing a city and a DST row, the
 * back and enter keys, and the toast shown when the database is full. Choosing stores through the
 * provider, and rows reads the result back, so each assertion shows the stored row.
 */
package com.om.dualclock;

import static com.om.dualclock.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.sbstrm.appirater.Appirater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WCCitiesTest {
	@Before
	public void placeWidget() {
		enable("Europe/Paris");
	}

	/** Opens the picker with the intent of a widget tap on the zone's clock. */
	private static WCCities open(String extra, int zone) {
		// The extra's name and value say which zone is edited: homezone with 1, or secondzone with
		// 2.
		Intent tap = new Intent(Intent.ACTION_VIEW, DataContentProvider.INTENT_URI).putExtra(extra, zone);
		return Robolectric.buildActivity(WCCities.class, tap).setup().get();
	}

	private static ListView list(WCCities picker) {
		return (ListView) picker.findViewById(R.id.list);
	}

	private static List<String> labels(WCCities picker) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list(picker).getCount(); i++) {
			labels.add(((ListItem) list(picker).getItemAtPosition(i)).getTopLabel());
		}
		return labels;
	}

	private static void type(WCCities picker, String text) {
		((AutoCompleteTextView) picker.findViewById(R.id.wc_search_txt_find)).setText(text);
	}

	/** Taps the city's row, then the DST dialog's row. */
	private static void choose(WCCities picker, String city, int dstRow) {
		ListView list = list(picker);
		int position = labels(picker).indexOf(city);
		// performItemClick needs a row view, so one is built from the adapter for that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The stored dst is the row index minus one: row 0 gives -1, row 1 gives 0 and row 2 gives
		// 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(dstRow);
		idle();
	}

	@Test
	public void listsEveryCityByNameWithTheStoredCityChecked() {
		WCCities picker = open("homezone", 1);
		String[] cities = app().getResources().getStringArray(R.array.Cities);
		List<String> names = new ArrayList<String>();
		// Labels read "City / Country"; only the city part is compared with the resource names.
		for (String label : labels(picker)) names.add(label.split(" / ")[0]);
		List<String> sorted = new ArrayList<String>(Arrays.asList(cities));
		Collections.sort(sorted);
		assertEquals(sorted, names);

		int paris = names.indexOf("Paris");
		ListItem item = (ListItem) list(picker).getItemAtPosition(paris);
		assertEquals("Paris / France", item.getTopLabel());
		assertEquals("GMT+1", item.getBottomLabel());
		assertTrue(item.getSelected());
		// The first visible position is checked only after idling, since the list moves to Paris
		// only once queued work has run.
		idle();
		assertEquals(paris, list(picker).getFirstVisiblePosition());
	}

	@Test
	public void searchKeepsPrefixMatchesOfCityOrCountry() {
		WCCities picker = open("homezone", 1);
		// Matching ignores case and uses prefixes, so "pAR" keeps only Paris, while "AUSTR"
		// matches the country of five cities, listed by name.
		type(picker, "pAR");
		assertEquals(Collections.singletonList("Paris / France"), labels(picker));
		type(picker, "AUSTR");
		assertEquals(Arrays.asList("Adelaide / Australia", "Brisbane / Australia", "Darwin / Australia", "Perth / Australia",
				"Sydney / Australia"), labels(picker));
		type(picker, "Atlantis");
		// With no match, the list holds a single item labelled with the no_result string.
		assertEquals(Collections.singletonList(picker.getString(R.string.no_result)), labels(picker));
	}

	@Test
	public void searchTextIsCutTo100CharactersWithOneToast() {
		WCCities picker = open("homezone", 1);
		// 101 characters is one over the limit, so the box keeps 100 and shows one toast formatted
		// with 100.
		char[] text = new char[101];
		Arrays.fill(text, 'a');
		type(picker, new String(text));
		assertEquals(100, ((AutoCompleteTextView) picker.findViewById(R.id.wc_search_txt_find)).getText().length());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(picker.getString(R.string.max_input, 100), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void choosingACityStoresItForItsZoneAndClosesThePicker() {
		WCCities home = open("homezone", 1);
		choose(home, "Tokyo / Japan", 2);
		// Choosing for the home zone replaces the seeded Paris row rather than adding one.
		assertEquals(Collections.singletonList("Tokyo,32400000,1,1,56"), rows());
		assertTrue(home.isFinishing());
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// ADD_CITY is the action DCService redraws on.
		assertEquals(DCService.ADD_CITY, sent.get(sent.size() - 1).getAction());

		choose(open("secondzone", 2), "Lima / Peru", 0);
		assertEquals(Arrays.asList("Tokyo,32400000,1,1,56", "Lima,-18000000,-1,2,13"), rows());
		// A second choice for zone 2 replaces that zone's row.
		choose(open("secondzone", 2), "Kabul / Afghanistan", 1);
		assertEquals(Arrays.asList("Tokyo,32400000,1,1,56", "Kabul,16200000,0,2,42"), rows());
	}

	@Test
	public void backTellsAppiraterAndClosesWithoutSaving() {
		WCCities picker = open("homezone", 1);
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back counts as one Appirater launch in its preferences.
		assertEquals(1, app().getSharedPreferences(Appirater.PREFS_NAME, Context.MODE_PRIVATE).getLong(Appirater.LAUNCH_COUNT, 0));
		assertTrue(picker.isFinishing());
		assertEquals(Collections.singletonList("Paris,3600000,-1,1,27"), rows());
	}

	@Test
	public void enterHidesTheKeyboardAndFocusesTheList() {
		WCCities picker = open("homezone", 1);
		AutoCompleteTextView search = (AutoCompleteTextView) picker.findViewById(R.id.wc_search_txt_find);
		InputMethodManager keyboard = (InputMethodManager) picker.getSystemService(Context.INPUT_METHOD_SERVICE);
		search.requestFocus();
		keyboard.showSoftInput(search, 0);
		// Precondition: the keyboard is shown, so its hiding below is an effect of enter.
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertTrue(list(picker).hasFocus());
	}

	@Test
	public void fullDatabaseOnSaveShowsTheToast() {
		ContentValues filler = new ContentValues();
		filler.put("city", "x");
		filler.put("gmt", 0);
		// Short filler rows holding only city and gmt leave no room for the larger Tokyo row.
		fillDatabase(Const.TABLE_NAME, filler);
		WCCities picker = open("secondzone", 2);
		choose(picker, "Tokyo / Japan", 0);
		assertEquals("Not Enough Space in DualClock DataBase.", ShadowToast.getTextOfLatestToast());
		// The picker closes even though the save failed.
		assertTrue(picker.isFinishing());
	}
}

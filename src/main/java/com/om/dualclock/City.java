/*
 * Loads the app's city list from parallel string-array resources, pairs each city with its country
 * and time zone, and answers lookups by name, unique id, zone ID and raw offset. The constructor
 * fills mCitiesByRawOffset in resource order, plus two maps: one by name and one from unique id to
 * name. Every later method reads these. getCitiesByName builds a name-sorted array and stores it
 * in mCitiesByName, which setupCityListByGMT then re-sorts in place, so that call must come first.
 * The inner CityInfo holds one city and formats its offset as GMT text or hours.
 */
package com.om.dualclock;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;

@SuppressWarnings("all")
public class City {
	public final String TAG = "City";
	private CityInfo[] mCitiesByName;
	private CityInfo[] mCitiesByRawOffset;
	/**
	 * Keyed by city name, so if two resource entries share a name the later one replaces the
	 * earlier.
	 */
	public HashMap<String, CityInfo> cities = new HashMap<String, CityInfo>();
	public HashMap<Integer, String> citiesID = new HashMap<Integer, String>();

	public City(Context context) {
		loadCities(context);
		loadCitiesID(context);
	}

	public void loadCities(Context context) {
		// Cities, TimeZone and uniqueid are read as parallel arrays by position i; MappingTables
		// gives, for each i, the position of that city's country in Countries.
		String cities[] = context.getResources().getStringArray(R.array.Cities);
		String index[] = context.getResources().getStringArray(R.array.MappingTables);
		String countries[] = context.getResources().getStringArray(R.array.Countries);
		String timezone[] = context.getResources().getStringArray(R.array.TimeZone);
		String cityuniqueid[] = context.getResources().getStringArray(R.array.uniqueid);
		mCitiesByRawOffset = new CityInfo[cities.length];
		int i = 0;
		try {
			for (; i < mCitiesByRawOffset.length; i++) {
				String name = cities[i];
				int n = Integer.valueOf(index[i]);
				String country = countries[n];
				String timeZoneID = timezone[i];
				// getRawOffset is the standard offset without daylight saving, fixed here at load
				// time; for example, five and a half hours east is stored as 19800000.
				TimeZone tz = TimeZone.getTimeZone(timeZoneID);
				int raw_offset = tz.getRawOffset();
				CityInfo cityInfo = new CityInfo(name, country, timeZoneID, raw_offset, Integer.valueOf(cityuniqueid[i]));
				this.cities.put(name, cityInfo);
				mCitiesByRawOffset[i] = cityInfo;
			}

		} catch (IndexOutOfBoundsException e) {
			e.toString();
		} catch (Exception e) {
			e.toString();
		}

	}
	/**
	 * Keys are the uniqueid values, which stored rows hold. This must run after loadCities, which
	 * sizes mCitiesByRawOffset.
	 */
	public void loadCitiesID(Context context) {
		String cities[] = context.getResources().getStringArray(R.array.Cities);
		String cityuniqueid[] = context.getResources().getStringArray(R.array.uniqueid);
		for(int i=0;i<mCitiesByRawOffset.length;i++) {
			citiesID.put(Integer.valueOf(cityuniqueid[i]),cities[i]);
		}
	}

	public CityInfo[] getCitiesByName() {
		// The TreeSet sorts names in natural String order and drops duplicates, while the
		// Hashtable maps each name back to its CityInfo, so a repeated name yields one entry, the
		// last one loaded.
		TreeSet<String> ts = new TreeSet<String>();
		Hashtable<String, CityInfo> ht = new Hashtable<String, CityInfo>();

		for (CityInfo c : mCitiesByRawOffset) {
			ts.add(c.name);
			ht.put(c.name, c);
		}
		Iterator<String> it = ts.iterator();
		CityInfo[] c = new CityInfo[ts.size()];
		int n = 0;
		while (it.hasNext()) {
			c[n++] = ht.get(it.next());
		}
		// Kept so setupCityListByGMT can reuse it; the caller receives this same array, so a later
		// in-place sort there reorders what was returned here too.
		mCitiesByName = c;
		return c;
	}

	/**
	 * Returns the position of city_name in the same sorted order as getCitiesByName; when no name
	 * matches, index runs past every entry and equals the number of distinct names.
	 */
	public int getIndexNumByName(String city_name){
		int index = 0;
		TreeSet<String> ts = new TreeSet<String>();
		Hashtable<String, CityInfo> ht = new Hashtable<String, CityInfo>();

		for (CityInfo c : mCitiesByRawOffset) {
			ts.add(c.name);
			ht.put(c.name, c);
		}
		Iterator<String> it = ts.iterator();
		String[] s = new String[ts.size()];
		while (it.hasNext()) {
			s[index] = it.next();
			if(city_name.equals(s[index])){
				break;
			}else{
				index++;
			}
		}
		return index;
	}

	/**
	 * Gives the position of the city with this unique id in name-sorted order, matching the rows
	 * built by setupCityListByName; with no match the result equals the list length.
	 */
	public int getCityPositionByID(int _id){
		int index = 0,temp = 0;
		CityInfo city[] = getCitiesByName();
		Vector<Integer> v = new Vector<Integer>();
		for(CityInfo c:city){
			v.add(c.uniqueID);
		}
		Iterator<Integer> it = v.iterator();
		while (it.hasNext()) {
			temp = it.next();
			if(_id == temp){
				break;
			}else{
				index++;
			}
		}
		return index;
	}

	public CityInfo[] getCitiesByOffset() {
		CityInfo[] c = cities.values().toArray(new CityInfo[0]);
		// Sorts by standard offset from east to west, so +9h comes before +1h before -5h, and
		// within one offset by name ascending, since a negative c2-to-c1 comparison returns 1.
		Arrays.sort(c, new Comparator<CityInfo>() {
			public int compare(CityInfo c1, CityInfo c2) {
				TimeZone tz1 = c1.getTimeZone(), tz2 = c2.getTimeZone();
				int off1 = tz1.getRawOffset(), off2 = tz2.getRawOffset();
				if (off1 != off2) {
					return off2 - off1;
				}
				int byName = c2.name.compareTo(c1.name);
				return byName < 0 ? 1 : byName > 0 ? -1 : 0;
			}
		});
		return c;
	}

	/**
	 * Returns the first city in resource order whose raw offset equals offset, or an empty string
	 * if none does.
	 */
	public String findCityByOffset(int offset) {// return string
		String name = "";
		for (CityInfo c : mCitiesByRawOffset) {
			if (c.rawOffset == offset) {
				return c.name;
			}
		}
		return name;
	}

	public ArrayList<ListItem> setupCityListByGMT() {
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		Comparator<CityInfo> com1 = new Comparator<City.CityInfo>() {
			public int compare(CityInfo c1, CityInfo c2) {
				int off1 = c1.getRawOffsetMillis();
				int off2 = c2.getRawOffsetMillis();
				if (off1 != off2) {
					return off2 - off1;
				}
				return 0;
			}
		};

		// Arrays.sort on objects is stable, so cities with equal offsets keep the name order from
		// getCitiesByName; mCitiesByName is null until that method has run.
		Arrays.sort(mCitiesByName, com1);

		for (CityInfo c : mCitiesByName) {
			items.add(new ListItem(c.getName(), c.getGMT(), c.getRawOffsetMillis()));
		}

		return items;
	}
	public ArrayList<ListItem> setupCityListByName() {
		StringBuffer sb = new StringBuffer();
		CityInfo city[] = getCitiesByName();
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		for(CityInfo c : city) {		//show as "city name / country name"
			sb.append(c.getName()).append(" / ").append(c.getCountry());
			items.add(new ListItem(sb.toString(), c.getGMT(), c.getRawOffsetMillis(), c.getUniqueID()));
			// Resetting the length reuses one buffer, so each label holds only its own city and
			// country.
			sb.setLength(0);
		}
		return items;
	}


	public String findCityByTimezoneID(String id,int _offset){ //select a city by matching timezone id first and then time offset
		String name = "";
		for (CityInfo c : mCitiesByRawOffset) {
			// A zone ID match wins even if another city comes first with the same offset; only
			// without one does the first city with a matching raw offset, or an empty string, come
			// back.
			if(c.timeZoneID.equals(id)){
				return c.name;
			}
		}
		name = findCityByOffset(_offset);
		return name;
	}
	
	/**
	 * Returns 0 both for an unknown name and for a city at GMT+0.
	 */
	public int findOffsetByName(String name) {// return int
		int off = 0;
		for (CityInfo c : mCitiesByRawOffset) {
			if (c.name.equals(name)) {
				off = c.rawOffset;
				break;
			}
		}
		return off;
	}

	public String findcityByoffset_ID(int off, String ID) {// return city name
		String city_ID = "";
		for (CityInfo c : mCitiesByRawOffset) {
			// Both the offset and the zone ID must match; otherwise the result is an empty string.
			if (c.rawOffset == off && c.timeZoneID.equals(ID)) {
				return c.name;
			}
		}

		return city_ID;
	}

	public CityInfo findCity_objectByOffset(int offset) {// return CityInfo object
		for (CityInfo c : mCitiesByRawOffset) {
			if (c.rawOffset == offset) {
				return c;
			}
		}
		return null;
	}

	public CityInfo findCity_objectByName(String city) {// return CityInfo by city name
		return cities.get(city);
	}

	public String findCityByUniqueID(Integer uniqueID){// return city by uniqueID
		return citiesID.get(uniqueID);
	}

	public ArrayList<ListItem> getCitiesName() {
		CityInfo city[] = getCitiesByName();
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		for(CityInfo c : city) {
			items.add(new ListItem(c.getName()));
		}
		return items;
	}

	public ArrayList<String> getCitiesOrderByName(){
		CityInfo city[] = getCitiesByName();
		ArrayList<String> items = new ArrayList<String>();
		for(CityInfo c : city) {
			items.add(c.getName());
		}
		return items;
	}

	public CityInfo[] getCitiesByRawOffset() {
		return mCitiesByRawOffset;
	}


	/**
	 * City information.
	 */
	public class CityInfo {

		private TimeZone timeZone = null;
		public String name;
		public String country;
		public String timeZoneID;
		public int rawOffset;
		public int uniqueID;

		CityInfo(String name, String country, String timeZoneID, int rawOffset, int uniqueID) {
			this.name = name;
			this.country = country;
			this.timeZoneID = timeZoneID;
			this.rawOffset = rawOffset;
			this.uniqueID = uniqueID;
		}

		/**
		 * Hours and minutes come from integer division and remainder, which truncate toward zero:
		 * 19800000 gives GMT+5:30; -12600000 gives -3 hours and a -30 minute remainder made
		 * positive, so GMT-3:30; and 0 gives GMT+0.
		 */
		public String getGMT() {
			String GMT = "GMT";
			GMT += rawOffset / 3600000 < 0 ? "" : "+";
			GMT += Integer.toString(rawOffset / 3600000);
			GMT += (rawOffset % 3600000 > 0 || rawOffset % 3600000 < 0) ? ":"
					+ Integer.toString(Math.abs(rawOffset % 3600000 / 60000)) : "";
			return GMT;
		}
		/**
		 * Whole hours only, with a plus sign just for positive values: 0 gives "0" and -12600000
		 * gives "-3".
		 */
		public String getGMT_text(){
			String GMT = "";
			GMT += rawOffset / 3600000 > 0 ? "+" : "";
			GMT += Integer.toString(rawOffset / 3600000);
			return GMT;
		}

		/**
		 * Does not cache: returns the zone set by setTimeZone or by getOffset if there is one,
		 * else a fresh lookup of timeZoneID.
		 */
		public TimeZone getTimeZone() {
			return timeZone != null ? timeZone : TimeZone.getTimeZone(timeZoneID);
		}

		public int getGMT_num(){
			return rawOffset / 3600000;
		}

		public void setTimeZone(TimeZone timeZone) {
			this.timeZone = timeZone;
		}

		public void setUniqueID(int uniqueID) {
			this.uniqueID = uniqueID;
		}
		public int getUniqueID() {
			return uniqueID;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public String getCountry() {
			return country;
		}

		public String getTimeZoneID() {
			return timeZoneID;
		}

		/**
		 * Float division by MILLISECONDS_PER_HOUR keeps fractions, so 19800000 returns 5.5.
		 */
		public float getRawOffset() {
			return rawOffset / MILLISECONDS_PER_HOUR;
		}
		public int getRawOffsetMillis() {
			return rawOffset;
		}

		/**
		 * Unlike getRawOffset, this is the offset at the current instant, including daylight
		 * saving; the looked-up zone is stored in timeZone for later calls.
		 */
		public float getOffset() {
			long now = System.currentTimeMillis();
			if (timeZone == null)
				timeZone = TimeZone.getTimeZone(timeZoneID);
			return timeZone.getOffset(now) / MILLISECONDS_PER_HOUR;
		}
	}

	static final float MILLISECONDS_PER_MINUTE = 1000 * 60;

	static final float MILLISECONDS_PER_HOUR = MILLISECONDS_PER_MINUTE * 60;
}

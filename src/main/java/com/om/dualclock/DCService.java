/*
 * Runs a sticky background service that keeps the dual clock widget current. It registers one
 * receiver for clock, date, screen-on and locale broadcasts and two app-defined actions. Each of
 * these except a locale change calls DualClockAppWidgetProvider.updateClock. On a locale change it
 * first rebuilds City from the newly localized resources and rewrites each stored row's city name
 * through its unique id, then updates the widget. A content observer on the system date format
 * setting turns changes into a DATE_FORMAT_CHANGED broadcast that the same receiver handles. Both
 * registrations made in onCreate are removed in onDestroy.
 */
package com.om.dualclock;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

public class DCService extends Service {
	final static String START = "dualclock.action.startservice";
	final static String STOP = "dualclock.action.stopservice";
	final static String DATE_FORMAT_CHANGED = "dualclock.date_format_changed";
	final static String ADD_CITY = "dualclock.add_city";

	private DateFormatObserver mDateFormatObserver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter iF = new IntentFilter();
		// ACTION_TIME_TICK is sent each minute and reaches only receivers registered in code, as
		// this one is.
		iF.addAction(Intent.ACTION_TIME_TICK);
		iF.addAction(Intent.ACTION_TIME_CHANGED);
		iF.addAction(Intent.ACTION_DATE_CHANGED);
		iF.addAction(Intent.ACTION_LOCALE_CHANGED);
		iF.addAction(Intent.ACTION_SCREEN_ON);
		iF.addAction(DATE_FORMAT_CHANGED);
		iF.addAction(ADD_CITY);
		registerReceiver(receiver, iF);
		// add update event
		mDateFormatObserver = new DateFormatObserver();
		getContentResolver().registerContentObserver(
			Uri.parse("content://settings/system/date_format"),
						true, mDateFormatObserver);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it, which registers
		// the receiver and observer again in onCreate.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		getContentResolver().unregisterContentObserver(mDateFormatObserver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String intentAction = intent.getAction();
				if (intentAction.equals(Intent.ACTION_TIME_CHANGED) || intentAction.equals(Intent.ACTION_TIME_TICK)
								|| intentAction.equals(Intent.ACTION_DATE_CHANGED) || intentAction.equals(DATE_FORMAT_CHANGED)
								|| intentAction.equals(Intent.ACTION_SCREEN_ON) || intentAction.equals(ADD_CITY)) {
					DualClockAppWidgetProvider.updateClock(context, AppWidgetManager.getInstance(context));
				} else if (Intent.ACTION_LOCALE_CHANGED.equals(intentAction)) {
				    //Get City Objects based on Default-locale language and may be different Timezone.
					City city = new City(context);
					//1) retrieve uniqueID 2) find City objects in different Time-zone
					//3) update city name & uID in db
					updateDBCityCountry(context,city);
					DualClockAppWidgetProvider.updateClock(context, AppWidgetManager.getInstance(context));
				}

			}

		}
	};

	/**
	 * Names are looked up by uniqueid because it stays the same across locales while the city name
	 * changes. Each row is matched by its _id and gets back its localized name and the same id.
	 */
	public void updateDBCityCountry(Context context, City city) {
		String whereClause = "";
		Cursor cur = getDBAll(context);
		if(cur.getCount() != 0) {
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				whereClause = Const.WC_COLUMNS[0] + " = " + cur.getString(0);
				int cityUnqID = cur.getInt(Const.Uniqueid);
				String cityname = city.findCityByUniqueID(cityUnqID);
				City.CityInfo cityInfo = city.findCity_objectByName(cityname);
				context.getContentResolver().update(DataContentProvider.DATA_URI, getContentValues(cityInfo.getName(), cityInfo.getUniqueID()), whereClause, null);
			}
			cur.close();
		}else{
			cur.close();
		}
	}

	private ContentValues getContentValues(String cityname, int uniqueID) {
		ContentValues c = new ContentValues();
		// Const.City and Const.Uniqueid index WC_COLUMNS, giving the city and uniqueid columns.
		c.put(Const.WC_COLUMNS[Const.City], "" + cityname);
		c.put(Const.WC_COLUMNS[Const.Uniqueid], "" + uniqueID);
		return c;
	}

  private Cursor getDBAll(Context ctx) {
		ContentResolver provider = ctx.getContentResolver();
		return provider.query(DataContentProvider.DATA_URI, null, null,null,null);
  }

	private class DateFormatObserver extends ContentObserver {

		public DateFormatObserver() {
			// A Handler created on the thread that runs onCreate delivers onChange on that same
			// thread.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			sendBroadcast(new Intent(DATE_FORMAT_CHANGED));
		}
	}
}

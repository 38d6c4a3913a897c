/*
 * Drives a home-screen widget that shows a home clock and an optional second clock from rows in
 * the app's city content provider. On first enable it seeds a home city from the device time zone
 * and starts DCService. Each redraw (onUpdate, or updateClock with the ids kept in SharedManager)
 * queries the rows with homezone above zero, turns each into a fixed-offset GMT zone plus a
 * daylight-saving hour, and builds one RemoteViews. That view gets per-digit images, date, city
 * name, AM/PM label and a DST badge, and is pushed to every widget id. The set of widget ids lives
 * in SharedManager and is kept in step with onUpdate, onDeleted and onDisabled.
 */
package com.om.dualclock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DualClockAppWidgetProvider extends AppWidgetProvider implements Thread.UncaughtExceptionHandler
{
    private static final String TAG			= "DualClockAppWidgetProvider";
    /**
     * Matches the value stored in the homezone column and the mode switch in updateData, so rows
     * sorted by homezone put the home city first.
     */
    private static final byte HOME_ZONE 	= 1;
    private static final byte SECOND_ZONE 	= 2;


    /**
     * Digit images indexed by the digit itself, so drawables[7] is the picture of a 7; indexes
     * must stay within 0..9.
     */
    private static final int drawables[] = {R.drawable.number_0, R.drawable.number_1, R.drawable.number_2, R.drawable.number_3, R.drawable.number_4,
        R.drawable.number_5, R.drawable.number_6, R.drawable.number_7, R.drawable.number_8, R.drawable.number_9};

	/**
	 * DST badge chosen by the zone's DST hour count, so that count must be 0, 1 or 2 to index this
	 * array.
	 */
	private static final int drawable_DST[] = {R.drawable.widget_dual_clock_summer_time, R.drawable.widget_dual_clock_summer_time_01, R.drawable.widget_dual_clock_summer_time_02};



   @Override
   public void onEnabled(Context context)
   {
      super.onEnabled(context);


      // The city table may be empty only on first install; the seeding below runs just in that
      // case.
      final ContentResolver c = context.getContentResolver();
      Cursor cursor = DualClockUtils.getAddedCityListCursor(c);


      if(cursor.getCount() == 0)
      {

		  String mTemp[], m_DefaultCountryText;

		  // Time zone IDs such as "Europe/Paris" carry a region prefix; the part after the first
		  // slash ("Paris") is used as the city key, and IDs without a slash fall back to the
		  // default_country string.
		  if(Calendar.getInstance().getTimeZone().getID().contains("/")){

			  mTemp = (Calendar.getInstance().getTimeZone().getID()).split("/");
			  m_DefaultCountryText = mTemp[1];


		  }else{

			  m_DefaultCountryText = context.getString(R.string.default_country);

		  }


         City cityI = new City(context);
         // getIndexName maps the key to a display city name, falling back to a fixed entry when
         // the key is unknown.
         City.CityInfo city = cityI.findCity_objectByName(DualClockUtils.getIndexName(context, m_DefaultCountryText));

         try
         {
            // The seeded city becomes the home zone with DST -1, meaning its daylight state is
            // worked out from its time zone on each redraw.
            c.insert(Const.DATA_URI, getContentValues(city, "insert"));

         }
		 catch (NullPointerException ne){

            Log.e(TAG, "NullPointerException", ne);

         }
		 catch (SQLiteFullException e)
         {
				new Messages().showTOAST(context, Messages.MESSAGE_1_SQLEX);
		 }
		 catch (Exception e){

            Log.e(TAG, "Exception", e );
         }

      }

      // Closed on both paths, whether or not a default city was inserted.
      cursor.close();


       // The intent is limited to this package so only this app's DCService receives START.
       context.startService(new Intent(DCService.START).setPackage(context.getPackageName()));
   }


   @Override
   public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

      super.onUpdate(context, appWidgetManager, appWidgetIds);



      // Only a single-id update adds that id to the stored set; updates carrying several ids just
      // redraw them.
      if(appWidgetIds.length == 1) {

        SharedManager.addWidgetIds(context, appWidgetIds[0]);


	 }


	   updateViews(context, appWidgetManager, appWidgetIds);
   }

   @Override
   public void onDeleted(Context context, int[] appWidgetIds)
   {
      super.onDeleted(context, appWidgetIds);
		SharedManager.removeWidgetIds(context, appWidgetIds[0]);
   }

   @Override
   public void onDisabled(Context context)
   {
      super.onDisabled(context);
      // Runs when the last widget goes away, so the service is stopped and the whole stored id
      // list is cleared.
      context.stopService(new Intent(DCService.STOP).setPackage(context.getPackageName()));
		SharedManager.removeAllWidgetIds(context);
   }



  /**
   * Redraws every widget id saved by SharedManager, without needing the ids passed in by the
   * framework.
   */
  static void updateClock(Context context, AppWidgetManager aw){


	  int[] widgetIds = SharedManager.getPrefIDs(context);

	  updateViews(context, aw, widgetIds);

  }




    /**
     * Builds one row for the city table; only "insert" also writes DST -1 (auto) and the home-zone
     * flag, other types update name, offset and unique id alone.
     */
    private ContentValues getContentValues(City.CityInfo city, String type) {
		ContentValues c = new ContentValues();

		c.put(Const.WC_COLUMNS[Const.City], city.getName());
		c.put(Const.WC_COLUMNS[Const.GMT], city.getRawOffsetMillis() );



		if (type.equals("insert")) {


			c.put(Const.WC_COLUMNS[Const.DST], -1);

			c.put(Const.WC_COLUMNS[Const.Homezone], HOME_ZONE);
		}

		c.put(Const.WC_COLUMNS[Const.Uniqueid], city.getUniqueID());

		return c;
	}


    /**
     * Reads the home and second city rows, ordered so homezone 1 comes before 2, and hands their
     * zones to updateData or updateData_ALL. With one row only the home clock is filled and the
     * second-zone area is swapped for its placeholder.
     */
    private static void updateViews(Context context, AppWidgetManager aw, int[] widgetIds) {

        final String orderBy = "homezone asc";
		final String whereClause = "homezone > 0";
		Cursor c = context.getContentResolver().query(Const.DATA_URI, null, whereClause, null, orderBy);
		final int cursorCount = c.getCount();

		try {

			if(cursorCount == 1) {

				c.moveToFirst();

				
				// A lone row is drawn only if it is the home zone; a lone second-zone row leaves
				// the widget unchanged.
				if (c.getInt(Const.Homezone) == HOME_ZONE) {



				    String m_Zone;
				    int m_DST, mZoneUniqueId, mHourRaw_Offset;
				    TimeZone mTimeHome;
				    boolean mVisible;

				    mZoneUniqueId		= c.getInt(Const.Uniqueid);
					City cityI = new City(context);
					m_Zone = cityI.findCityByUniqueID(mZoneUniqueId);
					City.CityInfo city;
					city = cityI.findCity_objectByName(m_Zone);
					m_DST = c.getInt(Const.DST);

					// -1 means the DST state is taken from the city's time zone
					if (m_DST == -1) {
						// isAutoDST returns 1 when the city's zone is in daylight time right now
						// and 0 otherwise.
						m_DST = DualClockUtils.isAutoDST(city.timeZoneID);
					}

					mVisible			= (m_DST > 0);
					mHourRaw_Offset		= c.getInt(Const.GMT);
					// The stored raw offset plus one hour per DST step gives a fixed zone; for
					// example 3600000 ms (GMT+1) with DST 1 gives 7200000 ms, shown as GMT+2.
					mTimeHome = new SimpleTimeZone(mHourRaw_Offset+(1*3600*1000) * m_DST, "GMT");


					updateData(context, aw, widgetIds, m_Zone, mVisible, mTimeHome, HOME_ZONE, m_DST, false);


				}

				c.close();

			} else {

				c.moveToFirst();



					String m_Zone, m_Zone_s;
					int mZoneUniqueId, m_DST, m_DST_s, mHourRaw_Offset, mHourRaw_Offset_s;
					TimeZone mTimeHome, mTimeHome_s;
					boolean mVisible, mVisible_s;

					mZoneUniqueId = c.getInt(Const.Uniqueid);

					City cityI = new City(context);
					m_Zone = cityI.findCityByUniqueID(mZoneUniqueId);
					City.CityInfo city;
					city = cityI.findCity_objectByName(m_Zone);

					m_DST = c.getInt(Const.DST);

					if (m_DST == -1) {
						m_DST = DualClockUtils.isAutoDST(city.timeZoneID);
					}

					mVisible = (m_DST > 0);
					mHourRaw_Offset = c.getInt(Const.GMT);

					mTimeHome = new SimpleTimeZone(mHourRaw_Offset + (1 * 3600 * 1000) * m_DST, "GMT");

					// The second row is the second zone because of the homezone ascending order.
					c.moveToNext();

					mZoneUniqueId = c.getInt(Const.Uniqueid);
					m_Zone_s = cityI.findCityByUniqueID(mZoneUniqueId);


					city = cityI.findCity_objectByName(m_Zone_s);
					m_DST_s = c.getInt(Const.DST);
					if (m_DST_s == -1) {
						m_DST_s = DualClockUtils.isAutoDST(city.timeZoneID);
					}


					mVisible_s = (m_DST_s > 0);
					mHourRaw_Offset_s = c.getInt(Const.GMT);
					mTimeHome_s = new SimpleTimeZone(mHourRaw_Offset_s + (1 * 3600 * 1000) * m_DST_s, "GMT");


					// Passing true shows the second-zone main area and hides its placeholder.
					updateData_ALL(context, aw, widgetIds, m_Zone, mVisible, mTimeHome, m_DST, m_Zone_s, mVisible_s, mTimeHome_s, m_DST_s, true);

					c.close();


			}

		} catch (NullPointerException e) {

            e.printStackTrace();

        }
		catch (SQLiteFullException e)
         {
				new Messages().showTOAST(context, Messages.MESSAGE_1_SQLEX);
		 }
		catch (Exception e) {

            e.printStackTrace();
        } finally {

            // Runs after every path, including the closes above, so the cursor is released even
            // when building the views throws.
            c.close();
        }
    }

    /**
     * Fills one zone's part of the widget in the given mode and pushes the same RemoteViews to
     * every id. The wall-clock fields of the target zone are copied into a Date built in the
     * device's default zone, so formatting with the device date format shows the target zone's
     * date and time rather than the local one.
     */
    private static void updateData(Context context, AppWidgetManager aw, int[] widgetIds, String zoneName, boolean visibility, TimeZone timeZone, int mode, int mDST, boolean secondZoneVisible) {


         Calendar calendar = Calendar.getInstance(timeZone);
         Time time = new Time();

         time.year		= calendar.get(Calendar.YEAR);
         time.month		= calendar.get(Calendar.MONTH);
         time.monthDay	= calendar.get(Calendar.DAY_OF_MONTH);
         time.hour		= calendar.get(Calendar.HOUR_OF_DAY);
         time.minute	= calendar.get(Calendar.MINUTE);
         // The Date constructor takes year minus 1900 and a zero-based month, which matches what
         // Calendar returns for MONTH.
         Date date 		= new Date( time.year-1900,time.month,time.monthDay,time.hour,time.minute);

		String mAmPm			= context.getResources().getString(R.string.am);
		int mHour				= time.hour;
		int mMinute				= time.minute;



		boolean isAmPm;

		// In 12-hour mode, 0 becomes "12 am", 12 stays "12 pm" and 13 becomes "1 pm"; hour 0 is
		// only rewritten while the label is still am.
		if(!DateFormat.is24HourFormat(context))
		{
			if(mHour >= 12) mAmPm	= context.getResources().getString(R.string.pm);
			if(mHour > 12)  mHour	= mHour - 12;
			if(mHour == 0 && context.getResources().getString(R.string.am).equals(mAmPm)) mHour = 12;

			isAmPm = true;

        }


		else isAmPm = false;


	//HomeClock Intent
	Intent intentHome = new Intent(Intent.ACTION_VIEW, DataContentProvider.INTENT_URI);

	intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intentHome.putExtra("homezone", 1);
	intentHome.putExtra("where", "menu");
	intentHome.putExtra("city", "London");
	// Request codes 0 and 1 keep the home and second PendingIntents apart, since intents that
	// differ only in extras would otherwise resolve to the same PendingIntent.
	PendingIntent pendingIntentHome = PendingIntent.getActivity(context, 0, intentHome, 0);



		//SecondClock Intent
		Intent intentSecond = new Intent(Intent.ACTION_VIEW, DataContentProvider.INTENT_URI);

		intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentSecond.putExtra("secondzone", 2);
		intentSecond.putExtra("where", "menu");
		intentSecond.putExtra("city", "London");
		PendingIntent pendingIntentSecond = PendingIntent.getActivity(context, 1, intentSecond, 1);



		// A new RemoteViews is built each time and replaces the widget's whole layout, so anything
		// not set here shows the layout's defaults.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main);


		//Set On Click ---------------------------------
		views.setOnClickPendingIntent(R.id.homeZoneLayout, pendingIntentHome);
		views.setOnClickPendingIntent(R.id.secondZoneLayout, pendingIntentSecond);
		//---------------------------------



        switch(mode){

			case HOME_ZONE:


			setHourImages(views, valueOf(mHour), HOME_ZONE);
			setMinuteImages(views, valueOf(mMinute), HOME_ZONE);

			views.setTextViewText(R.id.HomeZoneDate, DateFormat.getDateFormat(context).format(date));
			views.setTextViewText(R.id.HomeZone, zoneName);
			views.setTextViewText(R.id.HomeZoneAmPm, mAmPm);

			views.setViewVisibility(R.id.HomeZoneAmPm, isAmPm ? View.VISIBLE : View.INVISIBLE );

			// Badge image comes from the DST hour count; its visibility depends only on whether
			// that count is above zero.
			views.setImageViewResource(R.id.HomeZone_DST, drawable_DST[mDST]);
			views.setViewVisibility(R.id.HomeZone_DST, visibility ? View.VISIBLE : View.INVISIBLE);

           break;

		   case SECOND_ZONE:


			setHourImages(views, valueOf(mHour), SECOND_ZONE);
			setMinuteImages(views, valueOf(mMinute), SECOND_ZONE);

			views.setTextViewText(R.id.SecondZoneDate, DateFormat.getTimeFormat(context).format(date));
			views.setTextViewText(R.id.SecondZone, zoneName);
			views.setTextViewText(R.id.SecondZoneAmPm, mAmPm);

			views.setViewVisibility(R.id.SecondZoneAmPm, isAmPm ? View.VISIBLE : View.INVISIBLE );

			views.setImageViewResource(R.id.SecondZone_DST, drawable_DST[mDST]);
			views.setViewVisibility(R.id.SecondZone_DST, visibility ? View.VISIBLE : View.INVISIBLE);

           break;
		}


		// The main and sub areas are always shown in opposite states, so exactly one of them is
		// visible.
		views.setViewVisibility(R.id.secondZoneMain, secondZoneVisible ? View.VISIBLE : View.INVISIBLE);
		views.setViewVisibility(R.id.secondZoneSub, !secondZoneVisible ? View.VISIBLE : View.INVISIBLE);


        for (int i = 0; i < widgetIds.length; i++) {
            aw.updateAppWidget(widgetIds[i], views);
        }
    }


    /**
     * Two-zone form of updateData: both clocks are computed the same way from their own
     * fixed-offset zones and written into a single RemoteViews. Home and second zones each get
     * their own AM/PM label, while the one is24HourFormat check decides whether both labels are
     * shown.
     */
    private static void updateData_ALL(Context context, AppWidgetManager aw, int[] widgetIds, String zoneName, boolean v1, TimeZone timeZone, int dst, String zoneName_s, boolean v2, TimeZone timeZone_s, int dst_s, boolean secondZoneVisible) {


		 Calendar calendar = Calendar.getInstance(timeZone);
		 Calendar calendar_s = Calendar.getInstance(timeZone_s);

		Time time = new Time();
		time.year		= calendar.get(Calendar.YEAR);
		time.month		= calendar.get(Calendar.MONTH);
		time.monthDay	= calendar.get(Calendar.DAY_OF_MONTH);
		time.hour		= calendar.get(Calendar.HOUR_OF_DAY);
		time.minute		= calendar.get(Calendar.MINUTE);

		Time time_s = new Time();
		time_s.year		= calendar_s.get(Calendar.YEAR);
		time_s.month	= calendar_s.get(Calendar.MONTH);
		time_s.monthDay	= calendar_s.get(Calendar.DAY_OF_MONTH);
		time_s.hour		= calendar_s.get(Calendar.HOUR_OF_DAY);
		time_s.minute	= calendar_s.get(Calendar.MINUTE);


		// Each Date carries its zone's wall-clock time in the device zone, so the date line under
		// each clock shows that zone's calendar day.
		Date date = new Date( time.year-1900,time.month,time.monthDay,time.hour,time.minute);
		Date date_s = new Date( time_s.year-1900,time_s.month,time_s.monthDay,time_s.hour,time_s.minute);


		String mAmPm = context.getResources().getString(R.string.am);

		String mAmPm_s = context.getResources().getString(R.string.am);


		int mHour = time.hour;
		int mMinute = time.minute;


		int mHour_s = time_s.hour;
		int mMinute_s = time_s.minute;



		boolean isAmPm;



        if(!DateFormat.is24HourFormat(context)) {

			if(mHour >= 12) mAmPm	= context.getResources().getString(R.string.pm);
			if(mHour > 12)  mHour	= mHour - 12;
			if(mHour == 0 && context.getResources().getString(R.string.am).equals(mAmPm)) mHour = 12;



			if(mHour_s >= 12) mAmPm_s	= context.getResources().getString(R.string.pm);
			if(mHour_s > 12)  mHour_s	= mHour_s - 12;


			if(mHour_s == 0 && context.getResources().getString(R.string.am).equals(mAmPm_s)) mHour_s = 12;


			isAmPm = true;

        }

		else isAmPm = false;



		//HomeClock Intent
		Intent intentHome = new Intent(Intent.ACTION_VIEW, DataContentProvider.INTENT_URI);

		intentHome.putExtra("homezone", 1);
		intentHome.putExtra("where", "menu");
		intentHome.putExtra("city", "London");
		PendingIntent pendingIntentHome = PendingIntent.getActivity(context, 0, intentHome, 0);



		//SecondClock Intent
		Intent intentSecond = new Intent(Intent.ACTION_VIEW, DataContentProvider.INTENT_URI);

		intentSecond.putExtra("secondzone", 2);
		intentSecond.putExtra("where", "menu");
		intentSecond.putExtra("city", "London");
		PendingIntent pendingIntentSecond = PendingIntent.getActivity(context, 1, intentSecond, 1);



		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main);


		//Set On Click ---------------------------------
		views.setOnClickPendingIntent(R.id.homeZoneLayout, pendingIntentHome);
		views.setOnClickPendingIntent(R.id.secondZoneLayout, pendingIntentSecond);
		//---------------------------------

        //Home Zone
        setHourImages(views, valueOf(mHour), HOME_ZONE);
        setMinuteImages(views, valueOf(mMinute), HOME_ZONE);

        views.setTextViewText(R.id.HomeZoneDate, DateFormat.getDateFormat(context).format(date));
        views.setTextViewText(R.id.HomeZone, zoneName);
        views.setTextViewText(R.id.HomeZoneAmPm, mAmPm);

        views.setViewVisibility(R.id.HomeZoneAmPm, isAmPm ? View.VISIBLE : View.INVISIBLE );

        views.setImageViewResource(R.id.HomeZone_DST, drawable_DST[dst]);
        views.setViewVisibility(R.id.HomeZone_DST, v1 ? View.VISIBLE : View.INVISIBLE);

        //Second Zone
        setHourImages(views, valueOf(mHour_s), SECOND_ZONE);
        setMinuteImages(views, valueOf(mMinute_s), SECOND_ZONE);


        views.setTextViewText(R.id.SecondZoneDate, DateFormat.getDateFormat(context).format(date_s));
        views.setTextViewText(R.id.SecondZone, zoneName_s);
        views.setTextViewText(R.id.SecondZoneAmPm, mAmPm_s);

        views.setViewVisibility(R.id.SecondZoneAmPm, isAmPm ? View.VISIBLE : View.INVISIBLE );

        views.setImageViewResource(R.id.SecondZone_DST, drawable_DST[dst_s]);
        views.setViewVisibility(R.id.SecondZone_DST, v2 ? View.VISIBLE : View.INVISIBLE);



		views.setViewVisibility(R.id.secondZoneMain, secondZoneVisible ? View.VISIBLE : View.INVISIBLE);
		views.setViewVisibility(R.id.secondZoneSub, !secondZoneVisible ? View.VISIBLE : View.INVISIBLE);

		// Null checks let this run with no manager or no stored ids, in which case the views are
		// built but not sent.
		if(aw != null && widgetIds != null) {
            for (int i = 0; i < widgetIds.length; i++) {
                aw.updateAppWidget(widgetIds[i], views);
            }
        }
    }


    /**
     * Splits a two-digit string into tens and units, for example "07" into 0 and 7, and shows the
     * matching digit images in the hour slots for the given zone.
     */
    private static void setHourImages(RemoteViews m, String c, int mode){


        int hourF = Integer.valueOf(c) / 10;
        int hourSec = Integer.valueOf(c) % 10;



        switch(mode){

            case HOME_ZONE:

                //Home Zone
                m.setImageViewResource(R.id.HomeZone_Hour_First, drawables[hourF]);
                m.setViewVisibility(R.id.HomeZone_Hour_First, View.VISIBLE);
                m.setImageViewResource(R.id.HomeZone_Hour_Second, drawables[hourSec]);
                m.setViewVisibility(R.id.HomeZone_Hour_Second, View.VISIBLE);

                break;

            case SECOND_ZONE:

                //Second Zone
                m.setImageViewResource(R.id.SecondZone_Hour_First, drawables[hourF]);
                m.setViewVisibility(R.id.SecondZone_Hour_First, View.VISIBLE);
                m.setImageViewResource(R.id.SecondZone_Hour_Second, drawables[hourSec]);
                m.setViewVisibility(R.id.SecondZone_Hour_Second, View.VISIBLE);

                break;

        }
	}



	/**
	 * Same digit split as setHourImages, applied to the minute slots; "45" gives images 4 and 5.
	 */
	private static void setMinuteImages(RemoteViews m, String c, int mode){

        int minuteF		= Integer.valueOf(c) / 10;
        int minuteSec	= Integer.valueOf(c) % 10;




        switch(mode){

            case HOME_ZONE:

                //Home Zone
                m.setImageViewResource(R.id.HomeZone_Minute_First, drawables[minuteF]);
                m.setViewVisibility(R.id.HomeZone_Minute_First, View.VISIBLE);
                m.setImageViewResource(R.id.HomeZone_Minute_Second, drawables[minuteSec]);
                m.setViewVisibility(R.id.HomeZone_Minute_Second, View.VISIBLE);

                break;

            case SECOND_ZONE:
                //Second Zone
                m.setImageViewResource(R.id.SecondZone_Minute_First, drawables[minuteF]);
                m.setViewVisibility(R.id.SecondZone_Minute_First, View.VISIBLE);
                m.setImageViewResource(R.id.SecondZone_Minute_Second, drawables[minuteSec]);
                m.setViewVisibility(R.id.SecondZone_Minute_Second, View.VISIBLE);

                break;

        }

	}



	/**
	 * Pads values below ten with a leading zero, so 7 becomes "07" and the tens digit image shows
	 * 0.
	 */
	private static String valueOf(int c){

		String mData;

		if(c <= 9) {

			mData= ("0" + String.valueOf(c));

		}
		else{

			mData= (String.valueOf(c));
		}


		return mData;
	}


	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		Log.d(TAG, "uncaughtException");

	}
}

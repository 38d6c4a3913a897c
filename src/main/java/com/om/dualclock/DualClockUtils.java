/*
 * Small static helpers shared by the widget code: a daylight-time check for a zone ID, a cursor
 * over all stored cities ordered by homezone, and a lookup from a time-zone-derived key to a city
 * name in the app's string arrays.
 */
package com.om.dualclock;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DualClockUtils {

	static int isAutoDST(String tzID){

		// TimeZone.getTimeZone gives GMT for an unknown ID, which is never in daylight time, so
		// that case returns 0.
		TimeZone tmpz = TimeZone.getTimeZone(tzID);
		Date timeZoneDate = Calendar.getInstance(tmpz).getTime();			  
		return tmpz.inDaylightTime(timeZoneDate) ? 1 : 0;
		
	}
	
 	static Cursor getAddedCityListCursor(ContentResolver resolver) {
		
		return resolver.query(DataContentProvider.DATA_URI, null, 
				null, null, "homezone asc");		

	}
 	
 	 static String getIndexName(Context context, String matcher){
 		 
 		String indexName = null;
 		
 		Resources res = context.getResources();
 	    // Cities_indexs and Cities are parallel arrays: the match position in the first picks the
 	    // name in the second.
 	    String[] indexs = res.getStringArray(R.array.Cities_indexs);
 	    String[] cities = res.getStringArray(R.array.Cities);

 	    int size = indexs.length;
 	    
 	    for(int i=0; i<size; i++){
 	    	
 	    	if(matcher.equals(indexs[i])) {
 	    		
 	    		indexName = cities[i];
 	 		    break;
 	    	}
 	    }
 	    
 	    // With no match, a fixed entry of the Cities array is used as the default city.
 	    if(indexName == null ) indexName = cities[45];
 	    
		
 	    return indexName;
	}
}

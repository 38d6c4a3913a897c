/*
 * Holds one row of the city lists: label strings, a raw UTC offset in milliseconds, a slot number,
 * a DST flag and an id, plus UI flags such as the checked state and drawable resource ids.
 * Instances move between components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must keep the same field order. Fields they skip, such as the checked, alarm and snooze flags,
 * resource ids, date and time zone, come back at their default values after a round trip.
 */
package com.om.dualclock;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import java.util.Date;
import java.util.TimeZone;

public class ListItem implements Parcelable{
	/*
	 *  MVC : model
	 */
	   String topLabel;
	    String bottomLabel;
	    String bottomRightLabel;
	    /**
	     * Offset from UTC in milliseconds. WCCities fills it from CityInfo.getRawOffsetMillis().
	     */
	    int rawoffset;
	    /**
	     * Slot number. Here it is set only when the item is rebuilt from a parcel, because no
	     * constructor takes it.
	     */
	    int homeZone;
	    boolean isDst;
	    /**
	     * Checked state for the single-choice list. It is not written to the parcel, so it resets
	     * to false after unparceling.
	     */
	    private boolean isChecked;
	    private boolean isAlarmOn;
	    private boolean isSnooze;
	    int _id;
    private int backgroundResourceId;
	 private int clockBackgroundResourceId;
	    private int mDialResourceId;
	    private int mMinuteHandResourceId;
	    private int mHourHandResourceId;
	private Date date;
    private TimeZone timeZone;

    /**
     * Reads values in exactly the order writeToParcel writes them. Reordering either side would
     * shift every later value into the wrong field.
     */
    public static final Parcelable.Creator<ListItem> CREATOR = new Parcelable.Creator<ListItem>() {
        public ListItem createFromParcel(Parcel in) {
            ListItem pi = new ListItem();
            pi._id = in.readInt();
            pi.topLabel = in.readString();
            pi.bottomLabel = in.readString();
            pi.bottomRightLabel = in.readString();
            pi.homeZone = in.readInt();
            pi.mTimeInMillis = in.readLong();
            // The writer stores the flag as 1 or 0, so any other value reads as false.
            pi.isDst = in.readInt() == 1;
            pi.rawoffset = in.readInt();
            return pi;
        }

        public ListItem[] newArray(int size) {
            return new ListItem[size];
        }
    };

	    public ListItem() {
	        // Every constructor ends in the four-argument one. Missing arguments become null
	        // labels and a zero offset and id.
	        this(null);
	    }

	    public ListItem(String topLabel) {
	        this(topLabel, null,0,0);
	    }
	    public ListItem(String topLabel, String bottomLabel) {
	        this(topLabel, bottomLabel,0,0);
	    }
	    public ListItem(String topLabel, String bottomLabel, int rawoffset) {
	        this(topLabel, bottomLabel,rawoffset,0);
	    }
	    /**
	     * Builds a search-result row: WCCities passes "name / country" as the top label, the GMT
	     * text as the bottom label, the raw offset in milliseconds and the city's unique id.
	     */
	    public ListItem(String topLabel, String bottomLabel, int rawoffset, int id) {
	        this.topLabel = topLabel;
	        this.bottomLabel = bottomLabel;
	        this.rawoffset = rawoffset;
	        this._id = id;
	    }

	    public int getId(){
	    	return _id;
	    }
	    public String getTopLabel() {
	        return topLabel;
	    }

	    public String getBottomLabel() {
	        return bottomLabel;
	    }
	    public String getBottomRightLabel(){
	    	return bottomRightLabel;
	    }
	       public boolean getSelected() {
	            return isChecked;
	        }

	        public void setSelected(boolean isChecked) {
	            this.isChecked = isChecked;
	        }

            public int getBackgroundResourceId() {
                return backgroundResourceId;
            }

            public void setBackgroundResourceId(int backgroundResourceId) {
                this.backgroundResourceId = backgroundResourceId;
            }

	    public int getClockBackgroundResourceId() {
	        return clockBackgroundResourceId;
	    }

	    public boolean getAlarmOn() {
        return isAlarmOn;
    }

    public void setAlarmOn(boolean isAlarmOn) {
       this.isAlarmOn = isAlarmOn;
    }

	    public boolean getSnooze() {
        return isSnooze;
    }

    public void setSnooze(boolean isSnooze) {
       this.isSnooze = isSnooze;
    }

    public boolean getDST(){
		 return isDst;
	 }
	    public void setDST(boolean isDst){
			 this.isDst=isDst;
		 }

    public int getHomeZone(){
        return homeZone;
    }

    /**
     * Copies only hour, minute and second of the item's time in millis, in the default zone.
     */
    public Time getTime() {
        // An mTimeInMillis of 0 gives the epoch as seen in the default zone, so the hour can be
        // nonzero in zones away from UTC.
        Date date = new Date(mTimeInMillis);
        Time time = new Time();
        time.hour = date.getHours();
        time.minute = date.getMinutes();
        time.second = date.getSeconds();
        return time;
    }

    /**
     * Package-private so that createFromParcel can assign it directly. It travels as a long.
     */
    long mTimeInMillis;
    public long getTimeInMillis() {
        return mTimeInMillis;
    }

    public Date getDate() {
        return date;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public int getDialResourceId() {
        return mDialResourceId;
    }

    public int getHourHandResourceId() {
        return mHourHandResourceId;
    }
    
    public int getMinuteHandResourceId() {
        return mMinuteHandResourceId;
    }
   
    public int getRawoffset(){
    	return rawoffset;
    }

    @Override
	public int describeContents() {
		// Returns 0 because the parcel holds only plain values and no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeString(this.topLabel);
        dest.writeString(this.bottomLabel);
        dest.writeString(this.bottomRightLabel);
        dest.writeInt(this.homeZone);
        dest.writeLong(this.mTimeInMillis);
        // Stores the boolean as an int because the reader compares it with 1.
        dest.writeInt(this.getDST() ? 1 : 0);
        dest.writeInt(this.rawoffset);
	}
}

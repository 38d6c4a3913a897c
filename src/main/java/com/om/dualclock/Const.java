package com.om.dualclock;

import android.net.Uri;

public interface Const {
	String DATABASE_NAME = "dualclock";
	String TABLE_NAME = "dualclock";
	int DATABASE_VERSION = 2;
	boolean DEBUG = false;

	//**** app widget ****//
	String WC_SELECTALL_QUERY = "SELECT * FROM dualclock";
	/**
	 * Order matches CREATE_TABLE_WC and the Table WC indexes below, by which rows are read and
	 * written.
	 */
	String[] WC_COLUMNS = new String[] { "_id", "city", "gmt", "dst", "homezone", "uniqueid" };
	String CREATE_TABLE_WC = "CREATE TABLE IF NOT EXISTS dualclock "
			+ "(_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, "
			+ "city TEXT NOT NULL, gmt INTEGER NOT NULL, dst INTEGER DEFAULT 0, homezone INTEGER NOT NULL DEFAULT 0, "
			+ "uniqueid INTEGER NOT NULL DEFAULT 0" + ")";
	String PROVIDER_AUTHORITY = "com.om.dualclock";
	String PROVIDER_PATH_HOMEZONE = "HOMEZONE";
	String WC_2ND_CITY = "wc_2nd_city";
	String ADD_2ND_CLOCK_ID = "ADD_2ND_CLOCK";
	int ADD_2ND_CLOCK_VALUE = 100;
	Uri DATA_URI = Uri.parse("content://" + PROVIDER_AUTHORITY + "/" + PROVIDER_PATH_HOMEZONE + "/");
	//**** app widget ****//

	//**** Thread priority ****//
	int MIN_PRIORITY = 1;
	int NORM_PRIORITY = 5;
	int MAX_PRIORITY = 10;

	//**** Table WC ****//
	int City = 1;
	int GMT = 2;
	int DST = 3;
	int Homezone = 4;
	int Uniqueid = 5;

	//**** Menu ****//
	int CITY_LIST = 1;
	int MAP = 2;
	int DELETE = 4;

	//**** Text input max ****//
	int DC_INPUT_MAX = 100;

	int LIST_ITEM_DELETE_RESULT_ID = 10; //result id
	String LIST_ITEM_DELETE_TYPE_ID = "table_name"; //table value
	String LIST_ITEM_DELETE_LAYOUT_ID = "layoutId"; //layout value
	String LIST_ITEM_DELETE_ID = "delete_items"; //item to be deleted
	int TOAST_DELAYTIME = 2000;

}

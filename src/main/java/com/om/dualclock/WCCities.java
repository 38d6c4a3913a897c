/*
 * Lets the user pick the city for one clock slot, either home (1) or second (2), from a searchable
 * list. onCreate reads the slot from the intent and wires the listeners. onResume calls
 * listBinding, which checks the city already stored for that slot. Typing rebuilds the list
 * through onTextChanged and filterItem. Tapping a city opens a DST dialog, and only after a choice
 * does save() write the row through the content provider, broadcast DCService.ADD_CITY and finish.
 * The tapped name (mCity), the slot (homeZone), the DST choice (mDST) and the checked row
 * (tempPos) are the state these steps share.
 */
package com.om.dualclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.sbstrm.appirater.Appirater;

import java.util.ArrayList;

public class WCCities extends Activity implements TextWatcher,
                                                            AbsListView.OnScrollListener,
                                                            View.OnKeyListener{
	/**
	 * Slot numbers that match the homezone column. homeZone holds one of them.
	 */
	private static final int SECOND_LIST_LOCATION = 2;
    private static final int HOME_LIST_LOCATION     = 1;
    public static final String TAG = "WCCities";
    /**
     * mDST uses -1 to 2, matching rows 0 to 3 of the DST dialog. It is loaded from the stored row
     * in listBinding and replaced by the dialog choice.
     */
    int homeZone,mDST;
    private boolean isRestart;
    private int uniqueId;
    City  aCity;
    ArrayList<ListItem> items = new ArrayList<ListItem>();
    private int uniqueIdHome, uniqueIdSecond;
    private ArrayAdapter<ListItem> adapter;
    private Bundle mBundle;
    /**
     * isDown makes item clicks be ignored while it is true. LastTapToast blocks repeat
     * length-limit toasts until mReleaseToast clears it. isGMT_sort picks GMT order when the
     * search text is cleared.
     */
    boolean isDown, LastTapToast, isGMT_sort;
    int checkedTempUniqueId;
    /**
     * Name part of the tapped label. save() looks the city up again by this name, so it must be
     * set before the dialog fires.
     */
    String mCity = "";
	private ListView mList;
	private AdView mAdView;
	/**
	 * Index in items of the checked row. It stays -1 until listBinding checks the stored city or
	 * the user taps one.
	 */
	int tempPos = -1;
	 /**
	  * Any message clears LastTapToast. afterTextChanged posts one after Const.TOAST_DELAYTIME,
	  * which allows the length toast to show again.
	  */
	 public Handler mReleaseToast = new Handler(){
         public void handleMessage(Message msg) {
             super.handleMessage(msg);
             LastTapToast = false;
         }
    };
	
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.wc_city_list);
	        aCity = new City(this.getApplicationContext());
	        
	        mBundle = new Bundle();	        
	     // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        //Banner Ad Set up and Load
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);	        
	        Intent i =  getIntent();
	        // Without a homezone extra the value is 0. Any value other than 1 then falls through
	        // to the secondzone extra, which defaults to 2. So an intent with no extras edits slot
	        // 2.
	        homeZone = i.getIntExtra("homezone", 0);        
	        if(homeZone != HOME_LIST_LOCATION){
	             try {
                                homeZone = i.getIntExtra("secondzone", SECOND_LIST_LOCATION);   
                                } catch (Exception e) {
                                     Log.e(TAG, "Exception" + e);
                                }
	        }	        
	        initControl();
	    }
	    
	    @Override
	    protected void onResume() {
	            super.onResume();
	            if(mAdView != null)
	            mAdView.resume();
	            // onStop clears mBundle, so coming back from the background takes the empty branch
	            // and rebuilds the list.
	            if(!mBundle.isEmpty()){
	                Log.d(TAG, " bundel not empty_1");
	            }else{
	                Log.d(TAG, " bundel empty_2");
	                listBinding();	                
	            }	            
        }
	    
	    @Override
        protected void onPause(){
                if(mAdView != null)
                mAdView.pause();
                super.onPause();
                
        }
	    @Override
        protected void onStop(){
                super.onStop();
                mBundle.clear(); 
                
        }
	    
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();	        
	        // Releases the city tables held by aCity and this activity's list data. Nothing here
	        // may use them after this point.
	        if(aCity!=null){
	                aCity.cities.clear();
	                aCity.cities=null;
	                
	                aCity.citiesID.clear();
	                aCity.citiesID=null;
	        }	        
	        mList=null;
	        if(adapter!=null)adapter.clear();
	        adapter=null;
	        if(items!=null)items.clear();
	        items=null;
	    }
	    
	  @Override
	     protected Dialog onCreateDialog(int id) {
	            Dialog result;
	            AlertDialog.Builder b;	            
	            switch(id) {
	            case 0:
	                    b = new AlertDialog.Builder(this);
	                   
	                    b.setTitle(R.string.dst_title);
	                    // The checked row is mDST+1, which maps the stored values -1 to 2 onto
	                    // rows 0 to 3. For example, a stored 0 preselects row 1.
	                    b.setSingleChoiceItems(getResources().getStringArray(R.array.DST),
	                               mDST +1, new DialogInterface.OnClickListener() { 
	                            public void onClick(DialogInterface dialog, int item) {
	                                    // Row n sets mDST to n-1; for example, row 3 stores 2. A
	                                    // row beyond 3 leaves mDST unchanged, but save() still
	                                    // runs.
	                                    switch (item) {
	                                    case 0:
	                                            mDST = -1;
	                                            break;
	                                    case 1:
	                                            mDST = 0;
	                                            break;
	                                    case 2:
	                                        mDST = 1;
	                                        break;
	                                    case 3:
	                                        mDST = 2;
	                                        break;
	                                    default:
	                                            break;
	                                    }	                                            
	                                    // Saving here rather than on the list tap means a row is
	                                    // written only once a DST choice exists. save() also
	                                    // finishes the activity.
	                                    save();
	                                    dialog.cancel();
	                            } 
	                    });
	                    result = b.create();
	                    break; 
	            default:
	                    result = super.onCreateDialog(id);
	                    break;
	            }
	            return result; 
	    }
	    
	    private void initControl() {
            AutoCompleteTextView txt_search = findViewById(R.id.wc_search_txt_find);
            txt_search.addTextChangedListener(this);
            txt_search.setOnKeyListener(this);           
          
            mList = findViewById(R.id.list);
            // Single-choice mode, with each ListItem's selected flag kept in step by hand in the
            // click handler below.
            mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position,
                                            long id) {
                            // Clicks do nothing while isDown is true.
                            if(!isDown){
                                    try {
                                            // Clears the tapped row's flag before the branch below
                                            // reads it back through the adapter. The adapter is
                                            // built on items, so it sees the same object.
                                            items.get(position).setSelected(false);
                                            
                                    } catch (IndexOutOfBoundsException ie) {
                                         Log.e(TAG, "IndexOutOfBoundsException" + ie);
                                    }
                                    
                                    ListItem item = (ListItem)parent.getItemAtPosition(position);
                                    String str = item.getTopLabel();
                                    
                                    // Only city rows carry "name / country" labels. The single "no
                                    // result" row has no slash, so tapping it does nothing. For
                                    // example, "Tokyo / Japan" gives mCity "Tokyo".
                                    if(str.contains("/")){
                                             String[] arr = str.split(" / ");
                                            mCity = arr[0];                
                                            City.CityInfo city = aCity.findCity_objectByName(mCity);
                                            checkedTempUniqueId = city.uniqueID;
                                            // Records the tapped city as the pending choice for
                                            // the slot being edited.
                                            setHomeZoneValueForList(homeZone, checkedTempUniqueId);
                                
                                            boolean isChecked = item.getSelected();
                                            if(isChecked == false){
                                                    try {
                                                            // Unchecks the previously checked row. When tempPos
                                                            // is -1, get throws, and the handler then just
                                                            // checks the new row.
                                                            items.get(tempPos).setSelected(isChecked);
                                                            items.get(position).setSelected(!isChecked);
                                                            tempPos = position;
                                                    } catch (IndexOutOfBoundsException e) {
                                                        	Log.e(TAG,e.toString());
                                                            items.get(position).setSelected(!isChecked);
                                                            tempPos = position;
                                                    }

                                            }else{
                                                    items.get(position).setSelected(isChecked);
                                                    tempPos = position;
                                            }                                    
                                            // Opens dialog 0, the DST chooser. The database is not
                                            // touched until a row there is picked.
                                            showDialog(0);
                                    }                                               
                            }				
                    }	               
            });              
            mList.setOnScrollListener(this);
	    }
	    
	    public boolean onKey(View v, int KeyCode, KeyEvent event){
	            
                    // Enter on key-down only hides the keyboard. Returning false lets the field
                    // still handle the key itself.
                    if(event.getAction()==KeyEvent.ACTION_DOWN){
                            if(KeyCode == KeyEvent.KEYCODE_ENTER){
                                    downAutoTextKeypad();                            
                                    }
                    }
 		
            return false;
  	
	   }
	  
	    public void listBinding(){	           
    				                      
                                    // For slot 0 the list is always rebuilt by name. For other
                                    // slots it is rebuilt unless isRestart keeps the current
                                    // items.
                                    if (homeZone != 0){
                                            items =
                                                    isRestart?items:aCity.setupCityListByName();
                                    }else{
                                            items =                                          
                                            aCity.setupCityListByName();
                                    }                                    
                                    // An empty city list skips the query and leaves the current
                                    // adapter in place.
                                    if(items.size() != 0){
                                            
                                            Cursor c;
                                            
                                            // Ascending homezone over rows with homezone > 0 puts
                                            // the home row first and the second-slot row after it,
                                            // when both exist.
                                            String orderBy = "homezone asc";
                                            String whereClause = "homezone > 0";
                                            
                                            c = getContentResolver().query(Const.DATA_URI,
                                                                                                            null,
                                                                                                            whereClause,
                                                                                                            null,
                                                                                                            orderBy);
                                            int zoneUniqueId = 0;
                                            try {
                                                    try {
                                                            // Home reads the first row and any other slot reads
                                                            // the second, matching the ordering of the query.
                                                            if(homeZone ==  HOME_LIST_LOCATION){
                                                                    c.moveToFirst();
                                                            }else{
                                                                    c.moveToFirst();
                                                                    c.moveToNext();
                                                            }
                                                            
                                                            uniqueId = c.getInt(Const.Uniqueid);
                                                            mDST = c.getInt(Const.DST);                    
                                                            zoneUniqueId = uniqueId;
                                                    }catch (CursorIndexOutOfBoundsException ce) {
                                                         Log.e(TAG, "CursorIndexOutOfBoundsException"+ce);
                                                            c.moveToFirst();
                                                            uniqueId = c.getInt(Const.Uniqueid);
                                                            zoneUniqueId = uniqueId;
                                                            mDST = c.getInt(Const.DST);
                                                    }catch(Exception e){
                                                            Log.e(TAG, "Exception"+e);
                                                    }
 
                                            }finally{
                                                    c.close();
                                            }                                                                                
                                            // Stores the saved city for this slot, reads it back
                                            // and maps it to its index in the name-sorted list.
                                            // For a slot other than 1 or 2 the store is ignored,
                                            // and the read returns the home id.
                                            setHomeZoneValueForList(homeZone, zoneUniqueId);
                                            int uniqueID = getHomeZoneValueForList(homeZone);
                                            int position =
                                                    aCity.getCityPositionByID(uniqueID);
                                            // On the first bind the stored city's row is checked.
                                            // Later binds keep the row the user last tapped.
                                            if(tempPos == -1){
                                                    items.get(position).setSelected(true);
                                            }else{
                                                    items.get(tempPos).setSelected(true);
                                            }
                                            adapter = new ListAdapter(this,
                                                                                        R.layout.list_item_text_two_item,
                                                                                        items);
                                            mList.setAdapter(adapter);  
                                            
                                            // Scrolls to the checked row and remembers it as
                                            // tempPos, so the next tap can uncheck it.
                                            if(tempPos == -1){
                                                    mList.setSelection(position);
                                                    tempPos = position;
                                            }else{
                                                    mList.setSelection(tempPos);                               
                                            }
                                            
                                            
                                    }
	    }
	    
	    /**
	     * Zones other than 1 and 2 are ignored.
	     */
	    void setHomeZoneValueForList(int checkZone, int cityUniqueId) {
	            // Keeps one pending city id per slot in uniqueIdHome and uniqueIdSecond, which
	            // getHomeZoneValueForList reads back.
	            switch (checkZone) {
	            case HOME_LIST_LOCATION:
	            uniqueIdHome = cityUniqueId;
	            
	            break;
	            case SECOND_LIST_LOCATION:
	            uniqueIdSecond = cityUniqueId;
	            
	            break;
	    
	            default:
	            break;
	            }
	    }
	    
	    private int getHomeZoneValueForList(int checkZone) {
	            int cityUniqueId;
	            cityUniqueId = 0;
	            // Only slot 2 reads the second id. Slot 1, slot 0 and any other value read the
	            // home id.
	            if (checkZone == SECOND_LIST_LOCATION) {
	                    cityUniqueId = uniqueIdSecond;
	            } else {
	                    cityUniqueId = uniqueIdHome;
	            }
	            return cityUniqueId;
	    }

	    public void save(){
	            // Looks the city up again from mCity, set by the last tap, rather than from the
	            // list row.
	            City.CityInfo city = aCity.findCity_objectByName(mCity);
	            
	            String orderBy = "homezone asc";           
	            
	            StringBuffer sb = new StringBuffer();
	            sb.append("homezone");
	            sb.append(" = ");
	            // Built from the integer slot; for slot 2 the clause is "homezone = 2". It serves
	            // both as the query filter and as the update filter.
	            sb.append(String.valueOf(homeZone));
	                    
	            String whereClause = sb.toString();
	            Cursor c = getContentResolver().query(Const.DATA_URI,
	                                                                            null,
	                                                                            whereClause,
	                                                                            null,
	                                                                            orderBy);
	            
	            int cursorCount=0;
	            try {
	                    // The home slot is always updated in place, with no insert path. Other
	                    // slots insert when no row for the slot exists yet and update it
	                    // otherwise.
	                    if (homeZone == HOME_LIST_LOCATION) {
	                            getContentResolver().update(Const.DATA_URI,
	                                                                            getContentValues(city,"insert"),
	                                                                            whereClause,
	                                                                            null);
	                    } else {
	                            cursorCount = c.getCount();
	                            Log.e(TAG,"save().cursorCount = "+cursorCount);
	                            if (cursorCount == 0) {                        
	                                    getContentResolver().insert(Const.DATA_URI, 
	                                                                                    getContentValues(city,"insert"));
	                                                                               
	                            } else {
	                                
	                                getContentResolver().update(Const.DATA_URI,
	                                                                                    getContentValues(city,"insert"),
	                                                                                    whereClause,
	                                                                                    null);
	                            }
	                    }
	                    
	            } catch (SQLiteFullException sqle) {
	                // A full database shows a toast and returns. The finally block still runs, so
	                // the broadcast is sent and the activity closes.
	                new Messages().showTOAST(this,
	                                                 Messages.MESSAGE_1_SQLEX);
	                    return;
	            } catch (Exception e) {
	                    Log.e(TAG, "Exception"+e);
	                    return;
	            }finally{
	                    // Runs on every path, including the returns in the catch blocks. The
	                    // cursor is closed, listeners get ADD_CITY, and the picker closes.
	                    c.close();
	                    sendBroadcast(new Intent(DCService.ADD_CITY));
	                    finish();
	            }
	    }
	    public ContentValues getContentValues(City.CityInfo cityInfo,
	                                                                    String str){
	            
	            ContentValues c = new ContentValues();
	            // Name, raw offset in milliseconds and unique id are always written.
	            c.put(Const.WC_COLUMNS[Const.City], cityInfo.getName());
	            c.put(Const.WC_COLUMNS[Const.GMT], cityInfo.getRawOffsetMillis());
	            
	            // DST and homezone are added only for "insert". Every call in save passes
	            // "insert", so updates also rewrite those two columns.
	            if("insert".equals(str)){
	                    c.put(Const.WC_COLUMNS[Const.DST],                            mDST);
	                    Log.d(TAG,"mDST = "+mDST);
	                    c.put(Const.WC_COLUMNS[Const.Homezone], homeZone);
	            }
	            c.put(Const.WC_COLUMNS[Const.Uniqueid], cityInfo.getUniqueID());
	            return c;
	    }
	    
	    @Override
	    public void afterTextChanged(Editable s) {
	        Log.d(TAG, "afterTextChanged()");
	        // When the text exceeds Const.DC_INPUT_MAX it is cut to that length and the cursor is
	        // put at the end. For example, with a limit of 20, a pasted 25-character string keeps
	        // its first 20. The setText call fires this watcher again, but the length then equals
	        // the limit, so it stops.
	        if(s.length() > Const.DC_INPUT_MAX){
	                AutoCompleteTextView  autoSearch =
	                    findViewById(R.id.wc_search_txt_find);
	            autoSearch.setText(s.subSequence(0, Const.DC_INPUT_MAX).toString());
	            autoSearch.setSelection(Const.DC_INPUT_MAX);
	            // Shows the limit toast at most once per Const.TOAST_DELAYTIME window, however
	            // often the user keeps typing past the limit.
	            if(!LastTapToast){
	                LastTapToast = true;
	                new Messages().showTOAST(this,
	                                             Messages.MESSAGE_2_restrictSize);
	                mReleaseToast.sendEmptyMessageDelayed(0, Const.TOAST_DELAYTIME);
	            }	            
	        }	            
	    }
	
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	    }
	
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        Log.d(TAG, "onTextChanged()");
	    	StringBuffer sb = new StringBuffer();
	    	AutoCompleteTextView txt_search = findViewById(R.id.wc_search_txt_find);
	            String txt = txt_search.getText().toString();
	            // Rebuilds items on every change, including the change caused by truncation in
	            // afterTextChanged.
	            items.clear();
	            if(txt.length() == 0){
	        		// Empty text restores the full list, ordered by GMT when isGMT_sort is set and
	        		// by name otherwise.
	        		items = isGMT_sort?aCity.setupCityListByGMT():
	        		                            aCity.setupCityListByName();	
	    	         
	            }else{
                                    for(City.CityInfo c : 
                                        aCity.getCitiesByName()){ 
                                        // Skips a city whose name and country are both shorter
                                        // than the typed text, since neither can start with it.
                                        if((c.getName().length() >= txt.length()) ||
                                                 (c.getCountry().length() >= txt.length())){
                                                 if(filterItem(c.getName(), txt) || 
                                                         filterItem(c.getCountry(), txt)){
                                                         // Builds the "name / country" label that the click
                                                         // handler later splits on " / ". sb is reset after
                                                         // each match so labels do not run together.
                                                         sb.append(c.getName()).append(" / ").append(c.getCountry());
                                                         Log.d(TAG,"onTextChanged.sb.toString()"+sb.toString());
                                                         items.add(new ListItem(sb.toString(),
                                                                                                 c.getGMT(),
                                                                                                c.getRawOffsetMillis(),
                                                                                                c.getUniqueID()));
			                 	                sb.setLength(0);
			                                }
                                        }
                                    }
                            }
	            
	            int layoutId;
	            layoutId =
	                R.layout.list_item_text_two_item;
	            // No match gives a single "no result" row in the one-line layout. Its label has no
	            // slash, so the click handler ignores it.
	            if(items.size() == 0){
                         items.add(new ListItem(getResources().getString(R.string.no_result)));                        
                         layoutId = R.layout.list_item_single_line;
                    }
	                adapter = new ListAdapter(this, layoutId, items); 
		     mList.setAdapter(adapter);		          
	} 
	    
	    /**
	     * Matches when any " / "-separated part of aDestText starts with the filter, ignoring
	     * case, after the filter is trimmed. For example, a filter of " To" becomes "to" and
	     * matches "Tokyo". Parts of aDestText are not trimmed.
	     */
	    private boolean filterItem(String aDestText, 
	                                                  String aFilterText
	                                              ) {
	        String[] items = aDestText.split(" / ");
	        aFilterText = aFilterText.toLowerCase().trim();
	        boolean result = false;
	        
	        for (String item : items) {
	            if (item.toLowerCase().startsWith(aFilterText)) {
	                result = true;
	                break;
	            }
	        }
	        return result;
	    }        
    
    private void downAutoTextKeypad(){               
            AutoCompleteTextView txt_search =
                    findViewById(R.id.wc_search_txt_find);
            
            InputMethodManager inputManager =
                    (InputMethodManager)getSystemService(
                                                   Context.INPUT_METHOD_SERVICE
                                                );
            
            // Hides the soft keyboard and moves focus to the list, so the search field stops
            // taking input until it is tapped again.
            inputManager.hideSoftInputFromWindow(
                                                 txt_search.getWindowToken(),
                                                 InputMethodManager.HIDE_NOT_ALWAYS);
            mList.requestFocus();
            
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);
      
    }

    @Override
    public void onBackPressed() {
        // Lets Appirater record a launch before the normal back handling closes the activity
        // without saving.
        Appirater.appLaunched(this);
        super.onBackPressed();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int ScrollState) {
            // Any scroll state change hides the keyboard, so it does not cover the list while
            // scrolling.
            downAutoTextKeypad();
            
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            
    }
  
}

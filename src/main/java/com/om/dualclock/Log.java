/*
 * Wraps android.util.Log so that calls pass through only when the compile-time DEBUG flag is true.
 * With DEBUG false, as set here, every method does nothing.
 */
package com.om.dualclock;

public class Log{
	public static final boolean DEBUG=false;
	public static final String TAG="Clock";
	 public static final void v(String TAG,String msg){
		if(DEBUG)android.util.Log.v(TAG, msg);
	}
	public static final void e(String TAG,String msg){
		if(DEBUG)android.util.Log.e(TAG, msg);
	}
	public static final void e(String TAG,String msg,Exception e){
		if(DEBUG)try{
			android.util.Log.e(TAG, msg);
			}catch (Exception ex) {
		}
	}
	public static final void d(String TAG,String msg){
		if(DEBUG)android.util.Log.d(TAG, msg);
	}
	public static final void i(String TAG,String msg){
		if(DEBUG)android.util.Log.i(TAG, msg);
	}
}

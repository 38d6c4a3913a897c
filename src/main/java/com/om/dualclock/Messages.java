/*
 * Shows a short toast for a numeric message code. Code 1 shows a fixed text for a full database,
 * and code 2 shows the input-length limit. Any other code shows nothing.
 */
package com.om.dualclock;

import android.content.Context;
import android.widget.Toast;

public class Messages {
	public static  final int MESSAGE_1_SQLEX=1;
	public static final  int MESSAGE_2_restrictSize=2;
	public void showTOAST(Context msgContext,
			                       int    msgWhat){
		// Callers create a new Messages each time and pass the Activity as the context. The switch
		// needs no state from the instance.
		switch (msgWhat) {
		case MESSAGE_1_SQLEX:
			Toast.makeText(msgContext,
								      "Not Enough Space in DualClock DataBase.",
								      Toast.LENGTH_SHORT).show();
			break;
		case MESSAGE_2_restrictSize:
			String fmt = msgContext.getResources().getString(R.string.max_input);
			// The max_input string is formatted with DC_INPUT_MAX, the same length cap
			// WCCities.afterTextChanged enforces.
			String outstr = String.format(fmt,Const.DC_INPUT_MAX);
			Toast.makeText(msgContext,
					                 outstr,
							      Toast.LENGTH_SHORT).show();
			break;
		}
	}
}

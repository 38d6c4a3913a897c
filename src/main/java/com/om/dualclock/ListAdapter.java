/*
 * Adapter that fills list rows from ListItem objects, with the row layout passed in at
 * construction deciding which fields are filled. The two-line layout shows a top label, an
 * optional bottom label and a radio button that mirrors the item's selected flag. ItemView is a
 * row layout that reports and changes its checked state through a child view.
 */
package com.om.dualclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<ListItem>{


	private LayoutInflater mInflater;
	private int mLayoutID;
	private boolean isEventChange;
	private boolean isHidedBottomLabel;

	static class ViewHolder{
		
		ImageView icon;
		ImageView icon2;
		TextView topLabel;
		TextView bottomLabel;
		CheckBox checkButton;
		RadioButton radioButton;
		TextView index;
		int tPosition = -1;
		TextView bottomRightLabel;
		LinearLayout layoutToggle;

	}

	public ListAdapter(Context context, int layoutId, ArrayList<ListItem> items) {
		
		super(context, layoutId, items);
		mInflater = LayoutInflater.from(context);
		mLayoutID = layoutId;
		
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		ViewHolder holder;



		// Recycled rows are reused as they are, so every field set below must be set on every call
		// to avoid stale text from an earlier item.
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutID, null);
		}
		
		final ListItem item = getItem(position);
		
		if (item!= null) {
			
			// A fresh holder is made on every call, so it is only a local grouping of views and is
			// never read back from a recycled row.
			holder = new ViewHolder();
			
			switch(mLayoutID){
			

			case R.layout.list_item_text_two_item:
				holder.layoutToggle = convertView.findViewById(R.id.layout_list);
				
					holder.topLabel = convertView.findViewById(R.id.topLabel);
					holder.topLabel.setText(item.getTopLabel());
					
					holder.bottomLabel = convertView.findViewById(R.id.bottomLabel);
					// When bottom labels are hidden the text is set to empty rather than the view
					// being hidden, so the row keeps its height.
					holder.bottomLabel.setText(isHidedBottomLabel ? "" : item.getBottomLabel());

					holder.radioButton = convertView.findViewById(R.id.radiobutton_01);
					
					holder.radioButton.setChecked(item.getSelected());
				
				
					// Not clickable, so taps go to the row instead of toggling the button on its
					// own, and the shown state always comes from item.getSelected().
					holder.radioButton.setClickable(false);
					
				break;
			
				default:
					holder.topLabel = convertView.findViewById(R.id.topLabel);
					holder.topLabel.setText(item.getTopLabel());
					
					convertView.setTag(holder);
	
				break;
			}
	
			
		}
		
		return convertView;
	}

	public boolean getEventChange(){

		return isEventChange;
	}

	public void setHidedBottomLabel(boolean v){

		this.isHidedBottomLabel = v;
	}

	public boolean isHidedBottomLabel(){

		return this.isHidedBottomLabel;
	}

	/**
	 * Lets a list treat the whole row as checkable by passing isChecked, setChecked and toggle to
	 * its child with id radiobutton_01.
	 */
	public static class ItemView extends LinearLayout implements Checkable {
		public ItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public boolean isChecked(){

			CheckBox cb = findCheckBox();
			return cb != null ? cb.isChecked() : false;
		}

		public void setChecked(boolean checked){

			CheckBox cb = findCheckBox();
			if(cb != null) cb.setChecked(checked);
		}

		public void toggle() {

			CheckBox cb = findCheckBox();
			if(cb != null) cb.toggle();
		}
		
		private CheckBox findCheckBox(){

			View v = findViewById(R.id.radiobutton_01);

			// Only a CheckBox counts; for any other view under that id, isChecked reports false
			// and setChecked and toggle do nothing.
			if(!(v instanceof CheckBox)) {
				v = null;
			}

			return (CheckBox)v;
		}


	}
}

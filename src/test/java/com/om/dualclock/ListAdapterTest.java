/*
 * Builds a ListAdapter.ItemView holding one compound button and checks that its checked state
 * follows that button only when the button is a CheckBox.
 */
package com.om.dualclock;

import static com.om.dualclock.Host.app;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {
	private static ListAdapter.ItemView row(CompoundButton button) {
		ListAdapter.ItemView row = new ListAdapter.ItemView(app(), null);
		// The row finds its button by this id, so both cases use the same one.
		button.setId(R.id.radiobutton_01);
		row.addView(button);
		return row;
	}

	@Test
	public void itemViewChecksThroughItsCheckBoxOnly() {
		CheckBox box = new CheckBox(app());
		ListAdapter.ItemView row = row(box);
		assertFalse(row.isChecked());
		row.setChecked(true);
		assertTrue(box.isChecked() && row.isChecked());
		row.toggle();
		assertFalse(box.isChecked() || row.isChecked());

		RadioButton radio = new RadioButton(app());
		radio.setChecked(true);
		// A checked RadioButton under that id still leaves the row unchecked.
		assertFalse(row(radio).isChecked());
	}
}

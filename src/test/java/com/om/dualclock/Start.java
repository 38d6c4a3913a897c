/*
 * Not an assertion test but a way to run the app headless. It enables the widget in the current
 * default zone, starts DCService from the resulting intent, places one widget, prints its visible
 * view tree and draws it into a PNG. NATIVE graphics mode makes drawing produce real pixels.
 */
package com.om.dualclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Starts the app with Robolectric as its host: the launcher places the widget, the system runs
 * DCService, and the widget is printed and written to target/widget.png.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Application app = Host.app();
		Host.toWidget(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
		Robolectric.buildService(DCService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		View view = widgets.getViewFor(widgets.createWidget(DualClockAppWidgetProvider.class, R.layout.main));
		print(view, "");

		// An exact measure and layout are needed before draw; otherwise the unmeasured view has
		// zero size and draws nothing.
		view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 640, 220);
		Bitmap bitmap = Bitmap.createBitmap(640, 220, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so target must exist there.
		try (FileOutputStream out = new FileOutputStream("target/widget.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("widget written to target/widget.png");
	}

	private static void print(View view, String indent) {
		// Hidden and gone views are both skipped, along with all their children.
		if (view.getVisibility() != View.VISIBLE) return;
		String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		if (view instanceof TextView) {
			System.out.println(indent + name + ": " + ((TextView) view).getText());
		} else if (view instanceof ImageView) {
			// The shadow records the resource the drawable was created from, which is printed by
			// its entry name.
			int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			System.out.println(indent + name + ": " + view.getResources().getResourceEntryName(res));
		} else if (view instanceof ViewGroup) {
			// A group prints only if it has an id, but its children always print, two spaces
			// deeper.
			if (name.length() > 0) System.out.println(indent + name);
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}

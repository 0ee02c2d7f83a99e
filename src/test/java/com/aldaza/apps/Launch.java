/*
 * Launches MainAppActivity under Robolectric and walks its window's view tree. It prints each
 * TextView's text, and for the list it prints the row count and then each row's texts.
 */
package com.aldaza.apps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: Robolectric plays the host, starts the launcher and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		// setup() takes the activity through create, start and resume, so the views exist before
		// printing.
		MainAppActivity activity = Robolectric.buildActivity(MainAppActivity.class).setup().get();
		print(activity.getWindow().getDecorView());
	}

	private void print(View view) {
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		}
		// ListView is checked before ViewGroup because its rows come from the adapter, not from
		// child views, which may not exist off screen.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			System.out.println("-- idioms heard: " + list.getCount());
			for (int i = 0; i < list.getCount(); i++) {
				print(list.getAdapter().getView(i, null, list));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

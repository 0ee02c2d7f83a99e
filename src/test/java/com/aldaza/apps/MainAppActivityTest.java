/*
 * Checks the launch screen against a database seeded with two idioms: the rows, their states, the
 * ad banner and the title. It also checks that the button and a row each start WebViewActivity
 * with the expected extras, and that a result reloads the list.
 */
package com.aldaza.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.aldaza.widget.AnCha;
import com.fenraro.ldiom.R;
import com.torvifen.ldiom.WebViewActivity;
import com.torvifen.ldiom.sqllite.Ldiom;
import com.torvifen.ldiom.sqllite.LdiomService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainAppActivityTest {
	private LdiomService service = new LdiomService(RuntimeEnvironment.getApplication());
	private MainAppActivity activity;
	private ListView list;

	@Before
	public void start() {
		// Saved first, so this row gets _id 1 in the fresh database Robolectric gives each test;
		// its later time puts it second in the list.
		service.save(new Ldiom("守株待兔", "szdt.html", "未试听", "szdt.mp3", "24-05-02 08:00:00"));
		service.save(new Ldiom("画蛇添足", "hstz.html", "已试听", "hstz.mp3", "24-05-01 08:00:00"));
		activity = Robolectric.buildActivity(MainAppActivity.class).setup().get();
		list = (ListView) activity.findViewById(android.R.id.list);
	}

	/**
	 * getView with no convertView inflates a new row on each call, so the text comes straight from
	 * the adapter's binding.
	 */
	private String text(int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void opensOnTheIdiomsHeardWithTheAds() {
		assertEquals(2, list.getCount());
		// Rows run oldest time first: 24-05-01 comes before 24-05-02.
		assertEquals("画蛇添足", text(0, R.id.idiom_name));
		assertEquals("已试听", text(0, R.id.idiom_state));
		assertEquals("守株待兔", text(1, R.id.idiom_name));
		assertEquals("未试听", text(1, R.id.idiom_state));
		assertTrue(activity.findViewById(R.id.ad_banner).getParent() instanceof AnCha);
		assertEquals("成语学习", ((TextView) activity.findViewById(R.id.top_pecent)).getText());
	}

	@Test
	public void todaysIdiomOpensThePageWithNoExtras() {
		activity.findViewById(R.id.mybutton1).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertNull(next.getExtras());
	}

	@Test
	public void aRowOpensItsIdiomAndTheListIsReadAgainOnResult() {
		// Position 1 is 守株待兔, whose _id 1 arrives as the string "1".
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("守株待兔", next.getStringExtra("titleName"));
		assertEquals("szdt.html", next.getStringExtra("titleContent"));
		assertEquals("szdt.mp3", next.getStringExtra("titleUrl"));
		assertEquals("1", next.getStringExtra("titleId"));

		service.save(new Ldiom("亡羊补牢", "wybl.html", "已试听", "wybl.mp3", "24-05-03 08:00:00"));
		// The row saved after launch appears only because the result triggers a fresh query; its
		// time of 24-05-03 puts it last.
		shadowOf(activity).receiveResult(next, 1, null);
		assertEquals(3, list.getCount());
		assertEquals("亡羊补牢", text(2, R.id.idiom_name));
	}
}

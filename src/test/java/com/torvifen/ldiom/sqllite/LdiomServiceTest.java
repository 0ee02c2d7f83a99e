/*
 * Tests LdiomService's save, find, findall, update and delete on the database of a fresh
 * Robolectric app, so ids start at 1 in the order rows are saved.
 */
package com.torvifen.ldiom.sqllite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LdiomServiceTest {
	private LdiomService service = new LdiomService(RuntimeEnvironment.getApplication());

	private void saveTwo() {
		service.save(new Ldiom("守株待兔", "szdt.html", "已试听", "szdt.mp3", "24-05-02 08:00:00"));
		service.save(new Ldiom("画蛇添足", "hstz.html", "已试听", "hstz.mp3", "24-05-01 08:00:00"));
	}

	@Test
	public void savesEachNameOnceAndCounts() {
		saveTwo();
		// A second save with an existing name is dropped: the count stays 2 and the first row's
		// content is kept.
		service.save(new Ldiom("画蛇添足", "other.html", "未试听", "other.mp3", "24-05-03 08:00:00"));
		assertEquals(2, service.getCount());
		assertEquals("hstz.html", service.find("画蛇添足").getTitleContent());
	}

	@Test
	public void findsByIdAndByName() {
		saveTwo();
		Ldiom byId = service.find(2);
		assertEquals("画蛇添足", byId.getTitleName());
		assertEquals("hstz.mp3", byId.getTitleUrl());
		assertEquals("24-05-01 08:00:00", byId.getTitletime());
		assertEquals("已试听", service.find("守株待兔").getTitleState());
		// Unknown ids and names give null rather than throwing.
		assertNull(service.find(9));
		assertNull(service.find("亡羊补牢"));
	}

	@Test
	public void listsOldestFirstWithIds() {
		saveTwo();
		Cursor cursor = service.findall();
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		// findall orders by time, so the row saved second, with the earlier 24-05-01, comes first
		// and carries _id 2.
		assertEquals(2, cursor.getInt(cursor.getColumnIndex("_id")));
		assertEquals("画蛇添足", cursor.getString(cursor.getColumnIndex("titleName")));
		cursor.moveToNext();
		assertEquals("守株待兔", cursor.getString(cursor.getColumnIndex("titleName")));
	}

	@Test
	public void updatesStateAndTimeById() {
		saveTwo();
		Ldiom ldiom = new Ldiom();
		ldiom.set_id(1);
		ldiom.setTitleState("已学会");
		ldiom.setTitletime("24-05-09 08:00:00");
		service.update(ldiom);
		assertEquals("已学会", service.find(1).getTitleState());
		assertEquals("24-05-09 08:00:00", service.find(1).getTitletime());
		// Only the row with the given id changes; row 2 keeps its time.
		assertEquals("24-05-01 08:00:00", service.find(2).getTitletime());
	}

	@Test
	public void deletesByTheIdThatTheListGives() {
		saveTwo();
		Cursor cursor = service.findall();
		cursor.moveToFirst();
		// The _id from findall is the one delete takes; here it is 2, the first row listed.
		service.delete(cursor.getInt(cursor.getColumnIndex("_id")));
		assertEquals(1, service.getCount());
		assertNull(service.find("画蛇添足"));
		assertEquals("szdt.html", service.find("守株待兔").getTitleContent());
	}
}

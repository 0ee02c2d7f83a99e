/*
 * Tests WebViewActivity, the idiom page, under Robolectric. Opened with no extras, it asks for
 * today's idiom on its own thread, served here by an ActionServlet built from a temp file or by a
 * slow HttpServer. Opened from the list, it shows the row given in the extras. The tests check
 * what is shown and loaded, what LdiomService then holds, the dialog and offline toast, mp3
 * playback through ShadowMediaPlayer, and that the player is released on a second tap, on back, or
 * on destroy.
 */
package com.torvifen.ldiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenraro.ldiom.R;
import com.torvifen.ldiom.sqllite.Ldiom;
import com.torvifen.ldiom.sqllite.LdiomService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import idiomApp.ActionServlet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	/**
	 * Page and mp3 urls are these bases followed by titleContent or titleUrl, as the asserts show.
	 */
	private static final String HTML = "http://datas.idiom-app.example/edudatas/html/";
	private static final String MP3 = "http://www.idiom-app.example/edudatas/ch_bymp3/";
	private LdiomService service = new LdiomService(RuntimeEnvironment.getApplication());
	private ActionServlet server;
	/**
	 * Every MediaPlayer created after tapName registers its listener, in creation order.
	 */
	private List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/**
	 * Writes the given tab-separated line to a temp file as UTF-8 and serves it. The last field is
	 * 0 where the idiom is shown and 1 where the no-idiom dialog appears.
	 */
	private void serve(String idiom) throws Exception {
		File data = File.createTempFile("idioms", ".tsv");
		Files.write(data.toPath(), idiom.getBytes("UTF-8"));
		server = new ActionServlet(data);
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	private Activity open(Intent intent) {
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	// waits until today's idiom, asked for on a thread of its own, reaches the page or its dialog
	private Activity shown(Activity activity) throws Exception {
		// Polls at most 1000 times with 10 ms sleeps, about 10 seconds in all, idling the main
		// looper each time so the thread's posted result can run. It stops once the name is set or
		// a dialog exists.
		for (int i = 0; i < 1000 && text(activity, R.id.web_name).isEmpty()
				&& ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	private Intent fromList() {
		// This is the only row in the fresh database, so it gets _id 1 to match titleId "1"; its
		// old time lets the update test see the time change.
		service.save(new Ldiom("守株待兔", "szdt.html", "未试听", "szdt.mp3", "00-01-01 00:00:00"));
		return new Intent().putExtra("titleName", "守株待兔").putExtra("titleContent", "szdt.html")
				.putExtra("titleUrl", "szdt.mp3").putExtra("titleId", "1");
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String loaded(Activity activity) {
		// Returns the last url loaded into the WebView, or null if none was loaded.
		return shadowOf((WebView) activity.findViewById(R.id.web_content)).getLastLoadedUrl();
	}

	private void tapName(Activity activity) {
		// Registered before the click, so every player the tap creates is captured; idle then runs
		// whatever the click posted.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		activity.findViewById(R.id.web_name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void todaysIdiomIsShownAndSavedOnce() throws Exception {
		serve("画蛇添足\thstz.html\thstz.mp3\t0\n");
		Activity activity = shown(open(new Intent()));
		assertEquals("画蛇添足", text(activity, R.id.web_name));
		assertEquals(HTML + "hstz.html", loaded(activity));
		assertEquals("已试听", service.find("画蛇添足").getTitleState());
		assertEquals(1, service.getCount());

		activity = shown(open(new Intent()));
		assertEquals("画蛇添足", text(activity, R.id.web_name));
		// Reopening shows the idiom again without adding a second row.
		assertEquals(1, service.getCount());
	}

	@Test
	public void thePageOpensWhileTodaysIdiomIsAskedFor() throws Exception {
		final CountDownLatch opened = new CountDownLatch(1);
		// Answers only after the latch opens, or after 2 seconds at most, so the page is seen open
		// with an empty name before the idiom arrives.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 9999), 0);
		slow.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					opened.await(2, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				// A length of 0 sends a chunked body; writeUTF writes each field as a two-byte
				// length followed by its bytes.
				exchange.sendResponseHeaders(200, 0);
				DataOutputStream out = new DataOutputStream(exchange.getResponseBody());
				for (String field : new String[] { "画蛇添足", "hstz.html", "hstz.mp3", "0" }) {
					out.writeUTF(field);
				}
				out.close();
			}
		});
		slow.start();
		try {
			Activity activity = open(new Intent());
			assertEquals("", text(activity, R.id.web_name));
			opened.countDown();
			assertEquals("画蛇添足", text(shown(activity), R.id.web_name));
		} finally {
			// Stopped in finally so the fixed port is freed even when an assert fails.
			slow.stop(0);
		}
	}

	@Test
	public void noIdiomServedShowsTheNoServiceDialog() throws Exception {
		serve("画蛇添足\thstz.html\thstz.mp3\t1\n");
		shown(open(new Intent()));
		assertEquals("今日暂无成语，请稍后再试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// With the server gone the same dialog appears; nulling the field keeps @After from
		// stopping the server twice.
		server.stop();
		server = null;
		ShadowAlertDialog.reset();
		shown(open(new Intent()));
		assertEquals("今日暂无成语，请稍后再试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(0, service.getCount());
	}

	@Test
	public void offlineShowsTheToastAndAsksNothing() throws Exception {
		serve("画蛇添足\thstz.html\thstz.mp3\t0\n");
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the page shows the toast and loads nothing, and nothing is saved
		// even though the server is running.
		shadowOf(manager).setActiveNetworkInfo(null);
		Activity activity = open(new Intent());
		assertEquals("请检查网络连接是否正常", ShadowToast.getTextOfLatestToast());
		assertNull(loaded(activity));
		assertEquals(0, service.getCount());
	}

	@Test
	public void anIdiomFromTheListIsShownAndItsStateAndTimeUpdated() {
		Activity activity = open(fromList());
		assertEquals("守株待兔", text(activity, R.id.web_name));
		assertEquals(HTML + "szdt.html", loaded(activity));
		Ldiom ldiom = service.find(1);
		assertEquals("已试听", ldiom.getTitleState());
		// The time differs from the seeded 00-01-01 value once the page has updated the row.
		assertNotEquals("00-01-01 00:00:00", ldiom.getTitletime());
	}

	@Test
	public void aTapOnTodaysIdiomPlaysItsMp3() throws Exception {
		serve("画蛇添足\thstz.html\thstz.mp3\t0\n");
		// Duration 1000 ms with a 500 ms preparation delay, so the player stays PREPARING until
		// the looper advances 500 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3 + "hstz.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 500));
		Activity activity = shown(open(new Intent()));
		tapName(activity);
		assertEquals(1, players.size());
		// the tap doesn't wait for the mp3 to buffer
		assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(players.get(0)).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		// The buffering listener is read from MediaPlayer's private field and called by hand with
		// 40.
		MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(
				players.get(0), "mOnBufferingUpdateListener");
		buffering.onBufferingUpdate(players.get(0), 40);
		assertEquals("缓冲:40%", text(activity, R.id.top_pecent));
		// A second tap releases the playing player.
		tapName(activity);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void anMp3ThatFailsToLoadIsTriedOnceMoreThenToasted() {
		// No media info is registered for szdt.mp3, so loading fails; the page creates a second
		// player before giving up with the toast.
		Activity activity = open(fromList());
		tapName(activity);
		assertEquals(2, players.size());
		assertEquals("Mp3文件加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backReleasesThePlayerAndReturnsResultOne() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3 + "szdt.mp3"), new ShadowMediaPlayer.MediaInfo());
		Activity activity = open(fromList());
		tapName(activity);
		// Back releases the player, sets result 1 and finishes; MainActivity reloads its list on
		// any result.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertEquals(1, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aDestroyedPageReleasesItsPlayer() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3 + "szdt.mp3"), new ShadowMediaPlayer.MediaInfo());
		ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, fromList()).setup();
		tapName(page.get());
		// Destroying through the controller runs onDestroy, which releases the player.
		page.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}
}

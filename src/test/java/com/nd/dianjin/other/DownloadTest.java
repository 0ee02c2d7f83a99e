/*
 * Runs DownloadManager against a local HttpServer to cover a full download with progress and an
 * install intent, refusal of a url already in flight, missing storage, and two failures. Each
 * download runs on a real thread that the test joins. The handler's messages wait on Robolectric's
 * main looper until the test runs them, so each step can be checked in order.
 */
package com.nd.dianjin.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static final byte[] APK = new byte[20000];
	private HttpServer server;
	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void serve() throws Exception {
		// One nonzero byte makes the final byte-for-byte comparison depend on content and not only
		// on length.
		APK[7] = 42;
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String path = exchange.getRequestURI().getPath();
				if (path.equals("/missing.apk")) {
					// -1 means no body is sent; the client's getInputStream then throws for the
					// 404, so totalSize stays -1.
					exchange.sendResponseHeaders(404, -1);
				} else {
					// cut.apk stops after 10 of its bytes
					exchange.sendResponseHeaders(200, APK.length);
					exchange.getResponseBody().write(APK, 0, path.equals("/cut.apk") ? 10 : APK.length);
				}
				exchange.close();
			}
		});
		server.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	private void download(String name) throws Exception {
		DownloadManager.getInstance(context).download(url(name));
		// Waits for the thread named in DownloadManager.download. If that thread has already
		// ended, or none was started, nothing is joined.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("Download_Service")) {
				thread.join(10000);
			}
		}
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Progress and finish share one notification id, so the first notification holds the
		// latest state.
		return shadowOf(manager).getAllNotifications().get(0);
	}

	private String notified() {
		return notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private File saved(String name) {
		return new File(Environment.getExternalStorageDirectory(), "diandong/" + name);
	}

	@Test
	public void downloadsTheApkWithItsProgressNotified() throws Exception {
		download("app.apk");
		assertEquals("开始下载！", ShadowToast.getTextOfLatestToast());
		// Runs only the first queued message, the progress one. It reads the file size when
		// handled, and after the join the file is whole, so 20000 of 20000 gives 100%.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("已完成100%", notified());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载成功！", notified());
		assertEquals("下载成功！", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(APK, Files.readAllBytes(saved("app.apk").toPath()));
		Intent open = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(saved("app.apk")), open.getData());
		assertEquals("application/vnd.android.package-archive", open.getType());
	}

	@Test
	public void theSameUrlIsRefusedUntilItsDownloadEnds() throws Exception {
		// This download completes, but its finish message is still queued, so the url stays in
		// downloadingUrls.
		download("twice.apk");
		saved("twice.apk").delete();
		// Refused: no thread starts, so the deleted file is not created again.
		download("twice.apk");
		assertEquals("正在下载！", ShadowToast.getTextOfLatestToast());
		assertFalse(saved("twice.apk").exists());
		// Handling the finish message removes the url, so the next call downloads again.
		shadowOf(Looper.getMainLooper()).idle();
		download("twice.apk");
		assertEquals("开始下载！", ShadowToast.getTextOfLatestToast());
		assertTrue(saved("twice.apk").exists());
	}

	@Test
	public void withNoStorageNothingIsDownloaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		download("nosd.apk");
		assertEquals("当前只支持下载到SD卡，请插入SD卡！", ShadowToast.getTextOfLatestToast());
		assertFalse(saved("nosd.apk").exists());
	}

	@Test
	public void aFailedDownloadIsNotified() throws Exception {
		download("missing.apk");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载失败！", notified());
		download("cut.apk");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载失败！", notified());
		// The saved length is below the announced 20000, so the length check reports failure.
		assertTrue(saved("cut.apk").length() < APK.length);
	}
}

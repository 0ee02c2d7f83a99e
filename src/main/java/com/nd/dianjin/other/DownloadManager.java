/*
 * Downloads APK files onto external storage and shows their progress in the status bar. download()
 * checks the url, the storage and the urls in flight, builds a DownloadInfo, and hands it with the
 * handler to a DownloadTask on its own thread. The task posts progress and finish messages back
 * through DownloadHandler, which calls updateNotification and onDownloadFinished on the handler's
 * thread. The static downloadingUrls list is the shared state: a url is added when its thread
 * starts and is removed only when its finish message is handled, so the same url is refused in
 * between.
 */
package com.nd.dianjin.other;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
	// instance
	private static DownloadManager instance;

	// context
	private Context context;

	// urls currently being downloaded
	private static List<String> downloadingUrls = new ArrayList<String>();

	// notification manager
	private NotificationManager notificationManager;

	// handler to handle the message from background download thread
	private Handler handler = new DownloadHandler(this);

	/**
	 * constructor
	 */
	private DownloadManager(final Context context) {
		super();
		this.context = context;
		this.notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 获取实例
	 */
	public static DownloadManager getInstance(final Context context) {
		if (instance == null)
			synchronized (DownloadManager.class) {
				if (instance == null)
					instance = new DownloadManager(context);
			}
		return instance;
	}

	/**
	 * 启动下载，将指定的下载地址请求塞入队列
	 */
	public void download(final String url) {
		String name = FileUtil.getFileName(url);
		// An empty url starts nothing and shows no toast.
		if (!TextUtils.isEmpty(url)) {
			if (FileUtil.isSdCardMounted()) {
				ensureDownloadDir();
				if (!downloadingUrls.contains(url)) {
					Toast.makeText(context, "开始下载！", Toast.LENGTH_SHORT).show();

					// 创建下载数据对象并注入数据
					DownloadInfo downloadInfo = new DownloadInfo();
					downloadInfo.url = url;
					downloadInfo.name = name;
					downloadInfo.fileName = FileUtil.getFileName(url);
					downloadInfo.notificationId = getNotificationId();
					// fileName already begins with "/", so a url ending in app.apk is saved as <sd
					// card>/diandong/app.apk, inside the directory that ensureDownloadDir made.
					downloadInfo.filePath = FileUtil.getSdCardPath()
							+ "/diandong" + downloadInfo.fileName;

					// 启动异步下载任务
					DownloadTask task = new DownloadTask(context, downloadInfo,
							handler);
					String threadName = "Download_Service";
					ThreadUtil.start(threadName, task);
					// 将下载链接加入到下载链接集合
					downloadingUrls.add(url);
				} else
					Toast.makeText(context, "正在下载！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "当前只支持下载到SD卡，请插入SD卡！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 更新Notification状态栏
	 */
	void updateNotification(DownloadInfo downloadInfo) {

		File downloadingFile = new File(downloadInfo.filePath);
		long currentFileSize = 0;
		if (downloadingFile.exists()) {
			currentFileSize = downloadingFile.length();
		}
		// The notification is built on the first progress message and reused afterwards, so each
		// later update rewrites the same status bar entry.
		if (downloadInfo.notification == null) {
			Intent nIntent = new Intent();
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					nIntent, 0);

			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.contentIntent = pIntent;
			downloadInfo.notification = notification;
		}
		// The task sends progress messages only when totalSize > 0, so this never divides by zero.
		// The size is read from the file when the message is handled, not when it is sent; for
		// example, 5000 of 20000 bytes gives 25.
		int percent = (int) (currentFileSize * 100 / downloadInfo.totalSize);
		downloadInfo.notification.setLatestEventInfo(context, downloadInfo.fileName, "已完成"
				+ percent + "%", downloadInfo.notification.contentIntent);

		this.notificationManager.notify(downloadInfo.notificationId, downloadInfo.notification);
	}

	/**
	 * 下载完成后,发起事件，完成状态更新
	 */
	final void onDownloadFinished(final DownloadInfo downloadInfo) {
		// 下载结束，同一地址可再次下载
		downloadingUrls.remove(downloadInfo.url);
		// 更新状态栏
		File downloadingFile = new File(downloadInfo.filePath);
		long currentFileSize = 0;
		if (downloadingFile.exists()) {
			currentFileSize = downloadingFile.length();
		}
		// A download counts as done only when the file length equals the announced size. A
		// totalSize of -1 (unknown length or a failed connection) reports failure, and so does a
		// cut-off body such as 10 of 20000 bytes.
		boolean isSucceed = (currentFileSize == downloadInfo.totalSize);

		// On failure the intent carries no action or data.
		Intent nIntent = new Intent();
		if (isSucceed) {
			// 完成状态
			nIntent.setAction(Intent.ACTION_VIEW);
			nIntent.setDataAndType(Uri.fromFile(downloadingFile),
					"application/vnd.android.package-archive");
			Toast.makeText(context, "下载成功！", Toast.LENGTH_SHORT).show();
		}
		Notification notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		PendingIntent pIntent = PendingIntent.getActivity(context, 0, nIntent,
				0);
		notification.setLatestEventInfo(context, downloadInfo.fileName,
				(isSucceed ? "下载成功！" : "下载失败！"), pIntent);

		// This uses the same id as the progress notification, so it replaces that entry instead of
		// adding a second one.
		this.notificationManager.notify(downloadInfo.notificationId, notification);
	}

	/**
	 * 获取通知编号
	 */
	private int getNotificationId() {
		return (int) System.currentTimeMillis();
	}

	/**
	 * 确认下载路径是否存在
	 */
	private void ensureDownloadDir() {
		String dirAddr = FileUtil.getSdCardPath()
				+ "/diandong";
		File downloadDir = new File(dirAddr);
		if (!downloadDir.exists())
			downloadDir.mkdirs();
	}

}

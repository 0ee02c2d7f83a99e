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

public class ab {
	// instance
	private static ab c;

	// context
	private Context d;

	// urls currently being downloaded
	private static List<String> b = new ArrayList<String>();

	// notification manager
	private NotificationManager a;

	// handler to handle the message from background download thread
	private Handler e = new ac(this);

	/**
	 * constructor
	 */
	private ab(final Context context) {
		super();
		this.d = context;
		this.a = (NotificationManager) this.d
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 获取实例
	 */
	public static ab a(final Context context) {
		if (c == null)
			synchronized (ab.class) {
				if (c == null)
					c = new ab(context);
			}
		return c;
	}

	/**
	 * 启动下载，将指定的下载地址请求塞入队列
	 */
	public void a(final String url) {
		String name = ag.a(url);
		if (!TextUtils.isEmpty(url)) {
			if (ag.a()) {
				b();
				if (!b.contains(url)) {
					Toast.makeText(d, "开始下载！", Toast.LENGTH_SHORT).show();

					// 创建下载数据对象并注入数据
					af downloadInfo = new af();
					downloadInfo.b = url;
					downloadInfo.a = name;
					downloadInfo.c = ag.a(url);
					downloadInfo.f = a();
					downloadInfo.d = ag.b()
							+ "/diandong" + downloadInfo.c;

					// 启动异步下载任务
					ad callback = new ad(d, downloadInfo,
							e);
					String threadName = "Download_Service";
					ah.a(threadName, callback);
					// 将下载链接加入到下载链接集合
					b.add(url);
				} else
					Toast.makeText(d, "正在下载！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(d, "当前只支持下载到SD卡，请插入SD卡！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 更新Notification状态栏
	 */
	void a(af downloadInfo) {

		File downloadingFile = new File(downloadInfo.d);
		long currentFileSize = 0;
		if (downloadingFile.exists()) {
			currentFileSize = downloadingFile.length();
		}
		if (downloadInfo.g == null) {
			Intent nIntent = new Intent();
			PendingIntent pIntent = PendingIntent.getActivity(d, 0,
					nIntent, 0);

			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.contentIntent = pIntent;
			downloadInfo.g = notification;
		}
		int percent = (int) (currentFileSize * 100 / downloadInfo.e);
		downloadInfo.g.setLatestEventInfo(d, downloadInfo.c, "已完成"
				+ percent + "%", downloadInfo.g.contentIntent);

		this.a.notify(downloadInfo.f, downloadInfo.g);
	}

	/**
	 * 下载完成后,发起事件，完成状态更新
	 */
	final void b(final af downloadInfo) {
		// 下载结束，同一地址可再次下载
		b.remove(downloadInfo.b);
		// 更新状态栏
		File downloadingFile = new File(downloadInfo.d);
		long currentFileSize = 0;
		if (downloadingFile.exists()) {
			currentFileSize = downloadingFile.length();
		}
		boolean isSucceed = (currentFileSize == downloadInfo.e);

		Notification notification = null;
		Intent nIntent = new Intent();
		if (isSucceed) {
			// 完成状态
			nIntent.setAction(Intent.ACTION_VIEW);
			nIntent.setDataAndType(Uri.fromFile(downloadingFile),
					"application/vnd.android.package-archive");
			Toast.makeText(d, "下载成功！", Toast.LENGTH_SHORT).show();
		}
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		PendingIntent pIntent = PendingIntent.getActivity(d, 0, nIntent,
				0);
		notification.setLatestEventInfo(d, downloadInfo.c,
				(isSucceed ? "下载成功！" : "下载失败！"), pIntent);

		this.a.notify(downloadInfo.f, notification);
	}

	/**
	 * 获取通知编号
	 */
	private int a() {
		return (int) System.currentTimeMillis();
	}

	/**
	 * 确认下载路径是否存在
	 */
	private void b() {
		String dirAddr = ag.b()
				+ "/diandong";
		File downloadDir = new File(dirAddr);
		if (!downloadDir.exists())
			downloadDir.mkdirs();
	}

}

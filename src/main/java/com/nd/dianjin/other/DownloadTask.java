/*
 * Streams one url into downloadInfo.filePath on the thread that ThreadUtil starts, and records the
 * announced length in totalSize. Results go back through the handler. The finish message is sent
 * from finally, so it follows every run, whether the run failed or not.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载任务：进度消息1，结束消息2
 */
class DownloadTask implements Runnable {
	private DownloadInfo downloadInfo;
	private Handler handler;

	DownloadTask(Context context, DownloadInfo downloadInfo, Handler handler) {
		this.downloadInfo = downloadInfo;
		this.handler = handler;
	}

	@Override
	public void run() {
		// 长度未知时不算下载成功
		downloadInfo.totalSize = -1;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(downloadInfo.url).openConnection();
			InputStream in = conn.getInputStream();
			// This is -1 when the server sends no length, and then no progress message is ever
			// sent.
			downloadInfo.totalSize = conn.getContentLengthLong();
			OutputStream out = new FileOutputStream(downloadInfo.filePath);
			try {
				byte[] buffer = new byte[8192];
				// next starts at 0, so the first chunk reports at once and each later report waits
				// until 1000 ms have passed.
				long next = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					// 进度每秒至多一次
					if (downloadInfo.totalSize > 0 && System.currentTimeMillis() >= next) {
						next = System.currentTimeMillis() + 1000;
						handler.sendMessage(handler.obtainMessage(1, downloadInfo));
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
			handler.sendMessage(handler.obtainMessage(2, downloadInfo));
		}
	}
}

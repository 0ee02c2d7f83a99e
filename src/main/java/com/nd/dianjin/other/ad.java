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
class ad implements Runnable {
	private af a;
	private Handler b;

	ad(Context context, af downloadInfo, Handler handler) {
		this.a = downloadInfo;
		this.b = handler;
	}

	@Override
	public void run() {
		// 长度未知时不算下载成功
		a.e = -1;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(a.b).openConnection();
			InputStream in = conn.getInputStream();
			a.e = conn.getContentLengthLong();
			OutputStream out = new FileOutputStream(a.d);
			try {
				byte[] buffer = new byte[8192];
				long next = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					// 进度每秒至多一次
					if (a.e > 0 && System.currentTimeMillis() >= next) {
						next = System.currentTimeMillis() + 1000;
						b.sendMessage(b.obtainMessage(1, a));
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
			b.sendMessage(b.obtainMessage(2, a));
		}
	}
}

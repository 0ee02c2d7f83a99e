package com.nd.dianjin.other;

import android.os.Environment;

class ag {
	/**
	 * 从下载地址取文件名，带前导"/"
	 */
	static String a(String url) {
		return "/" + url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * SD卡是否可用
	 */
	static boolean a() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡路径
	 */
	static String b() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}

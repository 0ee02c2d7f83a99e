/*
 * Static helpers for the download file name and the external storage state.
 */
package com.nd.dianjin.other;

import android.os.Environment;

class FileUtil {
	/**
	 * 从下载地址取文件名，带前导"/"
	 */
	static String getFileName(String url) {
		// For .../files/app.apk this returns "/app.apk"; a url with no slash gets the prefix on
		// the whole string.
		return "/" + url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * SD卡是否可用
	 */
	static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡路径
	 */
	static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}

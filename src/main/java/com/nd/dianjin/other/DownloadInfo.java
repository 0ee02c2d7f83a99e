package com.nd.dianjin.other;

import android.app.Notification;

/**
 * 下载数据对象
 */
class DownloadInfo {
	// 名称
	String name;
	// 下载地址
	String url;
	// 文件名
	String fileName;
	// 本地路径
	String filePath;
	// 文件总大小
	long totalSize;
	// 通知编号
	int notificationId;
	// 进度通知
	Notification notification;
}

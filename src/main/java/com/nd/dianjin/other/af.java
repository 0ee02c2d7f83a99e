package com.nd.dianjin.other;

import android.app.Notification;

/**
 * 下载数据对象
 */
class af {
	// 名称
	String a;
	// 下载地址
	String b;
	// 文件名
	String c;
	// 本地路径
	String d;
	// 文件总大小
	long e;
	// 通知编号
	int f;
	// 进度通知
	Notification g;
}

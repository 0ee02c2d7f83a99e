/*
 * Starts a runnable on a new named thread and returns at once.
 */
package com.nd.dianjin.other;

class ThreadUtil {
	/**
	 * 在指定名称的新线程中执行任务
	 */
	static void start(String threadName, Runnable runnable) {
		new Thread(runnable, threadName).start();
	}
}

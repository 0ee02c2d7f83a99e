package com.nd.dianjin.other;

class ah {
	/**
	 * 在指定名称的新线程中执行任务
	 */
	static void a(String threadName, Runnable runnable) {
		new Thread(runnable, threadName).start();
	}
}

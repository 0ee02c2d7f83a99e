/*
 * Routes the download thread's messages to DownloadManager on the thread whose looper this handler
 * was built on. A message with what 1 refreshes the progress notification, and what 2 finishes the
 * download. Messages that carry no DownloadInfo, or any other what, fall through to Handler's
 * default handling.
 */
package com.nd.dianjin.other;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {
	final DownloadManager manager;

	/**
	 * Constructor
	 */
	DownloadHandler(DownloadManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.obj != null)
			switch (message.what) {
			case 1:
				manager.updateNotification((DownloadInfo) message.obj);
				break;
			case 2:
				manager.onDownloadFinished((DownloadInfo) message.obj);
				break;
			default:
				super.handleMessage(message);
				break;
			}
		else
			super.handleMessage(message);
	}
}

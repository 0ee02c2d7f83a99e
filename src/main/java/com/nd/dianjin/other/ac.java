package com.nd.dianjin.other;

import android.os.Handler;
import android.os.Message;

class ac extends Handler {
	final ab a;

	/**
	 * Constructor
	 */
	ac(ab manager) {
		super();
		this.a = manager;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.obj != null)
			switch (message.what) {
			case 1:
				a.a((af) message.obj);
				break;
			case 2:
				a.b((af) message.obj);
				break;
			default:
				super.handleMessage(message);
				break;
			}
		else
			super.handleMessage(message);
	}
}

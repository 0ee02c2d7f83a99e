// Stand-in for the Adcocoa pop-up ad SDK: there is no ad network, so every pop-up fails to open.
package com.adcocoa.sdk;

import android.content.Context;

public class AdcocoaPopupAd {
	public static void init(Context context) {
	}

	public static void setCloseableOnBackPressd(boolean closeable) {
	}

	public static void prepareAndOpen(Context context, AdcocoaPopupAdListener listener) {
		listener.onError(-1, "no ad network");
	}
}

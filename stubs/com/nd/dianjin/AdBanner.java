// Stand-in for the DianJin ad banner: an empty view that shows no ad, so its listener hears failure.
package com.nd.dianjin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdBanner extends View {
	public AdBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdBannerListener listener) {
		listener.onReceiveFailed();
	}
}

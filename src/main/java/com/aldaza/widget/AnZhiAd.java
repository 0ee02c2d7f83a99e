/*
 * Layout widget that, when inflated from XML, loads view_anzhi_ad into itself, initializes DianJin
 * with the AdInfo ids, and attaches a listener to its banner.
 */
package com.aldaza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenraro.ldiom.R;
import com.nd.dianjin.AdBanner;
import com.nd.dianjin.AdBannerListener;
import com.nd.dianjin.DianJinPlatform;
import com.torvifen.ldiom.AdInfo;

public class AnZhiAd extends LinearLayout{
	
	private RelativeLayout myAdonContainerView ;
	public AnZhiAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_anzhi_ad, this);
		// Runs on every construction, before the banner is looked up and given its listener.
		DianJinPlatform.initialize(context, AdInfo.DJNUM, AdInfo.DJ);
		AdBanner adBanner =(AdBanner)findViewById(R.id.ad_banner);
		// Both callbacks are empty, so banner load results have no effect here.
		adBanner.setAdListener(new AdBannerListener() {
			@Override
			public void onReceiveSucceed() {
				
			}
			
			@Override
			public void onReceiveFailed() {
				
			}
		});

	}
}

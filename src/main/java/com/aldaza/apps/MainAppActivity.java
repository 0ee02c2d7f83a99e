/*
 * Adds ad start-up to the inherited activity, initializing DianJin and requesting a DYD push with
 * ids from AdInfo.
 */
package com.aldaza.apps;

import android.os.Bundle;

import com.aldaza.dyd.DYD;
import com.nd.dianjin.DianJinPlatform;
import com.torvifen.ldiom.AdInfo;
import com.torvifen.ldiom.MainActivity;

public class MainAppActivity extends MainActivity {
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Parent setup runs first, so the activity is created before the SDKs receive it as
		// context.
		super.onCreate(savedInstanceState);
		DianJinPlatform.initialize(this, AdInfo.DJNUM, AdInfo.DJ);
		DYD.showPush(this,AdInfo.DYD);
	}
}

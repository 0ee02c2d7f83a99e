// Stand-in for the DianJin ad platform's SDK, which isn't rebuilt: it connects to no ad network.
package com.nd.dianjin;

import android.content.Context;

public class DianJinPlatform {
	public static void initialize(Context context, int appId, String appKey) {
	}
}

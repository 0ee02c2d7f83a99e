// Stand-in for the Adcocoa pop-up ad SDK's listener.
package com.adcocoa.sdk;

public interface AdcocoaPopupAdListener {
	void onSucceed();

	void onError(int errorCode, String errorMsg);
}

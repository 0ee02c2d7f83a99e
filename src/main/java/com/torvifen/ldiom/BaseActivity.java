/*
 * Requests a custom title for every subclass; the request must come before setContentView, which
 * subclasses call after super.onCreate.
 */
package com.torvifen.ldiom;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自定义标题栏，子类在setContentView之后设置
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}
}

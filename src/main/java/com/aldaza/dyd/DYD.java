/*
 * Static helper that gets a You instance for the context and calls its get with the given id and
 * the constant 2.
 */
package com.aldaza.dyd;

import android.content.Context;

import com.youcheng.wow.You;

public class DYD {
	public static void showPush(Context context,String pid) {
		You y=You.getInit(context);
		y.get(context, pid, 2);
	}
	
}

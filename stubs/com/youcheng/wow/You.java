// Stand-in for the push ad SDK that DYD calls: it pushes nothing.
package com.youcheng.wow;

import android.content.Context;

public class You {
	public static You getInit(Context context) {
		return new You();
	}

	public void get(Context context, String pid, int type) {
	}
}

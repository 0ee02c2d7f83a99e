/*
 * Holds constant values as public static fields, readable without an instance.
 */
package com.torvifen.ldiom;

// 广告平台的编号，此处为占位值
public class AdInfo {
	public static final int DJNUM = 0;
	public static final String DJ = "dianjin-key";
	public static final String DYD = "push-id";
}

/*
 * Trims before testing: "  " counts as empty, " a " does not.
 */
package com.dalribex.android.util;

public class ExampleUtil {

	/**
	 * null、空串或只有空白时为空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}

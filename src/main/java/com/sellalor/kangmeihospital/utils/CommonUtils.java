/*
 * Counts null and whitespace-only text as empty by trimming before measuring.
 */
package com.sellalor.kangmeihospital.utils;

/**
 * 文本工具
 */
public class CommonUtils {

	public static boolean isTextEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}

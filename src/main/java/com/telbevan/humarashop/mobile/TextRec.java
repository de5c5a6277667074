/*
 * Callback interface through which a caller receives one text string.
 */
package com.telbevan.humarashop.mobile;

public interface TextRec {
	public void onTextRec(String text);
}

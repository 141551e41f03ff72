/*
 * Justifies text between words on devices that support it.
 */
package com.sellalor.kangmeihospital.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的TextView
 */
public class JustifyTextView extends TextView {

	@SuppressLint("WrongConstant")
	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setJustificationMode exists only from API 26; older devices keep the normal start
		// alignment.
		if (Build.VERSION.SDK_INT >= 26) {
			setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
		}
	}
}

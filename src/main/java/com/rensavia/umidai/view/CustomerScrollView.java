/*
 * Adds no behaviour to ScrollView; its single (Context, AttributeSet) constructor is the one
 * layout inflation calls.
 */
package com.rensavia.umidai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 绑定银行卡表单外层的ScrollView
 */
public class CustomerScrollView extends ScrollView {

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

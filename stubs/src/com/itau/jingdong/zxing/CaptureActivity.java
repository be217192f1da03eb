// 替身（stand-in）：代替相机二维码扫描界面 com.itau.jingdong.zxing.CaptureActivity。
// 这里没有相机，只显示一行说明和一个关闭按钮。
package com.itau.jingdong.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView text = new TextView(this);
		text.setText("此处无法使用相机扫描二维码");
		text.setGravity(Gravity.CENTER);
		layout.addView(text);
		Button close = new Button(this);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No setResult precedes finish, so a startActivityForResult caller gets
				// RESULT_CANCELED and null data.
				finish();
			}
		});
		layout.addView(close);
		setContentView(layout);
	}
}

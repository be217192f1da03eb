/*
 * Builds the share screen inside the base layout and turns the base header's right area into a
 * share button. Tapping it sends a plain-text message built from string resources through the
 * system chooser.
 */
package com.rensavia.umidai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rensavia.umidai.base.BaseActivity;

/**
 * 分享应用：显示下载二维码，右上角“分享”交给系统的分享面板
 */
public class SharingApplicationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.sharingApplication);
		View view = inflater.inflate(R.layout.activity_sharingapplication, null);
		contextLayout.addView(view);
		// The right layout and its text are both made visible, and the click is bound to the
		// layout, so a tap anywhere in it shares.
		baseactivity_rightLayout.setVisibility(View.VISIBLE);
		baseactivity_rightText.setVisibility(View.VISIBLE);
		baseactivity_rightText.setText("分享");
		initListener();
	}

	@Override
	protected void initListener() {
		baseactivity_rightLayout.setOnClickListener(this);
	}

	/**
	 * Left empty because this screen loads nothing from the network.
	 */
	@Override
	protected void getData(String link) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseactivity_rightLayout:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareTitle));
			// The message is shareSubtitle followed directly by shareSubtitle_uri, with no
			// separator added between them.
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareSubtitle)
					+ getString(R.string.shareSubtitle_uri));
			// createChooser shows the picker on every tap, even when a default share target
			// exists.
			startActivity(Intent.createChooser(intent, getString(R.string.sharingApplication)));
			break;
		}
	}
}

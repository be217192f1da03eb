/*
 * Shows a placeholder screen titled from the HomeGridItemModel passed under "intentTag"; it loads
 * no data and handles no clicks.
 */
package com.rensavia.umidai;

import android.os.Bundle;
import android.view.View;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.model.HomeGridItemModel;

public class WaitingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, since its title is read without a null check.
		HomeGridItemModel mHomeGridItemModel = (HomeGridItemModel) getIntent().getSerializableExtra("intentTag");
		baseactivity_title.setText(mHomeGridItemModel.getTitle1());
		View view = inflater.inflate(R.layout.activity_waiting, null);
		contextLayout.addView(view);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void getData(String link) {
		
	}

	@Override
	public void onClick(View v) {
		
	}
}

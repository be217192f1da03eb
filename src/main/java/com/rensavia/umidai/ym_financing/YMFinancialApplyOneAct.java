/*
 * First step of a financial application: the title comes from the HomeGridItemModel passed in the
 * "intentTag" extra, and the single button closes this screen and opens YMFinancialApplyTwoAct.
 */
package com.rensavia.umidai.ym_financing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.model.HomeGridItemModel;

/**
 * 金融申请（一）
 * 
 * @ClassName: YMFinancialApplyOneAct
 */
public class YMFinancialApplyOneAct extends BaseActivity {
	private View mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "intentTag" extra must be present; a null model would throw on getTitle1.
		HomeGridItemModel mHomeGridItemModel = (HomeGridItemModel) getIntent()
				.getSerializableExtra("intentTag");
		baseactivity_title.setText(mHomeGridItemModel.getTitle1());

		mView = inflater.inflate(R.layout.ym_financial_apply_one_act, null);
		contextLayout.addView(mView);
		initListener();

	}

	@Override
	protected void initListener() {
		Button btn = (Button) mView
				.findViewById(R.id.ym_financial_apply_one_act_btn);
		btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ym_financial_apply_one_act_btn:
			// finish removes this step from the back stack, so going back from step two skips it.
			finish();
			setIntentClass(YMFinancialApplyTwoAct.class);
			break;

		default:
			break;
		}
		super.onClick(v);
	}
	

	@Override
	protected void getData(String link) {

	}
}

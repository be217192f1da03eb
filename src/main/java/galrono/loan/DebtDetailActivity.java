/*
 * Shows a titled detail screen by adding its inflated layout to the base activity's content area,
 * without loading any data.
 */
package galrono.loan;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.BaseActivity;

import java.util.ArrayList;

public class DebtDetailActivity extends BaseActivity {

	private LinearLayout detailLayout;

	private ArrayList<String> mData;

	private int page = 1;
	private boolean refresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseactivity_title.setText("转让项目的标题");
		detailLayout = (LinearLayout) inflater.inflate(
				R.layout.activity_debt_detail, null);
		contextLayout.addView(detailLayout);

		initListener();
		showContextLayout();
	}

	/**
	 * Empty, so the screen sets no listeners and makes no requests of its own.
	 */
	@Override
	protected void initListener() {

	}

	@Override
	protected void getData(String link) {
	}

}

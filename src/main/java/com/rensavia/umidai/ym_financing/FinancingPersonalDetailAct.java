/*
 * Shows a financial planner's personal centre: a welcome line with level medal, two animated
 * income counters, and three goal rows, each with a progress bar and a done/not-done icon.
 * onCreate inflates the layout into the base activity's content area, then initListener binds the
 * views and reads the three goal targets from view tags, then getData fires one HTTP GET. The JSON
 * success handler fills every view from a PersonalFinanceModel, so the view fields and the three
 * targets must be set before the response arrives. Taps on the title button and the five detail
 * links open other screens through onClick.
 */
package com.rensavia.umidai.ym_financing;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.SharingApplicationActivity;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.model.finance.PersonalFinanceModel;
import com.rensavia.umidai.view.rise.RiseNumberTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class: FinancingPersonalDetailAct
 * @desc 理财师个人理财中心
 */
public class FinancingPersonalDetailAct extends BaseActivity {

	/**
	 * Inflated content view; every findViewById in initListener goes through it, so it must be set
	 * first.
	 */
	private View mView;
	private TextView tv_welcome;

	private RiseNumberTextView riseTv_byshy;
	private RiseNumberTextView riseTv_ljsy;

	private TextView tv_invite_per, tv_invite_total;
	private ProgressBar pBar_invite_per;

	private TextView tv_invite_je, tv_invite_total_je;
	private ProgressBar pBar_invite_je;

	private TextView tv_invite_ztje, tv_invite_total_ztje;
	private ProgressBar pBar_invite_ztje;

	private LinearLayout linear_yxgz;

	/**
	 * Goal targets parsed in initListener from the tags of the matching "total" TextViews and
	 * compared against server values in setFinishState.
	 */
	private float INVITE_PERSON;
	private float INVITE_JE;
	private float INVITE_ZTJE;

	/**
	 * Lets only the first request show the loading layout; it is cleared in onStart, so later
	 * requests skip it.
	 */
	private boolean loadFirstTime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The right title layout gets this activity as click listener; onClick matches it by
		// baseactivity_rightLayout.
		baseactivity_title.setText(R.string.ym_financing_personal_detail_tv_title);
		baseactivity_rightLayout.setVisibility(View.VISIBLE);
		baseactivity_rightText.setVisibility(View.VISIBLE);
		baseactivity_rightImg.setVisibility(View.VISIBLE);
		baseactivity_rightText.setText(R.string.ym_financing_personal_detail_tv_right);
		baseactivity_rightText.setTextSize(12);
		baseactivity_rightImg.setImageResource(R.drawable.my_person_two_code);
		baseactivity_rightLayout.setOnClickListener(this);

		// Must run before initListener, which looks up every view inside mView.
		mView = inflater.inflate(R.layout.financing_personal_detail_act, null);
		contextLayout.addView(mView);

		// Order matters: the response handler in getData uses the fields that initListener
		// assigns.
		initListener();
		getData(ConstantManage.LINK_YM_PERSONAL_DETAIL);
	}

	@Override
	protected void initListener() {
		// init view
		tv_welcome = (TextView) mView.findViewById(R.id.financing_personal_detail_act_tv_welcome);

		riseTv_byshy = (RiseNumberTextView) mView.findViewById(R.id.financing_personal_detail_act_tv_byshy);
		riseTv_ljsy = (RiseNumberTextView) mView.findViewById(R.id.financing_personal_detail_act_tv_ljsy);

		tv_invite_per = (TextView) mView.findViewById(R.id.financing_personal_detail_act_tv_invite_per);
		pBar_invite_per = (ProgressBar) mView.findViewById(R.id.financing_personal_detail_act_pBar_invite_per);
		tv_invite_total = (TextView) mView.findViewById(R.id.financing_personal_detail_act_tv_invite_total);

		tv_invite_je = (TextView) mView.findViewById(R.id.financing_personal_detail_act_tv_invite_je);
		pBar_invite_je = (ProgressBar) mView.findViewById(R.id.financing_personal_detail_act_pBar_invite_je);
		tv_invite_total_je = (TextView) mView.findViewById(R.id.financing_personal_detail_act_tv_invite_total_je);

		tv_invite_ztje = (TextView) mView.findViewById(R.id.financing_personal_detail_act_tv_invite_ztje);
		pBar_invite_ztje = (ProgressBar) mView.findViewById(R.id.financing_personal_detail_act_pBar_invite_ztje);
		tv_invite_total_ztje = (TextView) mView.findViewById(R.id.financing_personal_detail_act_tv_invite_total_ztje);

		TextView tv_gold_medal = (TextView) mView.findViewById(R.id.financing_personal_detail_act_tv_gold_medal);

		TextView tv_tjxq, tv_jlxq, tv_tzxq, tv_dhxq, tv_txxq;
		tv_tjxq = (TextView) mView.findViewById(R.id.financing_personal_detail_act_tv_tjxq);
		tv_jlxq = (TextView) mView.findViewById(R.id.financing_personal_detail_act_tv_jlxq);
		linear_yxgz = (LinearLayout) mView.findViewById(R.id.financing_personal_detail_act_linear_yxgz);
		tv_tzxq = (TextView) mView.findViewById(R.id.financing_personal_detail_act_tv_tzxq);
		tv_dhxq = (TextView) mView.findViewById(R.id.financing_personal_detail_act_tv_dhxq);
		tv_txxq = (TextView) mView.findViewById(R.id.financing_personal_detail_act_tv_txxq);

		tv_tjxq.setOnClickListener(this);
		tv_jlxq.setOnClickListener(this);
		tv_tzxq.setOnClickListener(this);
		tv_dhxq.setOnClickListener(this);
		tv_txxq.setOnClickListener(this);

		// html
		Spanned gold = Html.fromHtml("当完成以上三项目标后，可申请升级为<font size='3' color =#ff8c0f>金牌理财师</font>");
		tv_gold_medal.setText(gold);

		// 进度条
		INVITE_PERSON = Float.valueOf((String) tv_invite_total.getTag());
		INVITE_JE = Float.valueOf((String) tv_invite_total_je.getTag());
		INVITE_ZTJE = Float.valueOf((String) tv_invite_total_ztje.getTag());
	}

	@Override
	protected void getData(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Only the first request swaps in the loading layout; the flag is cleared right
				// away.
				if (loadFirstTime) {
					showLoadingLayout();
					loadFirstTime = false;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Any failed request replaces the screen with the bad-network layout.
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The content layout is shown before the status and code checks, so a server error
				// appears as a toast over the content.
				showContextLayout();
				if (statusCode == 200) {
					try {
						final String code = response.getString("code");
						// "000000" is the success code; any other code shows the response's
						// description field as a toast.
						if ("000000".equals(code)) {
							Gson gson = new Gson();
							// The data field is read as a JSON string and parsed by Gson;
							// malformed data lands in the JsonSyntaxException catch below.
							final PersonalFinanceModel mFinance = gson.fromJson(response.getString("data"), PersonalFinanceModel.class);
							if (mFinance != null) {
								// Four welcome variants, chosen by levelname. Null uses the real
								// name from mUserManage, a standard medal and a fixed label. An
								// empty string shows the name with no medal or level text. The
								// gold level gets the gold medal. Any other level gets the
								// standard medal plus the level text.
								String type = mFinance.getLevelname();
								if (type == null) {
									// The img src carries the drawable resource id as a decimal
									// string, which the ImageGetter in setWelcomeText parses back
									// into an int.
									String welcome = "欢迎您，尊敬的理财师<font size='3' color =#18b4ef>" + mUserManage.getUserRealName() + "</font>，您目前的等级为：<img src='" + R.drawable.pt_medal_image
											+ "'/> &nbsp;普通理财师";
									setWelcomeText(welcome);
								} else if ("".equals(type)) {
									String welcome = "欢迎您，尊敬的理财师<font size='3' color =#18b4ef>" + mFinance.getName() + "</font>，您目前的等级为：";
									tv_welcome.setText((Html.fromHtml(welcome)));
								} else if ("金牌理财师".equals(type)) {
									String welcome = "欢迎您，尊敬的理财师<font size='3' color =#18b4ef>" + mFinance.getName() + "</font>，您目前的等级为：<img src='" + R.drawable.gold_medal_image
											+ "'/> &nbsp;" + type;
									setWelcomeText(welcome);
								} else {
									String welcome = "欢迎您，尊敬的理财师<font size='3' color =#18b4ef>" + mFinance.getName() + "</font>，您目前的等级为：<img src='" + R.drawable.pt_medal_image
											+ "'/> &nbsp;" + type;
									setWelcomeText(welcome);
								}

								// Both counters animate to their server values over 2000 ms.
								riseTv_byshy.withNumber(mFinance.getTmonthincome());
								riseTv_byshy.setDuration(2000);
								riseTv_byshy.start();

								riseTv_ljsy.withNumber(mFinance.getTotalincome());
								riseTv_ljsy.setDuration(2000);
								riseTv_ljsy.start();

								// Each goal's actual value from the model is checked against its
								// target; the value's runtime type picks the Integer or Float
								// branch in setFinishState.
								setFinishState(tv_invite_per, tv_invite_total, pBar_invite_per, mFinance.getInvitecnt(), INVITE_PERSON);
								setFinishState(tv_invite_je, tv_invite_total_je, pBar_invite_je, mFinance.getInviteamount(), INVITE_JE);
								setFinishState(tv_invite_ztje, tv_invite_total_ztje, pBar_invite_ztje, mFinance.getInvitemyamount(), INVITE_ZTJE);

								// Only isinner == 1 shows linear_yxgz; every other value hides it.
								int inner = mFinance.getIsinner();
								if (1 == inner) {
									linear_yxgz.setVisibility(View.VISIBLE);
								} else {
									linear_yxgz.setVisibility(View.GONE);
								}
							} else {
								showToast("数据返回为空");
							}
						} else {
							showToast(response.getString("description"));
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Renders the welcome HTML with inline images resolved from resource ids.
	 */
	private void setWelcomeText(String welcome) {
		ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// Works only because every src is built from an R.drawable int; a non-numeric src
				// would throw NumberFormatException.
				int id = Integer.parseInt(source);
				Drawable d = getResources().getDrawable(id);
				// Html images need explicit bounds; without them the drawable is zero-sized and
				// not drawn.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};
		Spanned charSequence = Html.fromHtml(welcome, imgGetter, null);
		tv_welcome.setText(charSequence);
	}

	/**
	 * @desc 创建数字view
	 */
	private void createNumView(char[] monthArr, LinearLayout linear) {
		// Builds one styled TextView per character of monthArr, then a trailing "元" view, all
		// sharing these params with a 6px right margin.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = 6;
		// Matches a single digit character. A digit view counts up from 0 to that digit over 3
		// seconds; any other character is shown as is. For example, "12.5" gives views 1, 2, ".",
		// 5, then "元".
		Pattern p = Pattern.compile("[0-9]*");
		for (int i = 0; i < monthArr.length; i++) {
			final TextView tv = new TextView(this);
			tv.setBackgroundResource(R.drawable.number_blue_bg);
			tv.setPadding(6, 6, 6, 6);
			tv.setTextColor(Color.rgb(255, 255, 255));
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(params);

			String str = monthArr[i] + "";
			Matcher m = p.matcher(str);
			if (m.matches()) {
				int num = Integer.valueOf(str);
				ValueAnimator valueAnimator = ValueAnimator.ofInt(0, num);
				valueAnimator.setDuration(3 * 1000);
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						tv.setText(valueAnimator.getAnimatedValue().toString());
					}
				});
				valueAnimator.start();
			} else {
				tv.setText(str);
			}
			linear.addView(tv);
		}
		// Unit label styled like the digit views so it lines up at the end of the row.
		final TextView tv = new TextView(this);
		tv.setBackgroundResource(R.drawable.number_blue_bg);
		tv.setPadding(6, 6, 6, 6);
		tv.setText("元");
		tv.setTextColor(Color.rgb(255, 255, 255));
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(params);
		linear.addView(tv);
	}

	/**
	 * @param tv_num 数字
	 * @param tv_icon 后面默认的图标
	 * @param pBar 进度条
	 * @param obj 返回的实际结果
	 * @param total 条件要求总数
	 * @desc(desc) 设置完成状态
	 */
	private void setFinishState(TextView tv_num, TextView tv_icon, ProgressBar pBar, Object obj, float total) {
		// obj comes from a model getter; only Integer and Float are handled, so any other type or
		// null leaves all three views unchanged.
		if (obj instanceof Integer) {
			int invitecnt = (Integer) obj;
			tv_num.setText(invitecnt + "");

			// A target under 100 becomes the bar's max; a larger target keeps the max set in the
			// layout.
			if (total < 100) {
				pBar.setMax((int) total);
			}

			// Progress is the share of total reached on the bar's scale, e.g. 30 of 50 gives 30 of 50.
			int progress = (int) (((float) invitecnt / total) * pBar.getMax());
			// An Integer value is traced like this: with target 50 and max 50, a count of 30 gives
			// 30. A count of 60 gives 60, which stays under 100 and is capped at the max of 50 by
			// setProgress.
			if (progress >= 100) {
				progress = (int) total;
			}

			pBar.setProgress(progress);
			Drawable drawable;
			// The icon shows not finished until the count reaches the target, then finished.
			if (invitecnt < total) {
				drawable = getResources().getDrawable(R.drawable.nofinish_task_progress_image);
			} else {
				drawable = getResources().getDrawable(R.drawable.finish_task_progress_image);
			}
			// setCompoundDrawables draws nothing without bounds, so the minimum size is applied
			// first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_icon.setCompoundDrawables(null, null, drawable, null);
		} else if (obj instanceof Float) {
			float money = (Float) obj;
			// Float concatenation prints via Float.toString, so 1500 shows as "1500.0".
			tv_num.setText(money + "");

			if (total < 100) {
				pBar.setMax((int) total);
			}

			int progress = (int) ((money / total) * pBar.getMax());
			// With target 10000 and a layout max of 100, money 5000 gives 50. Money 20000 gives
			// 200, which is replaced by 10000 and then capped at the max of 100 by setProgress.
			if (progress >= 100) {
				progress = (int) total;
			}
			pBar.setProgress(progress);
			Drawable drawable;
			if (money < total) {
				drawable = getResources().getDrawable(R.drawable.nofinish_task_progress_image);
			} else {
				drawable = getResources().getDrawable(R.drawable.finish_task_progress_image);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_icon.setCompoundDrawables(null, null, drawable, null);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the switch then routes by view id to the
		// matching detail screen via setIntentClass.
		super.onClick(v);
		switch (v.getId()) {
		// The title's right button opens the sharing screen.
		case R.id.baseactivity_rightLayout:
			setIntentClass(SharingApplicationActivity.class);
			break;
		case R.id.financing_personal_detail_act_tv_tjxq:
			setIntentClass(MyRecommendDetailAct.class);
			break;
		case R.id.financing_personal_detail_act_tv_jlxq:
			setIntentClass(MyAwardDetailAct.class);
			break;
		case R.id.financing_personal_detail_act_tv_tzxq:
			setIntentClass(InvestDetailAct.class);
			break;
		case R.id.financing_personal_detail_act_tv_dhxq:
			setIntentClass(GiveBackDetailAct.class);
			break;
		case R.id.financing_personal_detail_act_tv_txxq:
			setIntentClass(DrawCashDetailAct.class);
			break;
		}
	}
}

/*
 * Screen for a current-deposit product: it loads product figures and the user's account balance
 * over HTTP, shows them, previews daily income as the user types an amount, and submits an
 * investment. onCreate builds the layout and fires two GET requests through getData, whose shared
 * handler tells the responses apart by URL and fills the fields mysyCash, syktjeCash, yqnhsyl and
 * kyjeCash. The text watcher and the invest button read those fields, so their checks use zero
 * until the responses arrive. Login and recharge screens are started for a result, and a
 * successful return reloads the account; a successful investment reloads both data sets.
 */
package com.rensavia.umidai.umiCurrent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavia.umidai.LoginActivity;
import com.rensavia.umidai.R;
import com.rensavia.umidai.RechargeActivity;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DialogManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.manage.UserManage;
import com.rensavia.umidai.model.AccountModel;
import com.rensavia.umidai.model.HomeGridItemModel;
import com.rensavia.umidai.model.umiCurrent.UmiCurrentModel;
import com.rensavia.umidai.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Umi current
 */
public class UmiCurrentAct extends BaseActivity
{
    /**
     * Root of the inflated activity_umi_current layout; every widget lookup in initWidget goes
     * through it, so it must be inflated first.
     */
    private View view;

    /**
     * initWidget
     */
    private TextView tv_yqnhsyl, tv_mwyrsy, tv_syqsr, tv_tzqx, tv_qtje, tv_ktje, tv_kyje, tv_mrsy;

    /**
     * initWidget
     */
    private EditText et_srje;

    /**
     * Only the first request to start shows the full-screen loading layout; onStart clears this
     * flag, so the second request in onCreate and any later reloads run without it.
     */
    private boolean loadFirstTime = true;
    /**
     * Single request code shared by the login and recharge screens, which are both started for a
     * result.
     */
    private int CZ_CODE = 11;

    /**
     * Year rate string from the product response, passed on to ProductIntroduceAct; it stays empty
     * until that response arrives.
     */
    private String yqnhsyl = "";

    /**
     * 每万元收益
     */
    private float mysyCash = 0;

    /**
     * 剩余可投金额
     */
    private float syktjeCash = 0;

    /**
     * 可用金额
     */
    private float kyjeCash = 0;

    /**
     * Keeps at most two decimals and drops trailing zeros, e.g. 1.5 is shown as "1.5" and 2.0 as
     * "2".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#.##");

    /**
     * Amount typed by the user; daily income = input / 10000 * income per ten thousand
     */
    private String inputStr = "";

    /**
     * Turns on account error toasts; it is false on first load, so a failed account request stays
     * silent, and it is set true only after login or recharge returns RESULT_OK.
     */
    private boolean visible = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting Intent must carry a HomeGridItemModel under "intentTag"; its first title
        // becomes the screen title.
        final HomeGridItemModel mHomeGridItemModel = (HomeGridItemModel) getIntent().getSerializableExtra("intentTag");
        baseactivity_title.setText(mHomeGridItemModel.getTitle1());

        // The right header area opens the user's investments, or the login screen when nobody is
        // logged in (see onClick).
        baseactivity_rightLayout.setVisibility(View.VISIBLE);
        baseactivity_rightLayout.setOnClickListener(this);

        baseactivity_rightText.setVisibility(View.VISIBLE);
        baseactivity_rightImg.setVisibility(View.VISIBLE);
        baseactivity_rightImg.setImageResource(R.drawable.my_invest_top_image);
        baseactivity_rightText.setText(R.string.ummi_current_title_tv_right_name);

        view = inflater.inflate(R.layout.activity_umi_current, null);
        contextLayout.addView(view);

        // Must run after the layout is added, since it resolves widgets from view.
        this.initWidget();

        // Both requests run asynchronously and may complete in either order; each response updates
        // only its own fields. Without a network the bad-network layout is shown and no data
        // loads.
        if (NetWorkState.isNetworkAvailable(this))
        {
            this.getData(ConstantManage.LINK_UMIHUOQI);
            this.getData(ConstantManage.LINK_ACCOUNT);
        } else
        {
            this.showBadnetworkLayout();
        }
    }//onCreate  end

    private void initWidget() {
        tv_yqnhsyl = (TextView) view.findViewById(R.id.activity_umi_current_tv_yqnhsyl);
        tv_mwyrsy = (TextView) view.findViewById(R.id.activity_umi_current_tv_mwyrsy);
        tv_syqsr = (TextView) view.findViewById(R.id.activity_umi_current_tv_syqsr);
        tv_tzqx = (TextView) view.findViewById(R.id.activity_umi_current_tv_tzqx);
        tv_qtje = (TextView) view.findViewById(R.id.activity_umi_current_tv_qtje);
        tv_ktje = (TextView) view.findViewById(R.id.activity_umi_current_tv_ktje);

        LinearLayout linear_cpjs = (LinearLayout) view.findViewById(R.id.activity_umi_current_linear_cpjs);

        tv_kyje = (TextView) view.findViewById(R.id.activity_umi_current_tv_kyje);
        TextView tv_cz = (TextView) view.findViewById(R.id.activity_umi_current_tv_cz);

        et_srje = (EditText) view.findViewById(R.id.activity_umi_current_et_srje);
        tv_mrsy = (TextView) view.findViewById(R.id.activity_umi_current_tv_mrsy);

        Button btn_ljtz = (Button) view.findViewById(R.id.activity_umi_current_btn_ljtz);

        linear_cpjs.setOnClickListener(this);
        tv_cz.setOnClickListener(this);
        btn_ljtz.setOnClickListener(this);

        // The watcher keeps inputStr in step with the field, and the invest button reads inputStr
        // instead of the EditText.
        et_srje.addTextChangedListener(getEditTextWatcher());
    }

    private TextWatcher getEditTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the raw text only; the income computation waits for afterTextChanged.
                inputStr = s.toString();//得到输入金额

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Worked example: input "5000" with mysyCash 1.2 gives 5000 / 10000 * 1.2 = 0.6,
                // shown as "0.6". An empty field leaves the last shown income unchanged, and
                // before the product data loads mysyCash is 0, so the result is "0".
                if (!"".equals(inputStr))
                {
                    float temp = Float.valueOf(inputStr);
                    String sy = mDecimalFormat.format(temp / 10000 * mysyCash);
                    tv_mrsy.setText(Html.fromHtml("每日收益:<font size='3' color =#ff7630>" + sy + "</font>元"));
                }
            }
        };
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.baseactivity_rightLayout:
                if (UserManage.getInstance(this).isLoginState())
                {
                    setIntentClass(MyInvestAct.class);
                } else
                {
                    startActivityForResult(new Intent(this, LoginActivity.class), CZ_CODE);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case R.id.activity_umi_current_linear_cpjs://产品介绍
                setIntentClass(ProductIntroduceAct.class, yqnhsyl + "");
                break;
            case R.id.activity_umi_current_tv_cz://去充值
                if (UserManage.getInstance(this).isLoginState())
                {
                    startActivityForResult(new Intent(this, RechargeActivity.class), CZ_CODE);
                }
                else
                {
                    startActivityForResult(new Intent(this, LoginActivity.class), CZ_CODE);
                }
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.activity_umi_current_btn_ljtz://立即投资
                // Checks run in this order: logged in, non-empty, isEditPositiveInteger, not above
                // the remaining amount syktjeCash, not above the balance kyjeCash, network
                // available. The first check that fails shows its message and stops.
                if (UserManage.getInstance(this).isLoginState())
                {
                    if (!"".equals(inputStr))
                    {
                        if (isEditPositiveInteger(inputStr))
                        {
                            Integer temp = Integer.valueOf(inputStr);
                            // Example: with syktjeCash 1500 and kyjeCash 3000, input "2000" fails
                            // here, while "1000" passes both checks and is submitted. kyjeCash
                            // stays 0 until the account response arrives, so until then any amount
                            // above zero is refused as insufficient.
                            if (temp > syktjeCash)
                            {
                                showLongToast("超出剩余可投金额");
                            } else
                            {
                                if (temp > kyjeCash)
                                {
                                    showLongToast("可用金额不足");
                                } else
                                {
                                    if (NetWorkState.isNetworkAvailable(this))
                                    {
                                        // The amount goes to the server as the bidmoney query
                                        // parameter of a GET request, using the raw input text.
                                        this.submitInvestData(ConstantManage.LINK_INVEST + "?bidmoney=" + inputStr);
                                    } else
                                    {
                                        showLongToast("请检查您的网络");
                                    }
                                }
                            }
                        } else
                        {
                            showToast(getResources().getString(R.string.bin_momey_input_error));
                            // Clearing the field also resets inputStr to empty through the text
                            // watcher.
                            et_srje.setText("");
                        }
                    } else
                    {
                        showLongToast("金额不能为空");
                    }
                } else
                {
                    startActivityForResult(new Intent(this, LoginActivity.class), CZ_CODE);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
        }//switch end
    }

    /**
     * 充值金额返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CZ_CODE is used for both login and recharge, so a successful return from either one
        // reloads the account.
        if (requestCode == CZ_CODE && RESULT_OK == resultCode)
        {
            // From now on a failed account reload shows the server's description.
            visible = true;
            this.getData(ConstantManage.LINK_ACCOUNT);//重新加载账户
        }
    }

    @Override
    protected void getData(final String url) {
        // One handler serves both endpoints and branches on the URL it was called with.
        AsyncHttpClient client = getAsyncHttpClient();
        client.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if (loadFirstTime)
                {
                    showLoadingLayout();
                    loadFirstTime = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any failed request, from either endpoint, replaces the screen with the
                // bad-network layout.
                showBadnetworkLayout();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The content layout is shown on every successful HTTP response, before the body's
                // code is checked.
                showContextLayout();
                if (statusCode == 200)
                {
                    try
                    {
                        String code = response.getString("code");
                        // Only the code "000000" counts as success; any other code comes with a
                        // description text that may be shown as a toast.
                        if ("000000".equals(code))
                        {
                            Gson gson = new Gson();
                            if (ConstantManage.LINK_UMIHUOQI.equals(url))// 活期宝
                            {
                                // Product data is read from the "data" field as a JSON string,
                                // while the account model below is parsed from the whole response.
                                UmiCurrentModel umiCurrent = gson.fromJson(response.getString("data"), UmiCurrentModel.class);
                                if (umiCurrent != null)
                                {
                                    mysyCash = umiCurrent.getMillionDayIncome();// 每万元收益
                                    syktjeCash = umiCurrent.getTenderAmount();// 剩余可投金额
                                    yqnhsyl = umiCurrent.getHqbYearRate();
                                    tv_yqnhsyl.setText(umiCurrent.getHqbYearRate());// 预期年化收益率
                                    tv_mwyrsy.setText(mysyCash + "元");// 每万元收益
                                    tv_ktje.setText("￥" + syktjeCash);
                                }
                            } else if (url.equals(ConstantManage.LINK_ACCOUNT))// 账户总览
                            {
                                AccountModel mAccountModel = gson.fromJson(response.toString(), new TypeToken<AccountModel>() {}.getType());
                                AccountModel.AccountModelData accountModelData = mAccountModel.getData();
                                if (accountModelData != null)
                                {
                                    String overAmount = accountModelData.getOverAmount();
                                    tv_kyje.setText(overAmount);//可用金额
                                    // A null or empty balance leaves kyjeCash at its previous
                                    // value, even though the label is still updated.
                                    if (overAmount != null && !"".equals(overAmount))
                                    {
                                        kyjeCash = Float.valueOf(overAmount);
                                    }
                                }
                            }
                        } else
                        {
                            // Product errors always show a toast; account errors show one only
                            // after a return from login or recharge.
                            if (ConstantManage.LINK_UMIHUOQI.equals(url))
                            {
                                showToast(response.getString("description"));
                            } else
                            {
                                if (visible)
                                {
                                    showToast(response.getString("description"));
                                }
                            }
                        }
                    } catch (JsonSyntaxException e)
                    {
                        // Parse errors are only logged, and the fields keep their earlier values.
                        e.printStackTrace();
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }//if end
            }//onSuccess  end
        });
    }

    /**
     * Sends the investment request; the URL passed in already carries the amount.
     */
    private void submitInvestData(String inter) {
        AsyncHttpClient client = getAsyncHttpClient();
        client.get(inter, new JsonHttpResponseHandler() {// 提交投资信息

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog("投资中…");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The loading dialog from onStart is closed on both success and failure.
                if (loadDialog != null && loadDialog.isShowing())
                {
                    loadDialog.dismiss();
                }
                if (statusCode == 200)
                {
                    try
                    {
                        String code = response.getString("code");
                        if ("000000".equals(code))
                        {
                            // Refreshes the remaining amount and balance, so the next investment
                            // is checked against the new values.
                            getData(ConstantManage.LINK_UMIHUOQI);// 获取最新数据
                            getData(ConstantManage.LINK_ACCOUNT);// 账户总览
                            et_srje.setText("");
                            // Tells any screen listening for UPDATE_ASSET_VIEW that the user's
                            // assets changed.
                            sendBroadcast(new Intent(Constants.UPDATE_ASSET_VIEW));
                            DialogManage mDialogManage = DialogManage.getInstance(UmiCurrentAct.this);
                            // The dialog is kept in mDialog so that onDestroy can dismiss it if
                            // the screen closes while the dialog is showing.
                            mDialog = mDialogManage.getDialog();
                            Button mButton = mDialogManage.showDialogOneBut("投资成功！");
                            mButton.setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mDialog.isShowing())
                                    {
                                        mDialog.dismiss();
                                    }
                                    // Closing the success dialog leads straight to the user's
                                    // investment list.
                                    setIntentClass(MyInvestAct.class);
                                }
                            });
                        } else
                        {
                            showToast(response.getString("description"));
                        }
                    } catch (JsonSyntaxException e)
                    {
                        e.printStackTrace();
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }//if end
            }//onSuccess  end

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (loadDialog != null && loadDialog.isShowing())
                {
                    loadDialog.dismiss();
                }
                // Network or HTTP failure; a non-success code in the body is reported in onSuccess
                // instead.
                showToast("投资失败");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs closeActivity first, and then the default key handling still runs, since super
        // is always called.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            closeActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Success dialog from submitInvestData; null until an investment succeeds.
     */
    private Dialog mDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing it here keeps the dialog from outliving the activity window.
        if (mDialog != null)
        {
            mDialog.dismiss();
        }
    }
}

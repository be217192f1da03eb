/*
 * Drives the debt-transfer list and the popup used to apply for a transfer. getView fills each row
 * and, from the item's transfer state, shows either the apply view, the cancel view or txt_bn2.
 * Each row gets click listeners that hand that row's item to the host ReditorRightsActivity set
 * through setAct. When message 4660 reaches the handler returned by getHandler, the adapter builds
 * a bottom popup from act.getXData(), recomputes the fee as the price is typed, and passes the
 * submit URL to act.confirmToBuy.
 */
package com.rensavia.umidai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensavia.umidai.BidDetailActivity;
import com.rensavia.umidai.R;
import com.rensavia.umidai.ReditorRightsActivity;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.model.MyDebtTransferSellModel;
import com.rensavia.umidai.model.ReditorRightsModel1;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import galrono.loan.Util;

/**
 * 债权转让页list的adapter（我的债权页面第一个界面的adapter）
 * 
 */
public class ReditorRightsAdapter1<T> extends CommonAdapter<T> 
{
	/**
	 * Every click and every popup action goes through this activity. setAct must be called before
	 * any row is clicked or the handler receives its message.
	 */
	ReditorRightsActivity act;
	
	public ReditorRightsActivity getAct() {
		return act;
	}

	public void setAct(ReditorRightsActivity act) {
		this.act = act;
	}

	public ReditorRightsAdapter1(Context context, List<T> mDatas) 
	{
		super(context, mDatas);
	}

	final class ViewHolder 
	{
		TextView adapter_reditorrights1Text1;
		TextView adapter_reditorrights1Text2;
		TextView adapter_reditorrights1Text3;
		TextView adapter_reditorrights1Text4;
		
		TextView tv_look,tv_apply_changer,txt_bn2,tv_cancel_changer,title;
	}
	/**
	 * Overwritten on every getView call, so it holds the last row bound. Click handling does not
	 * read it, because each listener captures its own item through the parameter of the same name.
	 */
	private ReditorRightsModel1.ReditorRightsModel1Data tmp;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder = null;
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.adapter_reditorrights_new1, parent,false);
			
			viewHolder = new ViewHolder();
			viewHolder.adapter_reditorrights1Text1 = (TextView) convertView.findViewById(R.id.adapter_reditorrights1Text1);
			viewHolder.adapter_reditorrights1Text2 = (TextView) convertView.findViewById(R.id.adapter_reditorrights1Text2);
			viewHolder.adapter_reditorrights1Text3 = (TextView) convertView.findViewById(R.id.adapter_reditorrights1Text3);
			viewHolder.adapter_reditorrights1Text4 = (TextView) convertView.findViewById(R.id.adapter_reditorrights1Text4);
			
			viewHolder.tv_look = (TextView) convertView.findViewById(R.id.adapter_reditorrights_new1_tv_look);
			viewHolder.tv_apply_changer = (TextView)convertView.findViewById(R.id.adapter_reditorrights_new1_tv_apply_changer);
			viewHolder.txt_bn2=(TextView)convertView.findViewById(R.id.txt_bn2);
			viewHolder.tv_cancel_changer=(TextView)convertView.findViewById(R.id.adapter_reditorright_new1_tv_cancel_changer);
	
			viewHolder.title=(TextView) convertView.findViewById(R.id.title);
			
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
        
		viewHolder.adapter_reditorrights1Text1.setText(((ReditorRightsModel1.ReditorRightsModel1Data) mDatas.get(position)).getRate());
		viewHolder.adapter_reditorrights1Text2.setText(((ReditorRightsModel1.ReditorRightsModel1Data) mDatas.get(position)).getRevInterest() + mContext.getResources().getString(R.string.yuan));
		// Shows terms as paid back over total, so 3 and 12 give "3/12".
		viewHolder.adapter_reditorrights1Text3.setText(((ReditorRightsModel1.ReditorRightsModel1Data) mDatas.get(position)).getBackTerm() + "/" + ((ReditorRightsModel1.ReditorRightsModel1Data) mDatas.get(position)).getTotalTerm());
		viewHolder.adapter_reditorrights1Text4.setText(((ReditorRightsModel1.ReditorRightsModel1Data) mDatas.get(position)).getBackTime());

		tmp=(ReditorRightsModel1.ReditorRightsModel1Data) mDatas.get(position);
		
		viewHolder.title.setText(tmp.getZqtitle());
		
		//设置显示状态
		
		
		if("kzr".equals(tmp.getZrstate()))
		{
			// For state "kzr" only the apply view shows, and for "kqx" only the cancel view shows.
			// Any other value, null included, shows only txt_bn2. Every branch sets all three
			// visibilities, so a recycled row never keeps the previous row's buttons.
			viewHolder.txt_bn2.setVisibility(View.GONE);
			viewHolder.tv_cancel_changer.setVisibility(View.GONE);
			viewHolder.tv_apply_changer.setVisibility(View.VISIBLE);
		}else if ("kqx".equals(tmp.getZrstate())) {
			viewHolder.txt_bn2.setVisibility(View.GONE);
			viewHolder.tv_apply_changer.setVisibility(View.GONE);
			viewHolder.tv_cancel_changer.setVisibility(View.VISIBLE);
		}else {
			viewHolder.tv_apply_changer.setVisibility(View.GONE);
			viewHolder.tv_cancel_changer.setVisibility(View.GONE);
			viewHolder.txt_bn2.setVisibility(View.VISIBLE);
		}
		
		//---------------------------绑定监听
		viewHolder.tv_look.setOnClickListener(getOnClickListener(tmp));
		// Each view gets its own listener instance built around this row's item. The switch inside
		// picks the action from the clicked view's id.
		viewHolder.tv_apply_changer.setOnClickListener(getOnClickListener(tmp));
		viewHolder.tv_cancel_changer.setOnClickListener(getOnClickListener(tmp));
		
		return convertView;
		
	}
	
	/**
	 * Lets the activity send message 4660 to open the transfer popup.
	 */
	public Handler getHandler()
	{
		return myHandler;
	}
	
	private View.OnClickListener getOnClickListener(final ReditorRightsModel1.ReditorRightsModel1Data tmp) 
	{
		return new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				switch (v.getId()) 
				{
				case R.id.adapter_reditorrights_new1_tv_look:{
					act.setIntentClass(BidDetailActivity.class, tmp);
				}break;
				case R.id.adapter_reditorrights_new1_tv_apply_changer:{
					// Apply sends the item's zqid as zqId. Cancel, below, sends its zrsqid as
					// zcbId. Both store the URL in the shared link field before handing it to the
					// activity.
					link=ConstantManage.LINK_MY_DEBT_TRANSFER_INFO + "?zqId="+tmp.getZqid();
					act.getApplyData(link);
				}break;
				case R.id.adapter_reditorright_new1_tv_cancel_changer:{
					link=ConstantManage.LINK_REDITOR_RIGHT_CANCEL + "?zcbId="+tmp.getZrsqid();
					act.cancelChange(link);
				}break;
				default:
					break;
				}
			}
		};
	}

	private TextView title;
	private TextView value;
	private TextView fee;
	private TextView charge;
	private TextView range;
	private EditText price;
	private Button submit;
	private ImageView back;
	private String paymentMethod;

	/**
	 * Created without a Looper, so it runs on the thread that creates the adapter, and the popup
	 * is built there. Only code 4660 does anything: it anchors the popup on act.getListView1().
	 */
	private Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 4660:
				{
					createBidPopWindow(act.getListView1());
					break;
				}
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * A new popup replaces this one on each 4660 message. getPopupWindow exposes it and returns
	 * null before the first one is made.
	 */
	@SuppressLint("CutPasteId")
	private PopupWindow mBidPopupWindow;// 转让申请的弹出框
	private void createBidPopWindow(View v) 
	{
		//前期的标记变量赋值归零
		inputMoneyStr = "";
		inputMoney = 0;

		paymentMethod = "";
		payType = "";
		indexJiaXiQuang = -1;
		indexHongBao = -1;
		
		View view = ((LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.reditor_apply_pop_window,null);
		
		mBidPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the price field inside the popup can receive keyboard input.
		mBidPopupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mBidPopupWindow.setBackgroundDrawable(dw);
		mBidPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		mBidPopupWindow.showAtLocation(v,Gravity.BOTTOM, 0, 0);
	
		title=(TextView)view.findViewById(R.id.reditor_apply_pop_window_title);
		value=(TextView)view.findViewById(R.id.reditor_apply_pop_window_value);
		fee=(TextView)view.findViewById(R.id.reditor_apply_pop_window_fee);
		charge=(TextView)view.findViewById(R.id.reditor_apply_pop_window_charge);
		range=(TextView)view.findViewById(R.id.reditor_apply_pop_window_range);
	    price=(EditText)view.findViewById(R.id.reditor_apply_pop_window_price);
		submit=(Button)view.findViewById(R.id.reditor_apply_pop_window_submit);
		
		// Read from the activity each time a popup opens. The labels below, the fee watcher and
		// the submit handler all use this object's fields.
		xData=act.getXData();
		
		back=(ImageView)view.findViewById(R.id.reditor_apply_pop_window_back);

		title.setText(xData.getZqname()+"");
		value.setText(xData.getF07()+"");
		fee.setText(xData.getFeeRate()+"");
		range.setText(xData.getZrjgfw()+"");
		

		charge.setText("0.00");
		
		// 关闭按钮的监听
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mBidPopupWindow.dismiss();
			}
		});
		
		price.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s)
			{
				String text = price.getText().toString();// 用户输入的金额
				if (text != null&& text.length() > 0) 
				{
					double rate=xData.getFeeRate();
					
					try
					{
						double v=Double.valueOf(text);
						
						// The fee is price times fee rate, rounded half up to two places. For
						// example, price 1234 and rate 0.003 give 3.702, shown as "3.7" because
						// the double is printed without trailing zeros. Empty or unparsable text
						// shows "0.00".
						double ans=new BigDecimal(v*rate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						
						charge.setText(ans+"");
					} catch (NumberFormatException e)
					{
						// 输入尚不是合法数字时不计算手续费
						charge.setText("0.00");
					}
				} 
				else 
				{
					charge.setText("0.00");
				}
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// 确认
				if(price.getText().toString()!= null&&price.getText().length()>0)
				{
					// Reached only when the price is non-empty. The price is parsed and appended
					// with the item's f01 as zqId and f07 as zqValue; price "500" adds
					// "&zrValue=500.0" because the double is printed. A parse failure shows the
					// invalid-format toast instead of calling act.confirmToBuy.
					String uri=ConstantManage.LINK_MY_DEBT_TRANSFER_SUBMIT;
					
					int zqId=xData.getF01();
					
					double zqValue=xData.getF07();
					
					double zrValue;
					try
					{
						zrValue=Double.valueOf(price.getText().toString());
						
						uri=uri+"?zqId="+zqId+"&zqValue="+zqValue+"&zrValue="+zrValue;
						
						act.confirmToBuy(uri);
						
					} catch (Exception e) 
					{
						new Util(getAct()).showToast("输入格式非法，请重新输入！");
					}
				}else 
				{
					new Util(getAct()).showToast("转让金额不能为空");
				}
			}
		});
	}

	private String payType;
	public PopupWindow getPopupWindow() 
	{
		return mBidPopupWindow;
	}

	private double inputMoney;
	private String inputMoneyStr = "";// 投资页面编辑框的值
	private int indexJiaXiQuang;//当前被选中的加息券索引
	private int indexHongBao;//当前红包

	public static final boolean isNumeric(String s) 
	{
		if (s != null && !"".equals(s.trim()))
		{
			return s.matches("^[0-9]*/.[0-9]+$");
		}
		else
		{
			return false;
		}
	}
	
	private DecimalFormat mDecimalFormat = new DecimalFormat("#.##");

	//数据
	private MyDebtTransferSellModel.Data xData;
	
	private double yearRate;//年利率

	private TextView tv_yqnhsy;//预期年化收益
	private TextView tv_yqsy;//预期收益
	private TextView tv_zffs;//支付方式
	private TextView et_gmje;//购买金额
	private TextView tv_ewsy;//额外收益
	private TextView tv_hxzf;//回显支付
	
	private String link;
	
	private ReditorRightsModel1.ReditorRightsModel1Data currentData;

}

/*
 * Shows a month grid of repayment days with a list of the selected day's repayment items beneath
 * it. The user can change month by fling, arrow buttons or a date picker, and can send an
 * appointment request from a bottom popup. Startup runs onCreate into initCalendar, which fetches
 * the monthly totals through getData and the day-to-amount map through getAllData. That map's
 * callback posts UPDATE_DATA so myHandler rebuilds the grid once the map is filled. Day changes
 * consult jsonmap: a date found there is fetched with getDayData, and an absent date resets the
 * list to one placeholder row with a zero total. Month navigation is kept as offsets in jumpMonth
 * and jumpYear from year_c and month_c, and the tapped or picked day is also stored in the static
 * Constants.zYear, zMonth and zDay, which onDestroy clears.
 */
package com.talmeren.clander;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.talmeren.clander.adapter.TestAdapter;
import com.talmeren.clander.custom.ScrollableLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nineoldandroids.view.ViewHelper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import galrono.loan.Util;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener {
	/**
	 * Message code that getAllData sends to myHandler once jsonmap is filled; handleMessage acts
	 * on no other code.
	 */
	public static final int UPDATE_DATA = 1;
	private static final String TAG = "TimeDate";
	/**
	 * Built in initCalendar with this activity as listener; onTouchEvent and the grid's touch
	 * listener both feed it, and only onFling reacts.
	 */
	private GestureDetector gestureDetector = null;
	/**
	 * Rebuilt on every month change, date pick and handler update; addTextToTopTextView and the
	 * item-click listener read the shown year, month and cell positions from whichever instance is
	 * current.
	 */
	private CalendarAdapter calV = null;
	private GridView gridView = null;
	private TextView topText = null;
	private TestAdapter mAdapter;
	private ArrayList<String> mData = new ArrayList<String>();
	private int jumpMonth = 0; /*每次滑动，增加或减去一个月,默认为0（即显示当前月）*/
	private int jumpYear = 0; /*滑动跨越一年，则增加或者减去一年,默认为0(即当前年)*/
	/**
	 * Today's year, month and day parsed from currentDate in initCalendar; navigation leaves them
	 * alone and only moves jumpMonth and jumpYear relative to them.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	/**
	 * Date text in yyyy-MM-dd; onCreate sets it to today and upDateDate replaces it with the
	 * picked date, so the handler's grid rebuild then uses that picked day.
	 */
	private String currentDate = "";
	String dateStr;
	private boolean firstTime = true;
	/**
	 * Vertical fraction for the row holding today, or the picked date after upDateDate, computed
	 * from its cell index and Constants.scale.
	 */
	private float currentLocation = 1.0f;//当前位置
	/**
	 * Multiplier the scroll listener applies to the scroll offset when translating mTopLayout;
	 * addGridView and the item click reset it for each month and each tapped row.
	 */
	private float location;
	/**
	 * Fraction of the last tapped or picked row; addGridView restores it when the shown month or
	 * year matches the stored selection.
	 */
	private float selectLocation = 1.0f;//选择的位置
	/**
	 * True while the layout sits at its top; the middle bar click flips it after each scroll.
	 */
	private boolean isShow = true;
	private RelativeLayout mTopLayout;
	private ScrollableLayout mScrollLayout;
	private View layout;
	private ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Repayment amount per day, keyed by the server's strday text and looked up with yyyy-MM-dd
	 * strings; a missing key means the day has no repayment.
	 */
	private HashMap<String, Double> jsonmap = new HashMap<String, Double>();

	private ListView mListView;
	/**
	 * Monthly totals parsed in getData and shown in shouldReturn and hadReturn.
	 */
	private double byshouldamount;
	private double byhasamount;
	private double yearRate;
	TextView shouldReturn;
	TextView hadReturn;
	private TextView et_gmje;

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity;
	 * getAllData's response handler posts UPDATE_DATA here.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_DATA:
					if (NetWorkState.isNetworkAvailable(CalendarActivity.this)) {
						getDayData(ConstantManage.LINK_CASH_RETURN_CALENDAR_DETAIL + "?strday=" + selectedDate, selectedDate);
					} else {
						showBadnetworkLayout();
					}
					// A date with an entry in jsonmap has repayments, so its item list comes from
					// getDayData; any other date gets a placeholder row and a zero total.
					if (jsonmap.get(selectedDate) != null) {//获取当前日期的具体数据
						if (NetWorkState.isNetworkAvailable(CalendarActivity.this)) {
							getDayData(ConstantManage.LINK_CASH_RETURN_CALENDAR_DETAIL + "?strday=" + selectedDate, selectedDate);
						} else {
							showBadnetworkLayout();
						}
					} else {
						somedate.setText((getChinaDateFormat(selectedDate)));//当前选择的日期转成中国格式
						amount.setText("回款总金额：" + "0.00" + "元");
						//出始化下面列表的信息
						listItem = new ArrayList<HashMap<String, Object>>();
						// The adapter binds each row map's zqname, hktype and hkamount keys to the
						// matching views of invest_cash_back_item, so every list map must carry
						// all three keys.
						SimpleAdapter simpleAdapter = new SimpleAdapter(CalendarActivity.this, listItem, R.layout.invest_cash_back_item,//listItem子页面选显
								new String[]{"zqname", "hktype", "hkamount"}, new int[]{R.id.zqname, R.id.hktype, R.id.hkamount});
						// A single row whose name column carries the no-repayment text and whose
						// other columns are empty stands in for an empty day.
						HashMap<String, Object> mm = new HashMap<String, Object>();
						mm.put("zqname", "  本日无回款项目");//文字居中
						mm.put("hktype", "");
						mm.put("hkamount", "");
						listItem.add(mm);
						mListView.setAdapter(simpleAdapter);
						inflater.inflate(R.layout.invest_cash_back_item, null);

						// Looked up again so getData's callback writes the monthly totals into the
						// current views.
						shouldReturn = (TextView) layout.findViewById(R.id.shouldreturn);
						hadReturn = (TextView) layout.findViewById(R.id.hadreturn);
						if (NetWorkState.isNetworkAvailable(CalendarActivity.this)) {
							getData(ConstantManage.LINK_RECEIVED_PAYMENTS);
						} else {
							showBadnetworkLayout();
						}
						//设置当前年月在顶部textview显示
						addTextToTopTextView(topText);
						initListener();
						showContextLayout();
					}
					//获得当前日历的界面
					calV = new CalendarAdapter(CalendarActivity.this, getResources(), currentDate.split("-")[2], jumpMonth, jumpYear, year_c, month_c, day_c);
					calV.setAct(CalendarActivity.this);
					addGridView();
					gridView.setAdapter(calV);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Inflates the calendar layout into the base activity's contextLayout before initCalendar,
	 * which finds every child view inside that layout.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText("投资回款日程");
		layout = inflater.inflate(R.layout.calendar, null);
		contextLayout.addView(layout);
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// Today in yyyy-MM-dd, the format every split("-") below relies on: index 0 is the year, 1
		// the month, 2 the day.
		currentDate = sdf.format(date);//当期日期
		dateStr = currentDate;
		initCalendar(currentDate);
	}

	/**
	 * Wires the views of the calendar layout, computes today's row fraction, installs a
	 * placeholder list and the first grid, then starts the totals and month-map requests; it needs
	 * layout to be inflated first.
	 */
	public void initCalendar(String currentDate) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// selectedDate is the day that is requested, shown and sent in an appointment.
		selectedDate = currentDate;//选中日期=当期日期

		// Integer.parseInt turns a zero-padded part such as "05" into 5.
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		gridView = (GridView) layout.findViewById(R.id.gridview);

		mListView = (ListView) layout.findViewById(R.id.main_lv);
		mBtnLeft = (LinearLayout) layout.findViewById(R.id.btn_prev_month);
		mBtnRight = (LinearLayout) layout.findViewById(R.id.btn_next_month);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		somedate = (TextView) layout.findViewById(R.id.somedate);
		amount = (TextView) layout.findViewById(R.id.amount);

		SpecialCalendar calendar = new SpecialCalendar();
		//获取当前月有多少天
		boolean isLeapYear = calendar.isLeapYear(year_c);//是否为闰年
		int days = calendar.getDaysOfMonth(isLeapYear, month_c);//某月的总天数
		int dayOfWeek = calendar.getWeekdayOfMonth(year_c, month_c);//某月第一天为星期几

		// Turns the day into a zero-based grid cell. A first weekday d other than 7 puts d cells
		// before day 1, so the month needs days + d cells and today sits at day + d - 1. For
		// example, 31 days starting on weekday 3 with today the 20th give 34 cells and index 22. A
		// first weekday of 7 adds no leading cells, and today sits at day - 1.
		int todayPosition = day_c;
		if (dayOfWeek != 7) {//周日才是每周的第一天
			days += dayOfWeek;
			todayPosition += dayOfWeek - 1;
		} else {
			todayPosition--;
		}

		// Up to 35 cells fit five rows of seven; more need six. The scale is the share of one row,
		// and the fraction counts rows below today's row. In the example above, 34 cells give
		// scale 0.25, and index 22 lies in row 3, so currentLocation is (4 - 3) * 0.25 = 0.25.
		if (days <= 35) {
			Constants.scale = 0.25f;
			currentLocation = (4 - todayPosition / 7) * Constants.scale;
		} else {
			Constants.scale = 0.2f;
			currentLocation = (5 - todayPosition / 7) * Constants.scale;
		}
		location = currentLocation;
		mTopLayout = (RelativeLayout) layout.findViewById(R.id.rl_head);
		mScrollLayout = (ScrollableLayout) layout.findViewById(R.id.scrollableLayout);

		// While the list scrolls, the header moves by currentY times location, so the share tracks
		// the selected row; the arrow icon changes only at the two ends.
		mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

			@Override
			public void onScroll(int currentY, int maxY) {

				if (currentY == maxY) {
					ic_arrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_48dp);
				}
				if (currentY == mScrollLayout.getMinY()) {
					ic_arrow.setImageResource(R.drawable.ic_keyboard_arrow_up_black_48dp);
				}
				ViewHelper.setTranslationY(mTopLayout, currentY * location);
			}
		});

		mScrollLayout.getHelper().setCurrentContainer(mListView);
		gestureDetector = new GestureDetector(this);
		idMap = new HashMap<Integer, String>();
		// Pairs ids and codes by index, so radio_id1 with radioString1 and radio_id2 with
		// radioString2 must keep the same length and order.
		for (int i = 0; i < radio_id1.length; i++) {
			idMap.put(radio_id1[i], radioString1[i]);
		}
		for (int i = 0; i < radio_id2.length; i++) {
			idMap.put(radio_id2[i], radioString2[i]);
		}

		String dateString = sdf.format(new Date());

		somedate.setText((getChinaDateFormat(dateString)));//当前选择的日期转成中国格式
		amount.setText("回款总金额：" + "0.00" + "元");
		//出始化下面列表的信息
		listItem = new ArrayList<HashMap<String, Object>>();
		SimpleAdapter simpleAdapter = new SimpleAdapter(CalendarActivity.this, listItem, R.layout.invest_cash_back_item,//listItem子页面选显
				new String[]{"zqname", "hktype", "hkamount"}, new int[]{R.id.zqname, R.id.hktype, R.id.hkamount});
		HashMap<String, Object> mm = new HashMap<String, Object>();
		mm.put("zqname", "  本日无回款项目");//文字居中
		mm.put("hktype", "");
		mm.put("hkamount", "");
		listItem.add(mm);
		mListView.setAdapter(simpleAdapter);
		//获得当前日历的界面
		calV = new CalendarAdapter(this, getResources(), currentDate
				.split("-")[2], jumpMonth, jumpYear, year_c, month_c,
				day_c);
		calV.setAct(this);
		addGridView();
		gridView.setAdapter(calV);

		// topText must be found before addTextToTopTextView and initListener below, which both use
		// it.
		topText = (TextView) layout.findViewById(R.id.tv_month);
		inflater.inflate(R.layout.invest_cash_back_item, null);
		shouldReturn = (TextView) layout.findViewById(R.id.shouldreturn);
		hadReturn = (TextView) layout.findViewById(R.id.hadreturn);
		// Zero totals show until getData's response replaces them.
		shouldReturn.setText("0.00元");
		hadReturn.setText("0.00元");

		if (NetWorkState.isNetworkAvailable(CalendarActivity.this)) {
			getData(ConstantManage.LINK_RECEIVED_PAYMENTS);
		} else {
			showBadnetworkLayout();
		}

		addTextToTopTextView(topText);
		initListener();
		showContextLayout();
		// The month map request runs last; its callback posts UPDATE_DATA, which rebuilds the grid
		// and list.
		if (NetWorkState.isNetworkAvailable(CalendarActivity.this)) {
			getAllData(ConstantManage.LINK_CASH_RETURN_CALENDAR);
		} else {
			showBadnetworkLayout();
		}
	}

	/**
	 * A horizontal travel of more than 120 pixels from e1 to e2 moves one month: leftward goes to
	 * the next month, rightward to the previous one; smaller moves return false and change
	 * nothing.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean flag = false;
		if (e1.getX() - e2.getX() > 120) {
			jumpMonth++;
			upDateView();
			flag = true;
		} else if (e1.getX() - e2.getX() < -120) {
			jumpMonth--;
			upDateView();
			flag = true;
		}
		return flag;
	}

	/**
	 * Rebuilds the grid for the month jumpMonth points to; the adapter built without a day chooses
	 * selectedDate itself, and the list and total follow that date.
	 */
	private void upDateView() {
		addGridView();

		calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
		calV.setAct(this);
		// selectedDate now follows the adapter's choice, so the appointment popup uses the date
		// shown for the new month.
		selectedDate = calV.getSelectedDate();
		somedate.setText((getChinaDateFormat(selectedDate)));//当前选择的日期转成中国格式

		getDayData(ConstantManage.LINK_CASH_RETURN_CALENDAR_DETAIL + "?strday=" + selectedDate, selectedDate);

		if (jsonmap.get(selectedDate) != null) {//获取当前日期的具体数据
			if (NetWorkState.isNetworkAvailable(CalendarActivity.this)) {
				getDayData(ConstantManage.LINK_CASH_RETURN_CALENDAR_DETAIL + "?strday=" + selectedDate, selectedDate);
			} else {
				showBadnetworkLayout();
			}
		} else {
			somedate.setText(getChinaDateFormat(selectedDate));//当前选择的日期转成中国格式
			amount.setText("回款总金额：" + "0.00" + "元");
			listItem = new ArrayList<HashMap<String, Object>>();
			SimpleAdapter simpleAdapter = new SimpleAdapter(CalendarActivity.this, listItem, R.layout.invest_cash_back_item,
					new String[]{"zqname", "hktype", "hkamount"}, new int[]{R.id.zqname, R.id.hktype, R.id.hkamount});
			HashMap<String, Object> mm = new HashMap<String, Object>();
			mm.put("zqname", "  本日无回款项目");//文字居中
			mm.put("hktype", "");
			mm.put("hkamount", "");
			listItem.add(mm);
			mListView.setAdapter(simpleAdapter);
		}
		// firstTime goes false after the first navigation, and isFirstTime reports it.
		firstTime = false;
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
	}

	/**
	 * Works like upDateView, but passes day_selected to the adapter so the chosen day of the
	 * target month stays selected; upDateDate calls it after a date is picked.
	 */
	private void upDateView(String day_selected) {
		addGridView();
		calV = new CalendarAdapter(this, getResources(), day_selected, jumpMonth, jumpYear, year_c, month_c, day_c);

		calV.setAct(this);

		selectedDate = calV.getSelectedDate();
		somedate.setText((getChinaDateFormat(selectedDate)));//当前选择的日期转成中国格式

		getDayData(ConstantManage.LINK_CASH_RETURN_CALENDAR_DETAIL + "?strday=" + selectedDate, selectedDate);//数据
		if (jsonmap.get(selectedDate) != null) {//获取当前日期的具体数据
			if (NetWorkState.isNetworkAvailable(CalendarActivity.this)) {
				getDayData(ConstantManage.LINK_CASH_RETURN_CALENDAR_DETAIL + "?strday=" + selectedDate, selectedDate);
			} else {
				showBadnetworkLayout();
			}
		} else {
			somedate.setText((getChinaDateFormat(selectedDate)));//当前选择的日期转成中国格式
			amount.setText("回款总金额：" + "0.00" + "元");
			listItem = new ArrayList<HashMap<String, Object>>();
			SimpleAdapter simpleAdapter = new SimpleAdapter(CalendarActivity.this, listItem, R.layout.invest_cash_back_item,//listItem子页面选显
					new String[]{"zqname", "hktype", "hkamount"}, new int[]{R.id.zqname, R.id.hktype, R.id.hkamount});
			HashMap<String, Object> mm = new HashMap<String, Object>();
			mm.put("zqname", "  本日无回款项目");//文字居中
			mm.put("hktype", "");
			mm.put("hkamount", "");
			listItem.add(mm);
			mListView.setAdapter(simpleAdapter);
		}
		firstTime = false;
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
	}

	/**
	 * Touches outside the grid also reach the gesture detector, so a fling anywhere on the
	 * activity can change month.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * The remaining gesture callbacks are empty or return false; only onFling acts.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
	                        float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


	/**
	 * Writes the shown year and month as year年month月 plus a tab, in bold.
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("年").append(
				calV.getShowMonth()).append("月").append("\t");
		view.setText(textDate);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * Public accessor for the flag that month changes and day taps set to false.
	 */
	public boolean isFirstTime() {
		return firstTime;
	}

	/**
	 * Recomputes the header fraction for the month about to be shown and reinstalls the grid's
	 * touch and click listeners; callers run it before setting the new adapter.
	 */
	private void addGridView() {

		// Today's row fraction applies only to the current month; any other month starts at 1.
		if (jumpMonth == 0) {//判断是不是当年当月
			location = currentLocation;
		} else {
			location = 1;
		}
		// Any of four string comparisons against the stored selection restores selectLocation. The
		// first form wraps the target month into 1 to 12: month_c 11 with jumpMonth 2 gives ((2 +
		// 11 - 1) % 12) + 1 = 1. The last one matches whenever the shown year equals
		// Constants.zYear. These compare unpadded numbers such as "3", the form upDateDate stores.
		if (((((jumpMonth + month_c - 1) % 12) + 1) + "").equals(Constants.zMonth) || ((((-jumpMonth - month_c + 1) % 12) + 1) + "").equals(Constants.zMonth) || ((jumpMonth + month_c) + "").equals(Constants.zMonth) || ((jumpYear + year_c) + "").equals(Constants.zYear)) { //判断选择的是不是本月
			location = selectLocation;
		}
		Log.d("location", "location == " + location + "   currentLocation == " + currentLocation);
		// Sends grid touches to the gesture detector so a fling on the grid switches months.
		gridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			                        long id) {
				// A click is handled only when position lies between startPosition - 7 and
				// endPosition - 7; any other cell does nothing.
				int startPosition = calV.getStartPosition();
				int endPosition = calV.getEndPosition();
				location = (float) ((5 - (position / 7)) * 0.2);

				if (startPosition <= position + 7 && position <= endPosition - 7) {
					// The cell text's part before the first dot is the day number used below.
					String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0];    //这一天的阳历

					String scheduleYear = calV.getShowYear();
					String scheduleMonth = calV.getShowMonth();

					// Stores the tapped day in the static selection, which addGridView compares
					// against later and onDestroy clears.
					Constants.zYear = scheduleYear;
					Constants.zMonth = scheduleMonth;
					Constants.zDay = scheduleDay;
					// Uses the same row arithmetic as initCalendar. With six rows (scale 0.2),
					// position 15 is in row 2, giving (5 - 2) * 0.2 = 0.6. With five rows (scale
					// 0.25), it gives (4 - 2) * 0.25 = 0.5.
					if (Constants.scale == 0.2f) {
						location = (5 - (position / 7)) * Constants.scale;
					} else {
						location = (4 - (position / 7)) * Constants.scale;
					}
					selectLocation = location;
					// Redraws the grid after the static selection changed.
					calV.notifyDataSetChanged();
					// Zero-pads month and day so the key matches jsonmap's yyyy-MM-dd form: month
					// "3" and day "7" become "03" and "07".
					String dateString = scheduleYear + "-";
					dateString += scheduleMonth.length() == 1 ? "0" + scheduleMonth : scheduleMonth + "";
					dateString += "-";
					dateString += scheduleDay.length() == 1 ? "0" + scheduleDay : scheduleDay + "";
					selectedDate = dateString;

					if (jsonmap.get(dateString) != null) {//获取当前日期的具体数据
						if (NetWorkState.isNetworkAvailable(CalendarActivity.this)) {
							getDayData(ConstantManage.LINK_CASH_RETURN_CALENDAR_DETAIL + "?strday=" + dateString, dateString);
						} else {
							showBadnetworkLayout();
						}
					} else {
						somedate.setText((getChinaDateFormat(dateString)));//当前选择的日期转成中国格式
						amount.setText("回款总金额：" + "0.00" + "元");
						listItem = new ArrayList<HashMap<String, Object>>();
						SimpleAdapter simpleAdapter = new SimpleAdapter(CalendarActivity.this, listItem, R.layout.invest_cash_back_item,//listItem子页面选显
								new String[]{"zqname", "hktype", "hkamount"}, new int[]{R.id.zqname, R.id.hktype, R.id.hkamount});
						HashMap<String, Object> mm = new HashMap<String, Object>();
						mm.put("zqname", "  本日无回款项目");//文字居中
						mm.put("hktype", "");
						mm.put("hkamount", "");
						listItem.add(mm);
						mListView.setAdapter(simpleAdapter);
					}

					firstTime = false;

				}
			}
		});

	}

	/**
	 * The arrow buttons move one month, like a fling. The middle bar toggles the layout between
	 * its top and its maximum scroll. Registered views whose id matches no case do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_prev_month:
				jumpMonth--;
				upDateView();
				break;
			case R.id.btn_next_month:
				jumpMonth++;
				upDateView();
				break;
			case R.id.calendar_middle_bar1:
				if (isShow) {
					mScrollLayout.scrollTo(0, mScrollLayout.getMaxY());
					ic_arrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_48dp);
				} else {
					mScrollLayout.scrollTo(0, 0);
					ic_arrow.setImageResource(R.drawable.ic_keyboard_arrow_up_black_48dp);
				}
				isShow = !isShow;
				break;
			case R.id.online_appointment:
				//弹出框在线预约

				createBidPopWindow(online_appointment);
				break;
		}
	}

	/**
	 * Clears the static selection so a later instance starts with no stored day.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.zYear = "";
		Constants.zMonth = "";
		Constants.zDay = "";
	}

	/**
	 * Applies a date picked in the dialog. It computes month offsets from the device's current
	 * date, recomputes the row fraction for the picked day, and then rebuilds the grid through
	 * upDateView with that day.
	 */
	private void upDateDate() {
		currentDate = fmtDate.format(dateAndTime.getTime());
		topText.setText(getChinaDateFormat(currentDate));//年 月
		Util util = new Util(this);
		util.showToast(getChinaDateFormat(currentDate));
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置时间格式
		String realDate = sdf.format(date);//格式化后的当前时间
		String yearStr = currentDate.split("-")[0];

		String monthStr = currentDate.split("-")[1];

		String dayStr = currentDate.split("-")[2];

		// Integer.valueOf drops leading zeros, so "03" is stored as "3", the form addGridView
		// compares with.
		Constants.zYear = String.valueOf(Integer.valueOf(yearStr));
		Constants.zMonth = String.valueOf(Integer.valueOf(monthStr));
		Constants.zDay = String.valueOf(Integer.valueOf(dayStr));

		// Suppose the picked year is one later than now, the picked month is 2 and the current
		// month is 11. Then jumpYear is 1 and jumpMonth is 2 - 11 + 12 = 3.
		jumpYear = Integer.valueOf(currentDate.split("-")[0]) - Integer.valueOf(realDate.split("-")[0]);    //获取跨几年
		jumpMonth = Integer.valueOf(currentDate.split("-")[1]) - Integer.valueOf(realDate.split("-")[1]);//获取跨几个月
		jumpMonth += jumpYear * 12;    //加上跨年的月数

		SpecialCalendar calendar = new SpecialCalendar();
		//获取当前月有多少天
		boolean isLeapYear = calendar.isLeapYear(Integer.valueOf(yearStr));//是否为闰年
		int days = calendar.getDaysOfMonth(isLeapYear, Integer.valueOf(monthStr));//某月的总天数
		int dayOfWeek = calendar.getWeekdayOfMonth(Integer.valueOf(yearStr), Integer.valueOf(monthStr));//某月第一天为星期几

		// Computes the same cell index and row fraction as initCalendar, here for the picked day;
		// selectLocation takes it too, so addGridView keeps it for the picked month.
		int todayPosition = Integer.valueOf(dayStr);
		if (dayOfWeek != 7) {//周日才是每周的第一天
			days += dayOfWeek;
			todayPosition += dayOfWeek - 1;
		} else {
			todayPosition--;
		}

		if (days <= 35) {
			Constants.scale = 0.25f;
			currentLocation = (4 - todayPosition / 7) * Constants.scale;
		} else {
			Constants.scale = 0.2f;
			currentLocation = (5 - todayPosition / 7) * Constants.scale;
		}
		location = currentLocation;
		selectLocation = location;
		// The scroll listener is registered again with the same behavior and reads the updated
		// location.
		mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

			@Override
			public void onScroll(int currentY, int maxY) {
				if (currentY == maxY) {
					ic_arrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_48dp);
				}
				if (currentY == mScrollLayout.getMinY()) {
					ic_arrow.setImageResource(R.drawable.ic_keyboard_arrow_up_black_48dp);
				}
				ViewHelper.setTranslationY(mTopLayout, currentY * location);
			}
		});
		mScrollLayout.getHelper().setCurrentContainer(mListView);
		calV.notifyDataSetChanged();

		// The picked day is passed so the new adapter keeps it selected.
		upDateView(currentDate.split("-")[2]);
	}

	/**
	 * Formatter for dateAndTime in upDateDate; its yyyy-MM-dd pattern matches jsonmap keys and the
	 * fixed positions getChinaDateFormat cuts.
	 */
	DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
	DateFormat fmtTime = new SimpleDateFormat("HH:mm:ss");
	TextView txtDate = null;
	TextView txtTime = null;
	/**
	 * Holds the date last picked in the dialog, seeded with now; the dialog opens on it.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	/**
	 * DatePicker passes a zero-based month, the same base Calendar.MONTH uses, so it is stored
	 * unchanged.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new
			DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,
				                      int monthOfYear, int dayOfMonth) {
					dateAndTime.set(Calendar.YEAR, year);
					dateAndTime.set(Calendar.MONTH, monthOfYear);
					dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					upDateDate();
				}
			};

	/**
	 * Finds the middle bar views, the arrow icon and the appointment link in layout and routes
	 * their clicks to onClick. ic_arrow is assigned here and used by the scroll listeners and
	 * onClick.
	 */
	@Override
	protected void initListener() {
		topText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {//转到一个新的界面让用户选择年月日
				// dateAndTime.get(Calendar.MONTH) is zero-based, which is what the dialog expects.
				DatePickerDialog dateDlg = new DatePickerDialog(CalendarActivity.this, dateSetListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
				dateDlg.show();
			}
		});
		LinearLayout view1 = (LinearLayout) layout.findViewById(R.id.calendar_middle_bar1);
		LinearLayout view2 = (LinearLayout) layout.findViewById(R.id.calendar_middle_bar3);
		LinearLayout view4 = (LinearLayout) layout.findViewById(R.id.calendar_middle_bar5);
		TextView tv1 = (TextView) layout.findViewById(R.id.calendar_middle_bar0);
		TextView tv2 = (TextView) layout.findViewById(R.id.calendar_middle_bar2);
		TextView tv3 = (TextView) layout.findViewById(R.id.calendar_middle_bar4);
		ic_arrow = (ImageView) layout.findViewById(R.id.ic_arrow_down);
		online_appointment = (TextView) layout.findViewById(R.id.online_appointment);

		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		view4.setOnClickListener(this);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		online_appointment.setOnClickListener(this);
	}

	/**
	 * Cuts fixed positions of a yyyy-MM-dd string: characters 0 to 3, 5 to 6 and 8 to 9 become
	 * year, month and day, with zero padding kept. A shorter string throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getChinaDateFormat(String dateString) {//格式转为中国格式的
		return dateString.substring(0, 4) + "年" + dateString.substring(5, 7) + "月" + dateString.substring(8, 10) + "日";
	}

	/**
	 * Fetches the item list for dateS. On code "000000" it replaces the list, sets the date text
	 * and shows the total that jsonmap holds for that date, or 0.00 when absent; other codes toast
	 * the description.
	 */
	protected void getDayData(String link, final String dateS) {

		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable arg3) {
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
				if (statusCode == 200) {
					try {
						String status = result.getString("code");
						if ("000000".equals(status)) {
							listItem = new ArrayList<HashMap<String, Object>>();

							JSONArray array = result.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {

								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("zqname", array.getJSONObject(i).getString("zqname"));
								map.put("hktype", array.getJSONObject(i).getString("hktype"));
								// The unit is appended here, so the amount text is taken from the
								// server as sent.
								map.put("hkamount", array.getJSONObject(i).getString("hkamount") + "元");
								listItem.add(map);
							}
							SimpleAdapter simpleAdapter = new SimpleAdapter(CalendarActivity.this, listItem, R.layout.invest_cash_back_item,
									new String[]{"zqname", "hktype", "hkamount"}, new int[]{R.id.zqname, R.id.hktype, R.id.hkamount});
							somedate.setText(getChinaDateFormat(dateS));//当前选择的日期转成中国格式
							// The total comes from jsonmap, not from adding up the fetched items.
							amount.setText("回款总金额：" + (jsonmap.get(dateS) != null ? jsonmap.get(dateS) : "0.00") + "元");//日历中没有这天时回款为0
							mListView.setAdapter(simpleAdapter);
						} else {
							showToast(result.getString("description"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 获得存放日期和回款额的映射
	 *
	 * @return 日期到回款额的映射
	 */
	public HashMap<String, Double> getJsonMap() {
		// Returns the field itself, so callers see and change the same map this activity reads.
		return jsonmap;
	}

	/**
	 * Loads date-to-amount pairs into jsonmap, adding new keys and overwriting earlier ones, then
	 * posts UPDATE_DATA so the grid and list are rebuilt on the handler's thread.
	 */
	protected void getAllData(String link) {

		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable arg3) {
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
				if (statusCode == 200) {
					try {
						String status = result.getString("code");
						if ("000000".equals(status)) {
							JSONArray array = result.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								// getDouble throws JSONException when amount is not numeric, which
								// stops the loop and skips the UPDATE_DATA post.
								jsonmap.put(array.getJSONObject(i).getString("strday"), array.getJSONObject(i).getDouble("amount"));
							}
							myHandler.sendEmptyMessage(UPDATE_DATA);

						} else {
							showToast(result.getString("description"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Reads the two monthly totals from data and shows them with the yuan unit. The doubles print
	 * through string concatenation, so 1200.5 shows as 1200.5元, not with two decimals.
	 */
	@Override
	protected void getData(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable arg3) {
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
				if (statusCode == 200) {
					try {
						String status = result.getString("code");
						if ("000000".equals(status)) {
							JSONObject obj = result.getJSONObject("data");
							byshouldamount = obj.getDouble("byshouldamount");
							byhasamount = obj.getDouble("byhasamount");
							shouldReturn.setText(byshouldamount + "元");
							hadReturn.setText(byhasamount + "元");
						} else {
							showToast(result.getString("description"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	/*在线预约*/
	private TextView online_appointment;
	@SuppressLint("CutPasteId")
	private PopupWindow mBidPopupWindow;
	private PopupWindow mPayPopupWindow;
	private Button submit;
	private double inputMoney;
	private String inputMoneyStr = "";
	private String paymentMethod;//启用的付息方式
	private int indexHongBao;
	private int indexJiaXiQuang;
	private DecimalFormat mDecimalFormat = new DecimalFormat("#.##");
	private LinearLayout mBtnLeft, mBtnRight;
	private TextView date, bid_type;
	private TextView pay_way;
	private TextView amount;

	private EditText price;
	private EditText time;
	private RadioGroup calendar_radio_group;

	/**
	 * Radio ids paired by index with radioString2 and radioString1; initCalendar joins them in
	 * idMap.
	 */
	int[] radio_id2 = {R.id.cal_win_pay_type_radio1, R.id.cal_win_pay_type_radio2};
	int[] radio_id1 = {
			R.id.cal_win_bid_type_radio1,
			R.id.cal_win_bid_type_radio2,
			R.id.cal_win_bid_type_radio3,
			R.id.cal_win_bid_type_radio4,
			R.id.cal_win_bid_type_radio5,
			R.id.cal_win_bid_type_radio6};
	RadioButton[] radios1;
	RadioButton[] radios2;
	String[] radioString2 = new String[]{"DEBX", "MYFX"};
	String[] radioString1 = new String[]{"bx", "cd", "gyl", "fd", "ymyyy", "axt"};

	private String selectedDate;
	private TextView somedate;
	private AlertDialog alertDialog;
	private ImageView ic_arrow;
	private TextView tv_yqsy, tv_yqnhsy, tv_ewsy, tv_hxzf, tv_zffs;
	private TextView tv_countTime;
	private MyDownTimer mMyDownTimer = null;

	/**
	 * Resets the form state, shows the appointment popup at the bottom of v, and wires the chooser
	 * fields and the submit button; the popup shows selectedDate as its date.
	 */
	private void createBidPopWindow(View v) {
		inputMoneyStr = "";
		inputMoney = 0;
		paymentMethod = "";
		payType = "";
		indexJiaXiQuang = -1;
		indexHongBao = -1;
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.calendar_win, null);
		mBidPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mBidPopupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		mBidPopupWindow.setBackgroundDrawable(dw);
		mBidPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		mBidPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		date = (TextView) view.findViewById(R.id.calendar_win_tv_date);
		price = (EditText) view.findViewById(R.id.calendar_win_et_price);
		time = (EditText) view.findViewById(R.id.calendar_win_et_time);
		bid_type = (TextView) view.findViewById(R.id.calendar_win_et_bid_type);
		pay_way = (TextView) view.findViewById(R.id.calendar_win_et_pay_way);
		ImageView tv_back = (ImageView) view.findViewById(R.id.calendar_win_iv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBidPopupWindow.dismiss();
			}
		});

		bid_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(price.getWindowToken(), 0);

				createBidTypeWindow(online_appointment);
			}
		});
		pay_way.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(price.getWindowToken(), 0);

				createPayTypeWindow(online_appointment);
			}
		});
		date.setText(selectedDate);

		submit = (Button) view.findViewById(R.id.reditor_apply_pop_window_submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are checked in order, and only the first empty one is reported.
				if (price.getText().toString() == null || price.getText().toString().length() == 0) {
					new Util(CalendarActivity.this).showToast("约标金额不能为空");
				} else if (time.getText().toString() == null || time.getText().toString().length() == 0) {
					new Util(CalendarActivity.this).showToast("意向投资期限不能为空");
				} else if (bid_type.getText().toString() == null || bid_type.getText().toString().length() == 0) {
					new Util(CalendarActivity.this).showToast("标的类型不能为空");
				} else if (pay_way.getText().toString() == null || pay_way.getText().toString().length() == 0) {
					new Util(CalendarActivity.this).showToast("还款类型不能为空");
				} else {
					/*发送数据*/
					String strday = selectedDate;
					String amount = price.getText().toString();
					// bid_type text is set only together with bid_type_selected_id, and both are
					// cleared when the chooser reopens, so a non-empty text means a checked radio
					// id is looked up here.
					String type = idMap.get(bid_type_selected_id);
					String month = time.getText().toString();
					String repaytype = idMap.get(pay_way_selected_id);
					// The values are concatenated into the query string exactly as typed.
					String link = ConstantManage.LINK_MAKE_APPOINTMENT + "?strday=" + strday + "&amount=" + amount + "&producttype=" + type + "&month=" + month + "&repaytype=" + repaytype;
					getAppointmentData(link);
				}
			}
		});

	}

	/**
	 * Stays -1 until a radio is checked in the matching chooser.
	 */
	private int bid_type_selected_id = -1;
	private int pay_way_selected_id = -1;
	HashMap<Integer, String> idMap;

	private String payType;

	//查看支付类型
	private void createPayTypeWindow(View v) {
		pay_way_selected_id = -1;
		pay_way.setText("");//重新选择，旧的选择已清除

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.calendar_popwin_select, null);
		mPayPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPayPopupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		mPayPopupWindow.setBackgroundDrawable(dw);
		mPayPopupWindow.setAnimationStyle(R.style.popWindwow_Animation);
		mPayPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);


		TextView tv_back = (TextView) view.findViewById(R.id.calendar_tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPayPopupWindow.dismiss();
			}
		});


		calendar_radio_group = (RadioGroup) view.findViewById(R.id.calendar_radio_group);
		calendar_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton bn = (RadioButton) view.findViewById(checkedId);
				pay_way.setText(bn.getText());
				pay_way_selected_id = checkedId;
			}
		});
		Button button = (Button) view.findViewById(R.id.umi_bid_pop_pay_btn_sure);
	}

	/**
	 * Works like createPayTypeWindow, for the product type, and reuses the mPayPopupWindow and
	 * calendar_radio_group fields.
	 */
	private void createBidTypeWindow(View v) {

		bid_type_selected_id = -1;
		bid_type.setText("");//重新选择，旧的选择已清除

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.calendar_popwin_bid_type, null);
		mPayPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPayPopupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		mPayPopupWindow.setBackgroundDrawable(dw);
		mPayPopupWindow.setAnimationStyle(R.style.popWindwow_Animation);
		mPayPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		TextView tv_back = (TextView) view.findViewById(R.id.calendar_tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPayPopupWindow.dismiss();
			}
		});
		calendar_radio_group = (RadioGroup) view.findViewById(R.id.calendar_radio_group);
		Button button = (Button) view.findViewById(R.id.umi_bid_pop_pay_btn_sure);

		calendar_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton bn = (RadioButton) view.findViewById(checkedId);
				bid_type.setText(bn.getText());

				bid_type_selected_id = checkedId;
			}
		});
	}

	/*显示约标预约成功*/
	private void createBundWindow() {

		View popupView = LayoutInflater.from(this).inflate(R.layout.no_finance_pop, null);
		popupView.setBackgroundColor(getResources().getColor(R.color.black));
		// Alpha 90 of 255 leaves the black background mostly transparent.
		popupView.getBackground().setAlpha(90);
		ImageView iv_close = (ImageView) popupView.findViewById(R.id.no_finance_pop_iv_close);
		TextView tv_notice = (TextView) popupView.findViewById(R.id.no_finance_pop_tv_notice);
		tv_countTime = (TextView) popupView.findViewById(R.id.no_finance_pop_tv_time);
		tv_notice.setText("恭喜你，申请成功！");

		alertDialog = new AlertDialog.Builder(CalendarActivity.this).create();
		alertDialog.show();
		alertDialog.setCancelable(false);

		Window window = alertDialog.getWindow();

		window.setContentView(popupView);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBidPopupWindow != null && mBidPopupWindow.isShowing()) {
					mBidPopupWindow.dismiss();
				}
				alertDialog.dismiss();
				finish();
			}
		});

		// 3000 ms in steps of 1000 ms.
		mMyDownTimer = new MyDownTimer(3000, 1000);
		mMyDownTimer.start();
	}

	/**
	 * Writes the remaining whole seconds into tv_countTime, then dismisses the dialog and finishes
	 * the activity.
	 */
	private class MyDownTimer extends CountDownTimer {

		public MyDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// millisUntilFinished / 1000 truncates, so a tick at 2990 ms shows 2.
			CharSequence content = Html.fromHtml("页面将自动跳转，等待时间:<font size='3' color =#18b4ef>" + millisUntilFinished / 1000 + "</font>秒");
			tv_countTime.setText(content);

		}

		@Override
		public void onFinish() {
			CharSequence content = Html.fromHtml("页面将自动跳转，等待时间:<font size='3' color =#18b4ef>" + 0 + "</font>秒");
			tv_countTime.setText(content);

			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			finish();

		}
	}

	/**
	 * Sends the appointment request. Every 200 reply toasts its description, and only the exact
	 * success text closes the bid popup and opens createBundWindow.
	 */
	public void getAppointmentData(String link) {

		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String resUtil, Throwable arg3) {
				Toast.makeText(CalendarActivity.this, "on failure", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
				if (statusCode == 200) {
					try {
						Toast.makeText(CalendarActivity.this, result.getString("description").toString(), Toast.LENGTH_SHORT).show();
						// The match is made on the literal description text, not on the code
						// field.
						if (("恭喜你，申请成功").equals(result.getString("description").toString())) {
							mBidPopupWindow.dismiss();
							createBundWindow();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(CalendarActivity.this, "on failure", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
}

/*
 * Holds the app's server endpoint URLs, each made by appending a relative path to LINK, plus four
 * intent keys and a shared page size. Every URL built from LINK follows its host, so the whole app
 * can be pointed elsewhere through the umidai.link property. That property must be set before this
 * class is initialized. Reading INTENTTAG to INTENTTAG4 does not initialize the class, because
 * they are constant variables, but touching any LINK_* field or pageSize does. pageSize is not
 * final, so an assignment anywhere changes it for every later reader, and 20 is only its starting
 * value.
 */
package com.rensavia.umidai.manage;

/**
 * LINK is read once, when this class is loaded, from the system property umidai.link (else the
 * default below); the LINK_* built from it follow it without a rebuild. Only the INTENTTAG keys
 * and the two absolute article links are compile-time constants.
 */
public class ConstantManage {
	/**
	 * Must keep its trailing slash (umidai.link too), since every path below is appended without a
	 * leading one, e.g. LINK + "app/login.htm".
	 */
	public static final String LINK = System.getProperty("umidai.link", "https://www.lending-app.example/");
	/**
	 * Paths are appended exactly as written, so the suffix is part of the URL: .htm and .html are
	 * not interchangeable. Most endpoints sit under app/ or app/user/.
	 */
	public static final String LINK_VERSIONINFO = LINK + "app/versionInfo.htm";
	public static final String LINK_REGISTER = LINK + "app/mobileRegister.htm";
	public static final String LINK_USER_CHECK = LINK + "app/mobileCheck.htm";// 注册时，验证用户名是否已经存在
	public static final String LINK_LOGIN = LINK + "app/login.htm";
	public static final String LINK_LOGIN_VERIFY = LINK + "app/loginVerify.htm";// 判断是否需要验证码
	public static final String LINK_AD = LINK + "app/advServlet.htm";
	/**
	 * One of several financing/ pages ending in .html, unlike the app/ endpoints, which end in
	 * .htm.
	 */
	public static final String LINK_RISK_TIPS = LINK + "financing/zqzr/appfxts.html";
	public static final String LINK_NOVICE_ZONE = LINK + "app/user/appNewHandList.htm";

	/**
	 * app功能
	 */
	public static final String LINK_APPFUNCTION = LINK + "app/getAppFunction.htm";
	public static final String LINK_SHARE_APP = LINK + "app/user/myShare.htm";

	/**
	 * 条款
	 */
	public static final String LINK_TERM_ZCXY = LINK + "termMobile/ZCXY.html";

	/**
	 * 借贷
	 */
	public static final String LINK_BINDETAIL = LINK + "app/bid/publics/bid.htm";// 标详情
	/**
	 * Resolves to the same URL as LINK_BINDETAIL, but the two are separate fields, so editing one
	 * path leaves the other unchanged.
	 */
	public static final String LINK_LOAN_DETAILS = LINK + "app/bid/publics/bid.htm";
	/**
	 * Sibling of bid.htm under app/bid/publics/, the prefix LINK_BINLIST also uses.
	 */
	public static final String LINK_BINDETAIL_BORROWER = LINK + "app/bid/publics/bidItem.htm"; // 借款者详情
	public static final String LINK_BINLIST = LINK + "app/bid/publics/bidList.htm";
	public static final String LINK_USER_IDENTIFY = LINK + "app/user/setUserInfo.htm";// 借款用户信息验证提交
	public static final String LINK_MAKE_APPOINTMENT = LINK + "app/user/appAboutbid.htm";// 预约
	/**
	 * Unlike the publics/ bid pages, this sits under app/bid/lianlian/, matching the charge and
	 * withdraw paths under app/pay/lianlian/.
	 */
	public static final String LINK_BIN_USER_BUYBIN = LINK + "app/bid/lianlian/buyBid.htm";// 购买标
	public static final String LINK_BIN_USER_REDPACKET = LINK + "app/user/userRedPacketList.htm";// 借款--红包
	public static final String LINK_BIN_USER_IRCOUPON = LINK + "app/user/userIRCouponList.htm";// 加息券list

	/**
	 * 转账
	 */
	public static final String LINK_DEBT_LIST = LINK + "app/user/appZqzrList.htm";
	/**
	 * The appZqzr prefix is shared by the list, detail, buy, repayment plan, transferor, project
	 * intro, investment record, cancel and transfer-out paths, so searching for it finds the whole
	 * group.
	 */
	public static final String LINK_DEBT_TRANSFER_DETAIL = LINK + "app/user/appZqzrDetail.htm";// 债权转让详细
	public static final String LINK_TRANSFER_PROTOCOL = LINK + "financing/zqzr/appzqzrxy.html";// 转让协议
	public static final String LINK_CONFIRM_TO_BUY = LINK + "app/user/appZqzrTB.htm";// 确认转账
	/**
	 * Distinct from LINK_MY_DEBT_TRANSFER_INFO, whose path appZqzrOut.htm has no List suffix, and
	 * from LINK_MY_DEBT_TRANSFER_SUBMIT, which adds Submit.
	 */
	public static final String LINK_DEBT_LIST_HAD_TRANSFERED = LINK + "app/user/appZqzrOutList.htm";// 转出列表

	/**
	 * 协议相关
	 */
	public static final String LINK_UMYY_HISTORY = LINK + "app/user/appYmyyyListWQ.htm";// 历史记录
	/**
	 * This path sits under financing/hqb/, while the next one sits directly under LINK with no
	 * directory at all.
	 */
	public static final String LINK_YMHT = LINK + "financing/hqb/appmyHqbContract.html";
	public static final String LINK_YM_HT = LINK + "lcsprotocol.html";// 理财协议

	/**
	 * These three extend the appZqzrDetail stem with a suffix, and each is a separate endpoint
	 * from LINK_DEBT_TRANSFER_DETAIL.
	 */
	public static final String LINK_TRANSFER_REPAYMENT_PLAN = LINK + "app/user/appZqzrDetailHkjh.htm";
	public static final String LINK_TRANSFEROR = LINK + "app/user/appZqzrDetailZrrjs.htm";// 转入人介绍
	public static final String LINK_TRANSFER_PROJECT_INTRO = LINK + "app/user/appZqzrDetailXmjs.htm";// 项目介绍

	/**
	 * 活期
	 */
	public static final String LINK_UMIHUOQI = LINK + "app/user/appHqb.htm";
	public static final String LINK_PROJECT_PLAN = LINK + "app/user/appHqbPlan.htm";
	public static final String LINK_INVEST = LINK + "app/user/appHqbBid.htm";
	public static final String LINK_REDEEM = LINK + "app/user/appHqbRed.htm";
	/**
	 * Grouped under 活期, yet it uses the appZqzr prefix of the transfer endpoints.
	 */
	public static final String LINK_REDITOR_RIGHT_CANCEL = LINK + "app/user/appZqzrCancel.htm";
	public static final String LINK_INCOME_DETAIL = LINK + "app/user/appHqbDetail.htm";

	/**
	 * 积分
	 */
	public static final String LINK_SIGNIN = LINK + "app/user/signIn.htm"; // 签到
	public static final String LINK_CREDIT_MARKET = LINK + "scoreshop/scoregoodsall.html"; // 积分商城 webView
	public static final String LINK_USER_INTEGRAL_DETAIL = LINK + "app/user/userIntegralDetail.htm";// 积分使用详情
	public static final String LINK_INCREASE_VOLUME = LINK + "app/user/getUserIncreaseVolume.htm"; // 增值券
	public static final String LINK_USER_REDPACKETS = LINK + "app/user/getUserRedPackets.htm"; // 领取红包
	public static final String LINK_CHOUJIANGA = LINK + "zxdt/lottery.html"; // 抽奖
	/**
	 * 财讯
	 */
	public static final String LINK_LOAN_ZONE = LINK + "credit/wechar/loanindex.html";
	public static final String LINK_NOVICE_GUIDE = "http://mp.weixin.qq.com/s?__biz=YOUR_BIZ_ID&mid=YOUR_GUIDE_MID&idx=1&sn=YOUR_GUIDE_SN&scene=18#rd";
	public static final String LINK_ABOUT = "http://mp.weixin.qq.com/s?__biz=YOUR_BIZ_ID&mid=YOUR_ABOUT_MID&idx=1&sn=YOUR_ABOUT_SN&scene=18#rd"; // 关于我们
	/**
	 * Shares the zxdt/ directory with LINK_CHOUJIANGA, and both are .html pages.
	 */
	public static final String LINK_SYSTEM_NOTICE_ITEM = LINK + "zxdt/appwzgg.html"; // 点击系统公告详情webView
	public static final String LINK_EXP_GOLDINFO = LINK + "app/bid/userExpGoldInfo.htm";// 体验金详情
	public static final String LINK_BUY_EXPBID = LINK + "app/bid/buyExpBid.htm";

	/**
	 * 用户中心
	 */
	public static final String LINK_UPDATEPWD = LINK + "app/user/updatePwd.htm";
	public static final String LINK_PUBLIC_NOTIE = LINK + "app/getReceivableRecords.htm"; // 公用 订单详情
	public static final String LINK_SYSTEM_NOTICE = LINK + "app/getSiteNotice.htm"; // 系统公告 列表
	// 用户头像
	public static final String LINK_UPLOAD_USERIMG = LINK + "app/user/uploadUserImage.htm";
	public static final String LINK_USER_INFO = LINK + "app/user/userInfo.htm";
	public static final String LINK_MYINVEST = LINK + "app/user/appMyBid.htm";
	/**
	 * The WQ suffix marks a history list: LINK_UMYY_HISTORY is likewise appYmyyyList plus WQ, next
	 * to LINK_MONTH_MONTH_LIST without it.
	 */
	public static final String LINK_BID_HISTORY = LINK + "app/user/appSbidListWQ.htm";// 历史列表
	public static final String LINK_CASH_RETURN_CALENDAR = LINK + "app/user/cashBackCalendar.htm"; // 回款日历
	public static final String LINK_CASH_RETURN_CALENDAR_DETAIL = LINK + "app/user/cashBackCurDay.htm"; // 每日回款情况
	public static final String LINK_RECEIVED_PAYMENTS = LINK + "app/user/cashBackCurMonth.htm"; // 当月订单信息
	public static final String LINK_FINANCE_LIST = LINK + "app/user/appLCSList.htm"; // 理财列表
	public static final String LINK_MYCREDITOR_LIST = LINK + "app/user/myCreditorList.htm"; // 我的债权

	public static final String LINK_YM_INVEST_DETAIL = LINK + "app/user/appLCSinvest.htm"; // 理财投资详情
	public static final String LINK_YM_AWARD_DETAIL = LINK + "app/user/appLCSreward.htm"; // 理财奖励
	public static final String LINK_YM_CASH_DETAIL = LINK + "app/user/appLCSwithdraw.htm"; // 理财提现
	public static final String LINK_YM_BACK_DETAIL = LINK + "app/user/appLCSduein.htm"; // 理财回款

	public static final String LINK_YM_APPLY = LINK + "app/user/appLCSapply.htm"; // 申请
	/**
	 * Carries the same trailing comment as the next field, but the paths differ (appLCSrecommend
	 * and appLCSdetails), so choose by path, not by comment.
	 */
	public static final String LINK_YM_RECOMMEND_DETAIL = LINK + "app/user/appLCSrecommend.htm"; // 理财详情
	public static final String LINK_YM_PERSONAL_DETAIL = LINK + "app/user/appLCSdetails.htm"; // 理财详情
	public static final String LINK_SUBMIT_FINANCE = LINK + "app/user/appBindLCS.htm"; // 绑定理财
	public static final String LINK_MY_FINANCE = LINK + "app/user/appMyLCS.htm"; // 我的理财
	public static final String LINK_READ_LETTER = LINK + "app/user/readLetter.htm";
	// 已经转让
	public static final String LINK_MY_DEBT_TRANSFER_INFO = LINK + "app/user/appZqzrOut.htm";
	public static final String LINK_MY_DEBT_TRANSFER_SUBMIT= LINK + "app/user/appZqzrOutSubmit.htm";
	// 充值银行账号
	public static final String LINK_MY_BANK_LIST = LINK + "app/user/myBankList.htm";
	public static final String LINK_BANK_LIST = LINK + "app/user/bankList.htm"; // 银行卡列表
	public static final String LINK_ACCOUNT = LINK + "app/user/account.htm";
	/**
	 * 资金管理
	 */
	public static final String LINK_CHARGE = LINK + "app/pay/lianlian/charge.htm";
	/**
	 * Differs from LINK_CHARGE only by the SDK suffix, and both live under app/pay/lianlian/.
	 */
	public static final String LINK_CHARGE_SDK = LINK + "app/pay/lianlian/chargeSDK.htm";
	public static final String LINK_WITHDRAW = LINK + "app/pay/lianlian/withdraw.htm";
	// 增加银行卡
	public static final String LINK_ADD_BANKCARD = LINK + "app/pay/addBankCard.htm";
	public static final String LINK_AREA_ADDRESS = LINK + "app/pay/searchArea.htm";
	/**
	 * Bank-card paths are split: adding, area and address lookup, and deleting sit under app/pay/,
	 * while the two bank lists sit under app/user/.
	 */
	public static final String LINK_DELETE_BANK_CARD = LINK + "app/pay/deleteBankCard.htm";
	public static final String LINK_BANK_ADDRESS = LINK + "app/pay/searchAddress.htm";

	public static final String LINK_TRANSFER_INVEST_RECORD = LINK + "app/user/appZqzrDetailTzjl.htm"; // 债转详情投资记录
	public static final String LINK_TRANRECORD_LIST = LINK + "app/user/tranRecordList.htm"; // 资金明细
	// 收益优惠
	public static final String LINK_ACCOUNT_INTEGRAL = LINK + "user/account/integral.html"; // 收益优惠（积分管理）

	/**
	 * 月月约
	 */
	public static final String LINK_MONTH_MONTH_LIST = LINK + "app/user/appYmyyyList.htm"; // 月月约列表
	/**
	 * Posts under app/bid/lianlian/ like LINK_BIN_USER_BUYBIN, while the other 月月约 paths stay
	 * under app/user/.
	 */
	public static final String LINK_MONTH_MONTH_SUB_BID = LINK + "app/bid/lianlian/appYmyyyBuyBid.htm"; // 月月约提交转账
	public static final String LINK_MONTH_MONTH_INVEST_LIST = LINK + "app/user/appYmyyyRecord.htm";// 投资月月约
	public static final String LINK_MY_HK_RIGHT_LIST = LINK + "app/user/appMyYmyyyHKZ.htm"; // 回款中债权
	public static final String LINK_MY_JQ_RIGHT_LIST = LINK + "app/user/appMyYmyyyYJQ.htm"; // 已结清 债权
	public static final String LINK_MONTH_MONTH_SON_RIGHT_LIST = LINK + "app/user/appYmyyyCredit.htm"; // 子债权

	/**
	 * 找回密码
	 */
	public static final String LINK_FORGETPASS_VERIFY = LINK + "app/forgetPassVerify.htm";
	/**
	 * The password-recovery paths sit directly under app/, not app/user/, as login, register,
	 * verify and logout also do.
	 */
	public static final String LINK_FORGETPASS_PASS = LINK + "app/forgetPass.htm";
	public static final String LINK_RESET_LOGINPWD = LINK + "app/resetLoginPwd.htm";
	public static final String LINK_MOBILECODE = LINK + "app/getMobileCode.htm";
	public static final String LINK_LOGOUT =  LINK + "app/logout.htm";// 注销
	/**
	 * 消息
	 */
	public static final String LINK_LETTER_LIST = LINK + "app/user/letterList.htm";// 消息列表

	/**
	 * 公用
	 */
	public static final String INTENTTAG = "intentTag";
	/**
	 * All four keys have distinct values, so entries stored under different keys of this set never
	 * overwrite one another.
	 */
	public static final String INTENTTAG2 = "intentTag2";
	public static final String INTENTTAG3 = "intentTag3";
	public static final String INTENTTAG4 = "intentTag4";
	// 分页,每页显示条数
	public static int pageSize = 20;
}

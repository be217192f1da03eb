// Stand-in for the platform's server (the real server can't be had): the in-memory state,
// seeded from the JSON data file (stubs/server/data.json or a file a test or run passes).
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

public class State {

	public static class Account {
		public int id;
		public String phone;
		public String password;
		public String realName = "";
		public String idCard = "";
		public boolean idcardVerified;
		public boolean islcs;            // 本人是理财师
		public String plannerId = "";    // 绑定的理财师 (planners[].id)
		public double balance;
		public double frozen;
		public int points;
		public int memberLevel = 1;      // 由积分算出 (State.updateLevel)
		public String icon = "";         // "/upload/xxx.png" 或 ""
		public String signedDate = "";   // 最近签到日 yyyy-MM-dd
		public String registerTime = ""; // 注册时间 yyyy-MM-dd HH:mm:ss (债权转让详情的转让人)
		public List<BankCard> bankCards = new ArrayList<>();
		public List<RedPacket> redPackets = new ArrayList<>();
		public List<Coupon> coupons = new ArrayList<>();
		public List<Letter> letters = new ArrayList<>();            // 站内信, 新的在前 (State.letter)
		public List<PointRecord> pointRecords = new ArrayList<>();  // 积分记录, 新的在前 (State.addPoints)
		public transient byte[] iconData;                           // 上传的头像 (icon 所指的图片)
		// 资金 (MoneyApi 记账; 投标、零钱罐、月月盈、回款的接口更新这些字段并用 State.move 记资金明细)
		public double hqb;                 // 零钱罐在投金额
		public double hqbEarned;           // 零钱罐已获收益
		public double sbInvested;          // 散标在投本金
		public double ymyyyInvested;       // 月月盈在投本金
		public double earned;              // 历史总收益
		public boolean bid;                // 投过散标或月月盈 (提现按定期收手续费)
		public int freeWithdrawals;        // 剩余免费提现次数 (活期用户)
		public int expGold;                // 体验金 (元), 只能投体验标
		public List<FundRecord> fundRecords = new ArrayList<>(); // 资金明细, 新的在前
		// 零钱罐 (CurrentApi): 各笔持有 (计入 hqb) 与每日收益 (计入 hqbEarned), 见 State.accrue
		public List<Holding> hqbHoldings = new ArrayList<>();
		public List<Income> hqbIncome = new ArrayList<>();        // 新的在前
		public String hqbAccrued = "";                            // 已计息到的日期 yyyy-MM-dd

		/** 打码的手机号, 如 138****0001 */
		public String maskedPhone() {
			return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
		}
	}

	/** 零钱罐产品 */
	public static class Current {
		public double yearRate;           // 年化收益率 %
		public double millionDayIncome;   // 每万元日收益 (元)
		public double tenderAmount;       // 剩余可投金额
		public List<CreditPlan> plans = new ArrayList<>();  // 所投的借款项目
	}

	/** 零钱罐所投的借款项目 */
	public static class CreditPlan {
		public String projectname;
		public String amount;
		public String state;
	}

	/** 零钱罐的一笔持有: 自 start 的次日起计收益 */
	public static class Holding {
		public double amount;
		public String start;              // yyyy-MM-dd
	}

	/** 零钱罐一天的收益 */
	public static class Income {
		public String date;               // yyyy-MM-dd
		public double earnings;
	}

	/** 一笔资金变动 */
	public static class FundRecord {
		public String kind;      // 交易类型, 如 "充值" "提现" "投标"
		public double amount;    // 收入为正, 支出为负
		public String time;      // yyyy-MM-dd HH:mm:ss
		public double balance;   // 变动后的可用余额
	}

	/** 站内信: status WD 未读, YD 已读 */
	public static class Letter {
		public int id;
		public String title;
		public String content;
		public String sendTime;  // yyyy-MM-dd HH:mm:ss
		public String status = "WD";
	}

	/** 一笔积分变动 */
	public static class PointRecord {
		public String remark;
		public String createTime;  // yyyy-MM-dd HH:mm:ss
		public String integralWay; // ADD 增加, SUB 减少
		public int score;          // 变动的积分数 (正数)
	}

	/** 绑定的银行卡 (持卡人为账户的实名) */
	public static class BankCard {
		public int id;
		public int bankId;       // banks[].id
		public String number;    // 卡号
		public String subbranch = "";
		public int areaId;       // 开户城市 areas 中的 id
	}

	/** 可绑定的银行 */
	public static class Bank {
		public int id;
		public String bankName;
	}

	/** 城市 (areas: 省名 -> 城市) */
	public static class Area {
		public int id;
		public String sheng;
	}

	/** 红包; 过期与否由有效期与"今天"算出 */
	public static class RedPacket {
		public int id;
		public double money;
		public double bidMoney;          // 单笔投资满多少可用
		public String title = "投资红包";
		public String source = "";
		public String remark = "";
		public String validTime;         // 有效期至 yyyy-MM-dd HH:mm:ss
		public String status = "WSY";    // WSY 未使用, YDJ 已冻结, YSY 已使用
		public String usingTime = "";    // 使用时间 yyyy-MM-dd HH:mm:ss

		/** WSY/YDJ/YSY, 未使用而过了有效期的为 YGQ */
		public String status(LocalDate today) {
			return "WSY".equals(status) && daysLeft(today) < 0 ? "YGQ" : status;
		}

		/** 距有效期的天数, 过期为负 */
		public int daysLeft(LocalDate today) {
			return State.daysLeft(today, validTime);
		}
	}

	/** 加息券; 过期同红包 */
	public static class Coupon {
		public int id;
		public double rate;              // 加息利率 %
		public String source = "";
		public String validTime;
		public String status = "WSY";
		public String usingTime = "";

		public String status(LocalDate today) {
			return "WSY".equals(status) && State.daysLeft(today, validTime) < 0 ? "YGQ" : status;
		}
	}

	/** 充值订单 (快捷支付), 收到支付通知时入账 */
	public static class RechargeOrder {
		public String no;
		public int accountId;
		public double amount;
		public String time;
		public boolean paid;
	}

	/** 标 (散标、新手标、体验标、月月盈); 种子中的时间可写为相对今天的天数, 如 "-3 10:00:00" */
	public static class Bid {
		public int id;
		public String title;
		public String kind = "SB";       // SB 散标, XS 新手标 (投资未超三次), TY 体验标, YMYYY 月月盈
		public String flag = "";         // 列表角标
		public double rate;              // 年利率 (小数), 含平台加息
		public double extraRate;         // 其中平台加息 (小数), 年化收益显示为 "10%+2%"
		public int cycle;                // 期限
		public boolean days;             // 期限按天 (否则按月)
		public String paymentType;       // DEBX 等额本息, MYFX 按月付息到期还本, YCFQ 到期一次还本付息, DEBJ 等额本金
		public double amount;            // 借款金额
		public double remain;            // 剩余可投
		public double minInvestment;
		public double maxInvestment;
		public String publishTime;       // yyyy-MM-dd HH:mm:ss
		public String endTime;           // 投标截止
		public String status = "TBZ";    // TBZ 投标中, DFK 满标待放款, HKZ 还款中, YJQ 已结清 ...
		public int creditRating = 1;     // 1 = A
		public String serialNumber = "";
		// 借款人与项目
		public String bidUse = "";
		public String qyName = "";
		public String area = "";
		public String repaySource = "";  // html
		public String desc = "";         // html
		public String fkcs = "";         // 风控措施
		public String fdbinfo = "";      // 担保信息
		public List<Credit> credits = new ArrayList<>();  // 月月盈: 其底层债权
	}

	/** 月月盈产品的一笔底层债权 (债权明细) */
	public static class Credit {
		public String title;
		public double yearRate;          // 年利率 (小数)
		public double amount;            // 借款金额
		public int period;               // 借款期限 (月)
	}

	/**
	 * 债权转让: 一笔投资 (债权) 由持有人挂到转让市场. status ZRZ 转让中, YZR 已转让 (售出), YQX 已取消.
	 * 售出时受让人付 price, 转让人得 price - fee.
	 */
	public static class Transfer {
		public int id;                   // 转让申请 id (app 中的 zrsqid / zcbId)
		public int investmentId;         // 转让的债权 (investments[].id, app 中的 zqid)
		public int sellerId;             // 转让人 (账户 id)
		public int buyerId;              // 受让人, 0 = 尚未售出
		public double value;             // 债权价值: 申请时的待收本金
		public double price;             // 转让价格
		public double fee;               // 转让手续费 = price x 申请时的 transferFeeRate
		public String status = "ZRZ";
		public String time;              // 申请时间 yyyy-MM-dd HH:mm:ss
		public String soldTime = "";     // 售出时间
	}

	/** 一笔投资及其还款计划 */
	public static class Investment {
		public int id;
		public int accountId;
		public int bidId;
		public double amount;
		public String time;              // yyyy-MM-dd HH:mm:ss, 计息自当日起
		public int couponId;             // 用的加息券, 0 = 无
		public double couponRate;        // 其加息 %
		public int redPacketId;          // 用的红包, 0 = 无
		public double redPacketMoney;
		public boolean trial;            // 体验金投资: 到期只付利息
		public int fromId;               // 认购转让的债权所得: 最初的那笔投资 (investments[].id), 0 = 原始投资
		public List<Repayment> schedule = new ArrayList<>();
	}

	/** 还款计划的一期; 到期日不晚于服务器的"今天"即已还 */
	public static class Repayment {
		public int issue;                // 第几期, 从 1 起
		public String date;              // yyyy-MM-dd
		public double principal;
		public double interest;

		public boolean paid(LocalDate today) {
			return !LocalDate.parse(date).isAfter(today);
		}
	}

	/** 账户的一期回款: 投资、其标与该期 */
	public static class Due {
		public final Investment investment;
		public final Bid bid;
		public final Repayment repayment;

		Due(Investment investment, Bid bid, Repayment repayment) {
			this.investment = investment;
			this.bid = bid;
			this.repayment = repayment;
		}
	}

	/** 回款日历中的在线预约 */
	public static class Appointment {
		public int accountId;
		public String strday;            // 约标日期 yyyy-MM-dd
		public double amount;            // 约标金额
		public int months;               // 意向投资期限 (月)
		public String producttype;       // 标的类型 bx cd gyl fd ymyyy axt
		public String repaytype;         // 还款类型 DEBX MYFX
		public String time;              // 申请时间 yyyy-MM-dd HH:mm:ss
	}

	public static class Ad {
		public String advTitle;
		public String advImg;   // 相对路径, 如 "upload/ad1.png"
		public String advUrl;   // 本服务器上的页面 (相对路径) 或 ""
	}

	public static class Notice {
		public int F01;         // 公告 id
		public String F05;      // 标题
	}

	public static class Version {
		public String verNO;
		public String url;      // 更新文件 (相对路径)
		public int isMustUpdate;
		public String mark;
	}

	/** 理财师: id 为其账户的 id; 名下客户为 plannerId 等于 id 的账户 */
	public static class Planner {
		public String id;
		public String name;
		public String phone;
		public String toCheckVideo = "";
		public String levelname = "普通理财师";
		public int isinner = 1;          // 1 = 可看名下客户的投资、回款、提现明细
		public int zone;                 // 所在县、区 (districts 中的 id)
	}

	public List<Account> accounts = new ArrayList<>();
	public List<Ad> ads = new ArrayList<>();
	public List<Notice> notices = new ArrayList<>();
	public Version version = new Version();
	public String appFunction = "";                          // "有米生活" 页面 (相对路径)
	public Map<String, String> pages = new LinkedHashMap<>(); // 页面路径 -> 标题
	public int signInPoints = 10;                            // 每日签到所得积分
	public int[] levelPoints = {0, 200, 1000, 5000, 20000};  // 会员等级 1..5 的积分起点
	public List<Planner> planners = new ArrayList<>();
	public List<Bank> banks = new ArrayList<>();
	public Map<String, List<Area>> areas = new LinkedHashMap<>();  // 省名 -> 城市
	public Map<String, List<Area>> districts = new LinkedHashMap<>();  // 城市名 -> 县、区
	public double plannerRewardRate = 0.005;  // 理财师奖励: 名下客户投资额的比例
	public List<RechargeOrder> orders = new ArrayList<>();
	public double withdrawFee = 2;       // 活期用户无免费次数时的提现手续费 (元)
	public int withdrawPoints = 200;     // 或以积分抵手续费
	public List<Bid> bids = new ArrayList<>();                 // 散标、新手标、体验标与月月盈
	public List<Investment> investments = new ArrayList<>();
	public List<Transfer> transfers = new ArrayList<>();       // 债权转让, 申请先后
	public List<Appointment> appointments = new ArrayList<>();  // 在线预约 (CalendarApi)
	public double transferFeeRate = 0.005;                     // 债权转让手续费率 (按转让价格)
	public Current current = new Current();                    // 零钱罐

	/** 测试可设置的"今天"; null = 真实日期 */
	public transient LocalDate today;

	public static State load(Path file) throws IOException {
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		State s = new Gson().fromJson(text, State.class);
		for (Account a : s.accounts) {
			s.updateLevel(a);
		}
		for (Bid b : s.bids) {
			b.publishTime = s.dated(b.publishTime);
			b.endTime = s.dated(b.endTime);
		}
		for (Investment i : s.investments) {
			i.time = s.dated(i.time);
			if (i.schedule.isEmpty()) {
				i.schedule = schedule(s.bid(i.bidId), i.amount, i.couponRate, LocalDate.parse(i.time.substring(0, 10)));
			}
		}
		return s;
	}

	public LocalDate today() {
		return today != null ? today : LocalDate.now();
	}

	public Account accountByPhone(String phone) {
		for (Account a : accounts) {
			if (a.phone.equals(phone)) {
				return a;
			}
		}
		return null;
	}

	public Account accountById(int id) {
		for (Account a : accounts) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	public Account addAccount(String phone, String password) {
		Account a = new Account();
		a.id = nextId(accounts.stream().mapToInt(o -> o.id));
		a.phone = phone;
		a.password = password;
		a.registerTime = now();
		accounts.add(a);
		return a;
	}

	public Planner planner(String id) {
		for (Planner p : planners) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	public Investment investment(int id) {
		for (Investment i : investments) {
			if (i.id == id) {
				return i;
			}
		}
		return null;
	}

	public Transfer transfer(int id) {
		for (Transfer t : transfers) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	public Bid bid(int id) {
		for (Bid b : bids) {
			if (b.id == id) {
				return b;
			}
		}
		return null;
	}

	/** 种子中相对今天的时间 "-3 10:00:00" 变为 yyyy-MM-dd HH:mm:ss */
	private String dated(String time) {
		if (time == null || !time.matches("[-+]\\d+ .*")) {
			return time;
		}
		String[] p = time.split(" ", 2);
		return today().plusDays(Integer.parseInt(p[0].replace("+", ""))) + " " + p[1];
	}

	/**
	 * 记一笔投资: 从今天起按标的期限与还款方式排出还款计划 (加息券的加息计入利息), 减少标的剩余金额
	 * (投满转为 DFK), 用掉加息券与红包. 资金的变动、资金明细与站内信由调用者处理.
	 */
	public Investment invest(Account a, Bid b, double amount, Coupon coupon, RedPacket packet) {
		Investment i = new Investment();
		i.id = nextId(investments.stream().mapToInt(o -> o.id));
		i.accountId = a.id;
		i.bidId = b.id;
		i.amount = round2(amount);
		i.time = now();
		if (coupon != null) {
			coupon.status = "YSY";
			coupon.usingTime = i.time;
			i.couponId = coupon.id;
			i.couponRate = coupon.rate;
		}
		if (packet != null) {
			packet.status = "YSY";
			packet.usingTime = i.time;
			i.redPacketId = packet.id;
			i.redPacketMoney = packet.money;
		}
		i.schedule = schedule(b, amount, i.couponRate, today());
		investments.add(i);
		b.remain = round2(b.remain - amount);
		if (b.remain <= 0) {
			b.status = "DFK";
		}
		return i;
	}

	/**
	 * 还款计划: 按天的标到期一次还本付息 (年利率按 365 天); 按月的标 DEBX 等额本息, DEBJ 等额本金,
	 * MYFX 按月付息到期还本, YCFQ 到期一次还本付息. couponRate 为加息券的加息 %.
	 */
	public static List<Repayment> schedule(Bid b, double amount, double couponRate, LocalDate start) {
		double year = b.rate + couponRate / 100;
		List<Repayment> out = new ArrayList<>();
		if (b.days) {
			out.add(repayment(1, start.plusDays(b.cycle), amount, amount * year * b.cycle / 365));
			return out;
		}
		double r = year / 12;
		int n = b.cycle;
		double left = amount;
		double instalment = amount * r * Math.pow(1 + r, n) / (Math.pow(1 + r, n) - 1);
		for (int k = 1; k <= n; k++) {
			double interest = "YCFQ".equals(b.paymentType) ? (k == n ? amount * r * n : 0) : left * r;
			double principal;
			if ("DEBX".equals(b.paymentType)) {
				principal = k == n ? left : instalment - interest;
			} else if ("DEBJ".equals(b.paymentType)) {
				principal = k == n ? left : amount / n;
			} else {
				principal = k == n ? amount : 0;
			}
			principal = round2(principal);
			left = round2(left - principal);
			if (!"YCFQ".equals(b.paymentType) || k == n) {
				out.add(repayment(out.size() + 1, start.plusMonths(k), principal, interest));
			}
		}
		return out;
	}

	private static Repayment repayment(int issue, LocalDate date, double principal, double interest) {
		Repayment p = new Repayment();
		p.issue = issue;
		p.date = date.toString();
		p.principal = round2(principal);
		p.interest = round2(interest);
		return p;
	}

	/** 账户各笔投资的每一期回款, 按到期日排序 */
	public List<Due> repayments(Account a) {
		List<Due> out = new ArrayList<>();
		for (Investment i : investments) {
			if (i.accountId == a.id) {
				for (Repayment p : i.schedule) {
					out.add(new Due(i, bid(i.bidId), p));
				}
			}
		}
		out.sort((x, y) -> x.repayment.date.compareTo(y.repayment.date));
		return out;
	}

	public Notice notice(int id) {
		for (Notice n : notices) {
			if (n.F01 == id) {
				return n;
			}
		}
		return null;
	}

	public Bank bank(int id) {
		for (Bank b : banks) {
			if (b.id == id) {
				return b;
			}
		}
		return null;
	}

	/** 现在的时间 yyyy-MM-dd HH:mm:ss (日期为服务器的"今天") */
	public String now() {
		return today() + " " + LocalTime.now().withNano(0).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
	}

	/** 记一笔资金变动: 可用余额加 amount (支出为负), 写入资金明细, 返回该记录 */
	public FundRecord move(Account a, String kind, double amount) {
		a.balance = round2(a.balance + amount);
		FundRecord r = new FundRecord();
		r.kind = kind;
		r.amount = round2(amount);
		r.time = now();
		r.balance = a.balance;
		a.fundRecords.add(0, r);
		return r;
	}

	/** 零钱罐转入: 从可用余额转入 amount, 次日起计收益, 减少剩余可投 */
	public void hqbIn(Account a, double amount) {
		accrue(a);
		Holding h = new Holding();
		h.amount = round2(amount);
		h.start = today().toString();
		a.hqbHoldings.add(h);
		a.hqb = round2(a.hqb + amount);
		current.tenderAmount = round2(current.tenderAmount - amount);
		move(a, "零钱罐转入", -amount);
	}

	/** 零钱罐转出 amount 到可用余额 (赎回、投标), 先转出最近的持有 */
	public void hqbOut(Account a, double amount) {
		accrue(a);
		double left = amount;
		for (int i = a.hqbHoldings.size() - 1; i >= 0 && left > 0; i--) {
			Holding h = a.hqbHoldings.get(i);
			double out = Math.min(h.amount, left);
			h.amount = round2(h.amount - out);
			left = round2(left - out);
			if (h.amount <= 0) {
				a.hqbHoldings.remove(i);
			}
		}
		a.hqb = round2(a.hqb - amount);
		move(a, "零钱罐转出", amount);
	}

	/**
	 * 零钱罐计息到今天: 每天按前一天已持有的金额计一天收益 (每万元日收益), 记一行收益明细,
	 * 收益转入零钱罐 (次日起计收益), 计入已获收益与历史总收益
	 */
	public void accrue(Account a) {
		LocalDate day = a.hqbAccrued.isEmpty() ? today() : LocalDate.parse(a.hqbAccrued);
		for (Holding h : a.hqbHoldings) {
			day = a.hqbAccrued.isEmpty() && LocalDate.parse(h.start).isBefore(day) ? LocalDate.parse(h.start) : day;
		}
		for (day = day.plusDays(1); !day.isAfter(today()); day = day.plusDays(1)) {
			double held = 0;
			for (Holding h : a.hqbHoldings) {
				held += LocalDate.parse(h.start).isBefore(day) ? h.amount : 0;
			}
			if (held > 0) {
				Income r = new Income();
				r.date = day.toString();
				r.earnings = round2(held * current.millionDayIncome / 10000);
				a.hqbIncome.add(0, r);
				if (r.earnings > 0) {
					Holding h = new Holding();
					h.amount = r.earnings;
					h.start = r.date;
					a.hqbHoldings.add(h);
				}
				a.hqb = round2(a.hqb + r.earnings);
				a.hqbEarned = round2(a.hqbEarned + r.earnings);
				a.earned = round2(a.earned + r.earnings);
			}
			a.hqbAccrued = day.toString();
		}
		if (a.hqbAccrued.isEmpty()) {
			a.hqbAccrued = today().toString();
		}
	}

	/** 新记录的 id: 已有的最大 id 加一 */
	static int nextId(IntStream ids) {
		return ids.max().orElse(0) + 1;
	}

	public static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** 从 today 到 time (yyyy-MM-dd...) 的天数 */
	static int daysLeft(LocalDate today, String time) {
		return (int) ChronoUnit.DAYS.between(today, LocalDate.parse(time.substring(0, 10)));
	}

	/** 给账户写一封未读的站内信 (注册、投资、回款等处) */
	public Letter letter(Account a, String title, String content) {
		Letter l = new Letter();
		l.id = nextId(a.letters.stream().mapToInt(o -> o.id));
		l.title = title;
		l.content = content;
		l.sendTime = now();
		a.letters.add(0, l);
		return l;
	}

	/** 积分加 score (减少为负), 记入积分记录, 重算会员等级 */
	public PointRecord addPoints(Account a, int score, String remark) {
		a.points += score;
		PointRecord r = new PointRecord();
		r.remark = remark;
		r.createTime = now();
		r.integralWay = score >= 0 ? "ADD" : "SUB";
		r.score = Math.abs(score);
		a.pointRecords.add(0, r);
		updateLevel(a);
		return r;
	}

	/** 按积分设定会员等级 (1..levelPoints.length) */
	public void updateLevel(Account a) {
		int level = 1;
		while (level < levelPoints.length && a.points >= levelPoints[level]) {
			level++;
		}
		a.memberLevel = level;
	}
}

// Stand-in for the platform's server (the real server can't be had): the debt-transfer area:
// the market of claims put up for transfer (RegularApi puts them up and takes them off), a
// transfer's detail (summary, project, transferor, invest records, repayment plan), buying a
// claim, and my creditor rights (the scattered-bid claims: in tender, repaying, settled).
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransferApi {

	public void register(Dispatcher d) {
		d.onPublic("app/user/appZqzrList.htm", this::market);
		d.onPublic("app/user/appZqzrDetail.htm", this::detail);
		d.onPublic("app/user/appZqzrDetailXmjs.htm", this::project);
		d.onPublic("app/user/appZqzrDetailZrrjs.htm", this::transferor);
		d.onPublic("app/user/appZqzrDetailTzjl.htm", this::records);
		d.onPublic("app/user/appZqzrDetailHkjh.htm", this::plan);
		d.on("app/user/appZqzrTB.htm", this::buy);
		d.on("app/user/myCreditorList.htm", this::creditors);
	}

	/** 转让市场: 转让中的债权, 新挂出的在前; 不带分页参数时为第 1 页, 每页 10 条 */
	private void market(Call c) throws Exception {
		LocalDate today = c.state.today();
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Transfer t : c.state.transfers) {
			if (t.status.equals("ZRZ")) {
				State.Investment i = c.state.investment(t.investmentId);
				State.Bid b = c.state.bid(i.bidId);
				rows.add(0, Call.map("F01", i.id, "F25", t.id, "F24", b.id, "F12", b.title, "zqlv", b.rate,
						"F23", monthsLeft(i, today), "F02", t.price, "F03", t.value, "dsbx", due(i, today),
						"F04", t.time.substring(0, 10), "F06", t.status));
			}
		}
		c.ok("获取成功", MoneyApi.page(rows, c.params.containsKey("pageSize") ? c.p("pageSize") : "10",
				c.params.containsKey("pageIndex") ? c.p("pageIndex") : "1"));
	}

	/** 转让详情: 剩余期限、年利率、转让价格、债权价值与还款方式 */
	private void detail(Call c) throws Exception {
		State.Transfer t = c.state.transfer((int) MoneyApi.number(c.p("zqsqId")));
		if (t == null) {
			c.fail("转让不存在");
			return;
		}
		State.Investment i = c.state.investment(t.investmentId);
		State.Bid b = c.state.bid(i.bidId);
		c.ok("获取成功", Call.map("zqzrxq", Call.map("F05", monthsLeft(i, c.state.today()), "F06", b.rate,
				"F08", t.price, "F13", t.value), "hkfs", b.paymentType));
	}

	/** 项目介绍: 原标 (月月盈的为 isdq) 与其借款描述 */
	private void project(Call c) throws Exception {
		State.Bid b = c.state.bid((int) MoneyApi.number(c.p("bId")));
		if (b == null) {
			c.fail("标不存在");
		} else {
			c.ok("获取成功", Call.map("isdq", b.kind.equals("YMYYY"), "ybid", b.id, "describe", b.desc));
		}
	}

	/** 转让人: 姓名 (未实名的为手机号)、注册时间与手机号 */
	private void transferor(Call c) throws Exception {
		State.Transfer t = c.state.transfer((int) MoneyApi.number(c.p("zqsqId")));
		if (t == null) {
			c.fail("转让不存在");
			return;
		}
		State.Account a = c.state.accountById(t.sellerId);
		c.ok("获取成功", Call.map("realName", a.realName.isEmpty() ? a.phone : a.realName,
				"registrationTime", RegularApi.english(a.registerTime.isEmpty() ? c.state.now() : a.registerTime),
				"msisdn", a.phone));
	}

	/** 投资记录: 债权的原始投资与其每次转让的认购, 新的在前 */
	private void records(Call c) throws Exception {
		State.Investment i = c.state.investment((int) MoneyApi.number(c.p("zqId")));
		if (i == null) {
			c.fail("债权不存在");
			return;
		}
		int root = i.fromId != 0 ? i.fromId : i.id;
		State.Investment first = c.state.investment(root);
		List<Map<String, Object>> rows = new ArrayList<>();
		rows.add(record(c.state, first.accountId, first.time, first.amount, "手动投标"));
		for (State.Transfer t : c.state.transfers) {
			State.Investment sold = c.state.investment(t.investmentId);
			if (t.status.equals("YZR") && (sold.id == root || sold.fromId == root)) {
				rows.add(0, record(c.state, t.buyerId, t.soldTime, t.price, "债权转让"));
			}
		}
		c.ok("获取成功", rows);
	}

	private static Map<String, Object> record(State s, int accountId, String time, double amount, String way) {
		return Call.map("account", s.accountById(accountId).maskedPhone(), "F06", RegularApi.english(time),
				"F04", amount, "F13", way);
	}

	/** 还款计划: 债权的各期, 分页 */
	private void plan(Call c) throws Exception {
		State.Investment i = c.state.investment((int) MoneyApi.number(c.p("zqId")));
		if (i == null) {
			c.fail("债权不存在");
			return;
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Repayment p : i.schedule) {
			rows.add(Call.map("F01", State.round2(p.principal + p.interest),
					"F02", RegularApi.english(p.date + " 00:00:00"),
					"F05", p.principal > 0 && p.interest > 0 ? "本息" : p.principal > 0 ? "本金" : "利息",
					"status", p.paid(c.state.today()) ? "已还" : "待还"));
		}
		c.ok("获取成功", MoneyApi.page(rows, c.p("pageSize"), c.p("pageIndex")));
	}

	/**
	 * 认购: zqsqId 为转让中的申请, 不是本人的; paymentMethod 同投标 (0 余额, 1 零钱罐, 2 余额+零钱罐,
	 * 3 零钱罐+已充入余额的钱). 受让人付转让价格, 得到债权未还的各期; 转让人得价格减手续费.
	 */
	private void buy(Call c) throws Exception {
		State.Account a = c.account();
		State.Transfer t = c.state.transfer((int) MoneyApi.number(c.p("zqsqId")));
		String method = c.p("paymentMethod");
		double price = t == null ? 0 : t.price;
		double hqb = method.equals("1") ? price : method.equals("2") ? Math.max(0, price - a.balance)
				: method.equals("3") ? Math.min(a.hqb, price) : 0;
		if (t == null || !t.status.equals("ZRZ")) {
			c.fail("该债权已被认购或已取消转让");
		} else if (t.sellerId == a.id) {
			c.fail("不能认购自己转让的债权");
		} else if (!method.matches("[0-3]")) {
			c.fail("请选择支付方式");
		} else if (hqb > a.hqb) {
			c.fail("零钱罐余额不足");
		} else if (State.round2(price - hqb) > a.balance) {
			c.fail("可用余额不足");
		} else {
			State.Investment from = c.state.investment(t.investmentId);
			State.Bid b = c.state.bid(from.bidId);
			State.Account seller = c.state.accountById(t.sellerId);
			if (hqb > 0) {
				c.state.hqbOut(a, hqb);
			}
			c.state.move(a, "购买债权", -price);
			c.state.move(seller, "债权转让", price);
			c.state.move(seller, "转让手续费", -t.fee);
			State.Investment i = new State.Investment();
			i.id = State.nextId(c.state.investments.stream().mapToInt(o -> o.id));
			i.accountId = a.id;
			i.bidId = b.id;
			i.amount = t.value;
			i.time = c.state.now();
			i.fromId = from.fromId != 0 ? from.fromId : from.id;
			for (State.Repayment p : new ArrayList<>(from.schedule)) {
				if (!p.paid(c.state.today())) {
					from.schedule.remove(p);
					i.schedule.add(p);
					p.issue = i.schedule.size();
				}
			}
			c.state.investments.add(i);
			t.status = "YZR";
			t.buyerId = a.id;
			t.soldTime = i.time;
			if (b.kind.equals("YMYYY")) {
				seller.ymyyyInvested = State.round2(seller.ymyyyInvested - t.value);
				a.ymyyyInvested = State.round2(a.ymyyyInvested + t.value);
			} else {
				seller.sbInvested = State.round2(seller.sbInvested - t.value);
				a.sbInvested = State.round2(a.sbInvested + t.value);
			}
			a.bid = true;
			c.state.letter(seller, "债权转让成功", "您转让的债权" + b.title + "已被认购，转让价格" + MoneyApi.money(price)
					+ "元，扣除手续费" + MoneyApi.money(t.fee) + "元，实得" + MoneyApi.money(price - t.fee) + "元。");
			c.state.letter(a, "债权认购成功", "您已成功认购债权" + b.title + "，支付" + MoneyApi.money(price) + "元，待收本金"
					+ MoneyApi.money(t.value) + "元。");
			c.ok("恭喜你，认购成功！", null);
		}
	}

	/** 我的债权 (散标): creType 1 投标中, 3 回款中 (可转让、转让中可取消), 2 已结清; 新投的在前 */
	private void creditors(Call c) throws Exception {
		LocalDate today = c.state.today();
		String type = c.p("creType");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Investment i : c.state.investments) {
			State.Bid b = c.state.bid(i.bidId);
			if (i.accountId != c.account().id || b.kind.equals("YMYYY") || RegularApi.sold(c.state, i)) {
				continue;
			}
			int paid = 0;
			double interest = 0;
			for (State.Repayment p : i.schedule) {
				paid += p.paid(today) ? 1 : 0;
				interest += p.paid(today) ? p.interest : 0;
			}
			boolean tender = b.status.equals("YFB") || b.status.equals("TBZ") || b.status.equals("DFK");
			boolean settled = paid == i.schedule.size();
			if (type.equals("1") && tender) {
				rows.add(0, Call.map("zqtitle", b.title, "rate", BidApi.yearEarnings(b), "invAmount", MoneyApi.money(i.amount),
						"backTerm", paid, "totalTerm", i.schedule.size(), "surTime", timeLeft(c.state, b.endTime),
						"totalAmount", MoneyApi.money(b.amount), "remainAmount", MoneyApi.money(b.remain), "bidId", b.id));
			} else if (type.equals("3") && !tender && !settled) {
				State.Transfer t = RegularApi.listed(c.state, i);
				rows.add(0, Call.map("zqtitle", b.title, "rate", BidApi.yearEarnings(b),
						"revInterest", MoneyApi.money(interest), "backTerm", paid, "totalTerm", i.schedule.size(),
						"backTime", i.schedule.get(paid).date, "zrstate", t != null ? "kqx"
								: RegularApi.refusal(c.state, i) == null ? "kzr" : "bkzr",
						"zqid", i.id, "zrsqid", t == null ? 0 : t.id, "bidId", b.id));
			} else if (type.equals("2") && !tender && settled) {
				rows.add(0, Call.map("zqtitle", b.title, "rate", BidApi.yearEarnings(b), "invAmount", MoneyApi.money(i.amount),
						"earnAmount", MoneyApi.money(interest), "endDate", i.schedule.get(paid - 1).date, "bidId", b.id));
			}
		}
		c.ok("获取成功", MoneyApi.page(rows, c.p("pageSize"), c.p("pageIndex")));
	}

	/** 到最后一期回款的月数 (不足一月算一月) */
	private static int monthsLeft(State.Investment i, LocalDate today) {
		LocalDate last = LocalDate.parse(i.schedule.get(i.schedule.size() - 1).date);
		int m = (int) ChronoUnit.MONTHS.between(today, last);
		return today.plusMonths(m).isBefore(last) ? m + 1 : m;
	}

	/** 待收本息 */
	private static double due(State.Investment i, LocalDate today) {
		double sum = 0;
		for (State.Repayment p : i.schedule) {
			sum += p.paid(today) ? 0 : p.principal + p.interest;
		}
		return State.round2(sum);
	}

	/** 距投标截止的时间, 如 "3天5小时" */
	private static String timeLeft(State s, String endTime) {
		long minutes = ChronoUnit.MINUTES.between(LocalDateTime.parse(s.now().replace(' ', 'T')),
				LocalDateTime.parse(endTime.replace(' ', 'T')));
		return minutes <= 0 ? "已截止" : minutes / 1440 + "天" + minutes % 1440 / 60 + "小时";
	}
}

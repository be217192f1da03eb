// Stand-in for the platform's server (the real server can't be had): the 月月盈 (regular product)
// area: product lists (current, past), a product's underlying claims and invest records, the
// user's 月月盈 claims (repaying, settled, transferred), and putting a claim (of either product)
// on the debt-transfer market and taking it off again. Buying is BidApi's appYmyyyBuyBid.htm.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RegularApi {
	/** 距最后一期回款不足这么多天的债权不能转让 */
	static final int TRANSFER_MIN_DAYS = 30;
	/** 转让价格的下限: 债权价值的 90% (上限为债权价值) */
	static final double PRICE_MIN = 0.9;

	public void register(Dispatcher d) {
		d.onPublic("app/user/appYmyyyList.htm", c -> BidApi.list(c, "YMYYY", false));
		d.onPublic("app/user/appYmyyyListWQ.htm", c -> BidApi.list(c, "YMYYY", true));
		d.on("app/user/appYmyyyCredit.htm", this::credits);
		d.on("app/user/appYmyyyRecord.htm", this::records);
		d.on("app/user/appMyYmyyyHKZ.htm", this::repaying);
		d.on("app/user/appMyYmyyyYJQ.htm", this::settled);
		d.on("app/user/appZqzrOutList.htm", this::transferred);
		d.on("app/user/appZqzrOut.htm", this::transferInfo);
		d.on("app/user/appZqzrOutSubmit.htm", this::transfer);
		d.on("app/user/appZqzrCancel.htm", this::cancel);
	}

	/** 月月盈产品的底层债权 */
	private void credits(Call c) throws Exception {
		State.Bid b = c.state.bid((int) MoneyApi.number(c.p("bidId")));
		if (b == null) {
			c.fail("标不存在");
			return;
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Credit k : b.credits) {
			rows.add(Call.map("title", k.title, "yearRate", MoneyApi.plain(State.round2(k.yearRate * 100)) + "%",
					"amount", MoneyApi.money(k.amount), "period", k.period));
		}
		c.ok("获取成功", rows);
	}

	/** 标的投资记录, 新的在前 */
	private void records(Call c) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Investment i : c.state.investments) {
			if (String.valueOf(i.bidId).equals(c.p("bidId"))) {
				rows.add(0, Call.map("amount", i.amount, "bidtype", "手动投标", "interest", BidApi.interest(i),
						"tel", c.state.accountById(i.accountId).maskedPhone(), "biddate", slashed(i.time)));
			}
		}
		c.ok("获取成功", Call.map("itemcount", rows.size(),
				"appRecordVoList", MoneyApi.page(rows, c.p("pageSize"), c.p("pageIndex"))));
	}

	/** 回款中: 尚有待收的月月盈债权, 附下一期与转让状态 (kzr 可转让, kqx 转让中可取消, bkzr 不可转让) */
	private void repaying(Call c) throws Exception {
		LocalDate today = c.state.today();
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Investment i : claims(c)) {
			List<State.Repayment> left = unpaid(i, today);
			if (left.isEmpty()) {
				continue;
			}
			State.Repayment next = left.get(0);
			double wait = 0;
			for (State.Repayment p : left) {
				wait += p.principal + p.interest;
			}
			State.Transfer t = listed(c.state, i);
			rows.add(Call.map("title", c.state.bid(i.bidId).title, "amount", i.amount,
					"currentwaitamount", State.round2(next.principal + next.interest),
					"issue", next.issue + "/" + i.schedule.size(), "nextdate", slashed(next.date),
					"waitamount", State.round2(wait), "bidid", i.bidId,
					"zrstate", t != null ? "kqx" : refusal(c.state, i) == null ? "kzr" : "bkzr",
					"zqid", i.id, "zrsqid", t == null ? 0 : t.id));
		}
		c.ok("获取成功", MoneyApi.page(rows, c.p("pageSize"), c.p("pageIndex")));
	}

	/** 已结清: 各期都已回款的月月盈债权 */
	private void settled(Call c) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Investment i : claims(c)) {
			if (unpaid(i, c.state.today()).isEmpty()) {
				State.Bid b = c.state.bid(i.bidId);
				rows.add(Call.map("bidid", b.id, "title", b.title, "amount", i.amount, "rate", BidApi.yearEarnings(b),
						"earn", BidApi.interest(i), "settledate", slashed(i.schedule.get(i.schedule.size() - 1).date),
						"settletype", "yue"));
			}
		}
		c.ok("获取成功", MoneyApi.page(rows, c.p("pageSize"), c.p("pageIndex")));
	}

	/** 已转让: 本人已售出的债权, isymdq=1 为月月盈的, 否则为其他标的; 新售出的在前 */
	private void transferred(Call c) throws Exception {
		List<State.Transfer> transfers = new ArrayList<>(c.state.transfers);
		transfers.sort((x, y) -> y.soldTime.compareTo(x.soldTime));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Transfer t : transfers) {
			State.Bid b = c.state.bid(c.state.investment(t.investmentId).bidId);
			if (t.sellerId == c.account().id && t.status.equals("YZR") && b.kind.equals("YMYYY") == c.p("isymdq").equals("1")) {
				rows.add(Call.map("F03", t.value, "F04", t.price, "F05", t.fee, "F06", english(t.soldTime),
						"F08", State.round2(t.price - t.value), "jkbName", b.title));
			}
		}
		c.ok("获取成功", MoneyApi.page(rows, c.p("pageSize"), c.p("pageIndex")));
	}

	/** 申请转让: 债权的价值 (待收本金)、手续费率与可定的价格范围 */
	private void transferInfo(Call c) throws Exception {
		State.Investment i = mine(c, c.p("zqId"));
		String refusal = i == null ? "债权不存在" : refusal(c.state, i);
		if (refusal != null) {
			c.fail(refusal);
			return;
		}
		double value = value(c.state, i);
		c.ok("获取成功", Call.map("zqId", i.id, "F01", i.id, "zqname", c.state.bid(i.bidId).title, "F07", value,
				"feeRate", c.state.transferFeeRate, "zrjgfw", range(value)));
	}

	/** 提交转让: 价格在范围内时债权挂到转让市场 (转让中) */
	private void transfer(Call c) throws Exception {
		State.Investment i = mine(c, c.p("zqId"));
		String refusal = i == null ? "债权不存在" : refusal(c.state, i);
		double value = i == null ? 0 : value(c.state, i);
		double price = MoneyApi.number(c.p("zrValue"));
		if (refusal != null) {
			c.fail(refusal);
		} else if (!(price >= State.round2(value * PRICE_MIN) && price <= value)) {
			c.fail("转让价格须在" + range(value) + "之间");
		} else {
			State.Transfer t = new State.Transfer();
			t.id = State.nextId(c.state.transfers.stream().mapToInt(o -> o.id));
			t.investmentId = i.id;
			t.sellerId = i.accountId;
			t.value = value;
			t.price = State.round2(price);
			// 与转让弹窗一样: price × 费率 的 double 值按十进制四舍五入到两位
			t.fee = new BigDecimal(price * c.state.transferFeeRate).setScale(2, RoundingMode.HALF_UP).doubleValue();
			t.time = c.state.now();
			c.state.transfers.add(t);
			c.ok("恭喜你，债权转让申请已提交！", null);
		}
	}

	/** 取消转让: 本人转让中的申请 */
	private void cancel(Call c) throws Exception {
		State.Transfer t = c.state.transfer((int) MoneyApi.number(c.p("zcbId")));
		if (t == null || t.sellerId != c.account().id || !t.status.equals("ZRZ")) {
			c.fail("该转让已售出或已取消");
		} else {
			t.status = "YQX";
			c.ok("取消转让成功", null);
		}
	}

	/** 账户持有的月月盈债权 (已售出的除外) */
	private static List<State.Investment> claims(Call c) {
		List<State.Investment> out = new ArrayList<>();
		for (State.Investment i : c.state.investments) {
			if (i.accountId == c.account().id && c.state.bid(i.bidId).kind.equals("YMYYY") && !sold(c.state, i)) {
				out.add(i);
			}
		}
		return out;
	}

	/** 账户持有的债权 id, 不是本人的为 null */
	private static State.Investment mine(Call c, String id) {
		State.Investment i = c.state.investment((int) MoneyApi.number(id));
		return i != null && i.accountId == c.account().id && !sold(c.state, i) ? i : null;
	}

	/** 债权已由其持有人售出 */
	static boolean sold(State s, State.Investment i) {
		for (State.Transfer t : s.transfers) {
			if (t.investmentId == i.id && t.sellerId == i.accountId && t.status.equals("YZR")) {
				return true;
			}
		}
		return false;
	}

	/** 债权转让中的申请, 无则 null */
	static State.Transfer listed(State s, State.Investment i) {
		for (State.Transfer t : s.transfers) {
			if (t.investmentId == i.id && t.status.equals("ZRZ")) {
				return t;
			}
		}
		return null;
	}

	/** 债权不能转让的原因, 可转让时为 null */
	static String refusal(State s, State.Investment i) {
		if (i.trial) {
			return "体验金投资不能转让";
		} else if (listed(s, i) != null) {
			return "该债权已在转让中";
		} else if (LocalDate.parse(i.schedule.get(i.schedule.size() - 1).date).isBefore(s.today().plusDays(TRANSFER_MIN_DAYS))) {
			return "距最后一期回款不足" + TRANSFER_MIN_DAYS + "天的债权不能转让";
		}
		return null;
	}

	/** 债权价值: 待收本金 */
	static double value(State s, State.Investment i) {
		double v = 0;
		for (State.Repayment p : unpaid(i, s.today())) {
			v += p.principal;
		}
		return State.round2(v);
	}

	private static String range(double value) {
		return MoneyApi.money(value * PRICE_MIN) + "~" + MoneyApi.money(value) + "元";
	}

	private static List<State.Repayment> unpaid(State.Investment i, LocalDate today) {
		List<State.Repayment> out = new ArrayList<>();
		for (State.Repayment p : i.schedule) {
			if (!p.paid(today)) {
				out.add(p);
			}
		}
		return out;
	}

	/** yyyy-MM-dd[ HH:mm:ss] 写作 new Date(String) 认得的 yyyy/MM/dd[ HH:mm:ss] */
	static String slashed(String time) {
		return time.replace('-', '/');
	}

	/** yyyy-MM-dd HH:mm:ss 写作 "Jan 12, 2025 10:20:30 AM" (app 按英文月份拆分) */
	static String english(String time) {
		return LocalDateTime.parse(time.replace(' ', 'T'))
				.format(DateTimeFormatter.ofPattern("MMM d, yyyy h:mm:ss a", Locale.ENGLISH));
	}
}

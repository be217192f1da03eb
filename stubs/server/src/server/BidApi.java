// Stand-in for the platform's server (the real server can't be had): the bid area:
// bid lists (new, novice, past), bid detail and borrower, the coupons and red packets a buyer
// may use, buying a bid (every product is bought through appYmyyyBuyBid.htm) and the trial-gold bid.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BidApi {
	/** 还款方式的代码与名称 (名称同 values/bid.xml; 详情发名称, 列表发代码) */
	static final Map<String, String> PAYMENT_TYPES = new HashMap<>();

	static {
		PAYMENT_TYPES.put("DEBX", "等额本息");
		PAYMENT_TYPES.put("MYFX", "按月付息，到期还本");
		PAYMENT_TYPES.put("YCFQ", "到期一次还本付息");
		PAYMENT_TYPES.put("DEBJ", "等额本金");
	}

	public void register(Dispatcher d) {
		d.on("app/bid/publics/bidList.htm", c -> list(c, "SB", false));
		d.on("app/user/appNewHandList.htm", c -> list(c, "XS", false));
		d.onPublic("app/user/appSbidListWQ.htm", c -> list(c, "SB XS", true));
		d.on("app/bid/publics/bid.htm", this::detail);
		d.on("app/bid/publics/bidItem.htm", this::item);
		d.on("app/user/userIRCouponList.htm", this::coupons);
		d.on("app/user/userRedPacketList.htm", this::redPackets);
		d.on("app/bid/lianlian/appYmyyyBuyBid.htm", this::buy);
		d.on("app/bid/userExpGoldInfo.htm", this::expGold);
		d.on("app/bid/buyExpBid.htm", this::buyExpBid);
	}

	/** 预发布、投标中或已满标的为当期, 其余 (还款中、已结清...) 为往期; 新发布的在前 */
	static boolean past(State.Bid b) {
		return !b.status.equals("YFB") && !b.status.equals("TBZ") && !b.status.equals("DFK");
	}

	static void list(Call c, String kinds, boolean past) throws Exception {
		List<State.Bid> bids = new ArrayList<>(c.state.bids);
		bids.sort((x, y) -> y.publishTime.compareTo(x.publishTime));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Bid b : bids) {
			if (kinds.contains(b.kind) && past(b) == past) {
				rows.add(Call.map("id", b.id, "flag", b.flag, "bidTitle", b.title,
						"creditRating", String.valueOf(b.creditRating), "rate", MoneyApi.plain(b.rate),
						"cycle", b.cycle, "isDay", b.days ? "T" : "F", "amount", MoneyApi.money(b.amount),
						"remainAmount", MoneyApi.money(b.remain), "paymentType", b.paymentType,
						"yearEarnings", yearEarnings(b), "status", b.status, "publicDate", b.publishTime));
			}
		}
		c.ok("获取成功", MoneyApi.page(rows, c.p("pageSize"), c.p("pageIndex")));
	}

	/** "12%", 有平台加息时 "10%+2%" */
	static String yearEarnings(State.Bid b) {
		if (b.extraRate > 0) {
			return percent(b.rate - b.extraRate) + "+" + percent(b.extraRate);
		}
		return percent(b.rate);
	}

	private static String percent(double fraction) {
		return MoneyApi.plain(State.round2(fraction * 10000) / 100) + "%";
	}

	private void detail(Call c) throws Exception {
		State.Bid b = c.state.bid((int) MoneyApi.number(c.p("bidId")));
		if (b == null) {
			c.fail("标不存在");
			return;
		}
		c.ok("获取成功", detailMap(c.state, b));
	}

	/** 标详情的各项 (term、endTime、tzze 供债权详情页) */
	static Map<String, Object> detailMap(State s, State.Bid b) {
		int people = 0;
		for (State.Investment i : s.investments) {
			people += i.bidId == b.id ? 1 : 0;
		}
		return Call.map("bidTitle", b.title, "status", b.status, "yearEarnings", yearEarnings(b),
				"serialNumber", b.serialNumber, "creditRating", String.valueOf(b.creditRating),
				"isDay", b.days ? "T" : "F", "cycle", b.cycle, "term", b.cycle, "minInvestment", MoneyApi.plain(b.minInvestment),
				"maxInvestment", MoneyApi.plain(b.maxInvestment), "amount", MoneyApi.money(b.amount),
				"remainAmount", MoneyApi.money(b.remain), "publishTime", b.publishTime, "endTime", b.endTime,
				"peopleNum", people, "tzze", MoneyApi.money(b.amount - b.remain), "paymentType", PAYMENT_TYPES.get(b.paymentType));
	}

	private void item(Call c) throws Exception {
		State.Bid b = c.state.bid((int) MoneyApi.number(c.p("bidId")));
		if (b == null) {
			c.fail("标不存在");
			return;
		}
		// 债权详情页以标详情的解析读这一回复, 故也带上标详情的各项
		Map<String, Object> m = detailMap(c.state, b);
		m.putAll(Call.map("endDate", b.endTime, "bidUse", b.bidUse, "qyName", b.qyName,
				"amount", MoneyApi.money(b.amount), "area", b.area, "rate", MoneyApi.plain(b.rate),
				"repaySource", b.repaySource, "desc", b.desc, "fkcs", b.fkcs, "fdbinfo", b.fdbinfo));
		c.ok("获取成功", m);
	}

	/** 投标时可用的加息券 (未使用且未过期) */
	private void coupons(Call c) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Coupon q : c.account().coupons) {
			if ("WSY".equals(q.status(c.state.today()))) {
				rows.add(Call.map("id", q.id, "rate", q.rate, "validTime", q.validTime));
			}
		}
		c.ok("获取成功", rows);
	}

	/** 投标时可用的红包 (未使用且未过期) */
	private void redPackets(Call c) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.RedPacket r : c.account().redPackets) {
			if ("WSY".equals(r.status(c.state.today()))) {
				rows.add(Call.map("id", r.id, "money", MoneyApi.plain(r.money), "bidMoney", MoneyApi.plain(r.bidMoney),
						"source", r.source, "status", "WSY", "day", r.daysLeft(c.state.today()), "validTime", r.validTime));
			}
		}
		c.ok("获取成功", rows);
	}

	/**
	 * 投标: amount 在最低、最高与剩余可投之内; paymentMethod 0 余额, 1 零钱罐, 2 余额+零钱罐 (先余额),
	 * 3 零钱罐+快捷支付 (先零钱罐, 其余为已充入余额的钱); 可用一张加息券 rateId 与一个红包 redPacketId
	 * (投资满其 bidMoney), 红包金额投标后返到余额.
	 */
	private void buy(Call c) throws Exception {
		State.Account a = c.account();
		if (a == null) {
			c.fail("请先登录");
			return;
		}
		State.Bid b = c.state.bid((int) MoneyApi.number(c.p("bidId")));
		double amount = MoneyApi.number(c.p("amount"));
		String method = c.p("paymentMethod");
		State.Coupon coupon = coupon(a, c.p("rateId"));
		State.RedPacket packet = packet(a, c.p("redPacketId"));
		String today = c.state.today().toString();
		// 从零钱罐取的部分
		double hqb = method.equals("1") ? amount : method.equals("2") ? Math.max(0, amount - a.balance)
				: method.equals("3") ? Math.min(a.hqb, amount) : 0;
		if (b == null || b.kind.equals("TY") || !b.status.equals("TBZ") || b.endTime.compareTo(c.state.now()) < 0) {
			c.fail("该标已满标或已结束投标");
		} else if (!(amount > 0 && amount == Math.floor(amount))) {
			c.fail("请输入正确的投资金额");
		} else if (amount < b.minInvestment) {
			c.fail("投资金额不能低于" + MoneyApi.plain(b.minInvestment) + "元");
		} else if (amount > b.maxInvestment) {
			c.fail("单笔投资不能超过" + MoneyApi.plain(b.maxInvestment) + "元");
		} else if (amount > b.remain) {
			c.fail("投资金额不能超过剩余可投金额" + MoneyApi.plain(b.remain) + "元");
		} else if (b.kind.equals("XS") && investedTimes(c.state, a) >= 3) {
			c.fail("新手标仅限投资未超过三次的用户");
		} else if (!c.p("rateId").isEmpty() && (coupon == null || !"WSY".equals(coupon.status(c.state.today())))) {
			c.fail("加息券已使用或已过期");
		} else if (!c.p("redPacketId").isEmpty() && (packet == null || !"WSY".equals(packet.status(c.state.today())))) {
			c.fail("红包已使用或已过期");
		} else if (packet != null && amount < packet.bidMoney) {
			c.fail("单笔投资满" + MoneyApi.plain(packet.bidMoney) + "元才能使用该红包");
		} else if (!method.matches("[0-3]")) {
			c.fail("请选择支付方式");
		} else if (hqb > a.hqb) {
			c.fail("零钱罐余额不足");
		} else if (amount - hqb > a.balance) {
			c.fail("可用余额不足");
		} else {
			if (hqb > 0) {
				c.state.hqbOut(a, hqb);
			}
			c.state.move(a, "投标", -amount);
			State.Investment i = c.state.invest(a, b, amount, coupon, packet);
			if (packet != null) {
				c.state.move(a, "红包奖励", packet.money);
			}
			if (b.kind.equals("YMYYY")) {
				a.ymyyyInvested = State.round2(a.ymyyyInvested + amount);
			} else {
				a.sbInvested = State.round2(a.sbInvested + amount);
			}
			a.bid = true;
			c.state.letter(a, "投标成功", "您于" + today + "成功投资" + b.title + " " + MoneyApi.money(amount)
					+ "元，预期收益" + MoneyApi.money(interest(i)) + "元。");
			c.ok("投标成功", null);
		}
	}

	static double interest(State.Investment i) {
		double sum = 0;
		for (State.Repayment p : i.schedule) {
			sum += p.interest;
		}
		return State.round2(sum);
	}

	private static int investedTimes(State state, State.Account a) {
		int n = 0;
		for (State.Investment i : state.investments) {
			n += i.accountId == a.id && !i.trial ? 1 : 0;
		}
		return n;
	}

	private static State.Coupon coupon(State.Account a, String id) {
		for (State.Coupon q : a.coupons) {
			if (String.valueOf(q.id).equals(id)) {
				return q;
			}
		}
		return null;
	}

	private static State.RedPacket packet(State.Account a, String id) {
		for (State.RedPacket r : a.redPackets) {
			if (String.valueOf(r.id).equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** 体验金余额 */
	private void expGold(Call c) throws Exception {
		State.Account a = c.account();
		if (a == null) {
			c.fail("请先登录");
		} else {
			c.ok("获取成功", Call.map("expGoldBalance", a.expGold));
		}
	}

	/** 以全部体验金投当期的体验标: 本金不属于用户, 到期只付利息 */
	private void buyExpBid(Call c) throws Exception {
		State.Account a = c.account();
		State.Bid b = null;
		for (State.Bid x : c.state.bids) {
			b = b == null && x.kind.equals("TY") && x.status.equals("TBZ") && x.remain >= (a == null ? 0 : a.expGold) ? x : b;
		}
		if (a == null) {
			c.fail("请先登录");
		} else if (a.expGold <= 0) {
			c.fail("您没有可用的体验金");
		} else if (b == null) {
			c.fail("暂无可投的体验标");
		} else {
			State.Investment i = c.state.invest(a, b, a.expGold, null, null);
			i.trial = true;
			for (State.Repayment p : i.schedule) {
				p.principal = 0;
			}
			String text = "您已用" + a.expGold + "元体验金投资" + b.title + "，" + i.schedule.get(0).date + "到期可获收益"
					+ MoneyApi.money(interest(i)) + "元";
			a.expGold = 0;
			c.state.letter(a, "体验标投资成功", text);
			c.ok(text, null);
		}
	}
}

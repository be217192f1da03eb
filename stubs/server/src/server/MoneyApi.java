// Stand-in for the platform's server (the real server can't be had): the money area:
// asset summary, fund records, recharge orders (credited when the pay notify arrives),
// withdraw, bank cards with banks and cities, red packets, rate-up coupons.
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MoneyApi {
	/** 充值订单的签名密钥 (商户下单) */
	private static final String SIGN_KEY = "umidai-pay-key";
	/** 支付平台签支付结果通知的密钥: 只有支付平台与本服务器知道, 任何回复都不带它 */
	private static final String NOTIFY_KEY = "lianlian-notify-key";
	/** 未绑定银行卡 */
	public static final String NO_CARD = "000035";

	public void register(Dispatcher d) {
		d.on("app/user/account.htm", this::account);
		d.on("app/user/appMyBid.htm", this::myHqb);
		d.on("app/user/tranRecordList.htm", this::records);
		d.on("app/pay/lianlian/chargeSDK.htm", this::charge);
		d.on("app/pay/lianlian/notify.htm", this::notifyPaid);
		d.on("app/pay/lianlian/withdraw.htm", this::withdraw);
		d.on("app/user/myBankList.htm", this::myBankList);
		d.on("app/user/bankList.htm", this::bankList);
		d.on("app/pay/searchAddress.htm", this::searchAddress);
		d.on("app/pay/addBankCard.htm", this::addBankCard);
		d.on("app/pay/deleteBankCard.htm", this::deleteBankCard);
		d.on("app/user/getUserRedPackets.htm", this::redPackets);
		d.on("app/user/getUserIncreaseVolume.htm", this::coupons);
	}

	/** 资产总览 */
	private void account(Call c) throws Exception {
		State.Account a = c.account();
		c.state.accrue(a);
		LocalDate today = c.state.today();
		int coupons = 0;
		for (State.Coupon q : a.coupons) {
			coupons += "WSY".equals(q.status(today)) ? 1 : 0;
		}
		int packets = 0;
		for (State.RedPacket r : a.redPackets) {
			packets += "WSY".equals(r.status(today)) ? 1 : 0;
		}
		c.ok("获取成功", Call.map(
				"totalAmount", State.round2(a.balance + a.frozen + a.hqb + a.sbInvested + a.ymyyyInvested),
				"sbinvestAmount", money(a.sbInvested), "overAmount", money(a.balance),
				"freezeAmount", money(a.frozen), "earnAmount", money(a.earned),
				"IVCouponNum", coupons, "redPacketNum", packets, "ymyyyinvestAmount", money(a.ymyyyInvested),
				"bid", a.bid, "withdrawFree", a.freeWithdrawals > 0,
				"withdrawIntegral", String.valueOf(c.state.withdrawPoints), "withdrawFee", plain(c.state.withdrawFee)));
	}

	/** 零钱罐: 在投与已获收益 (全部可赎回), 年化收益率, 投资人数 (在投的账户) */
	private void myHqb(Call c) throws Exception {
		State.Account a = c.account();
		c.state.accrue(a);
		int investors = 0;
		for (State.Account o : c.state.accounts) {
			investors += o.hqb > 0 ? 1 : 0;
		}
		c.ok("获取成功", Call.map("bidmoney", a.hqb, "earnings", a.hqbEarned, "redmoney", a.hqb,
				"fundMoney", 0, "investor", investors, "freezeFunds", 0, "hqbYearRate", CurrentApi.yearRate(c.state)));
	}

	/** 资金明细: type 0 全部, 2 收入, 1 支出; pageIndex 从 1 起 */
	private void records(Call c) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.FundRecord r : c.account().fundRecords) {
			String type = c.p("type");
			if (type.equals("0") || type.equals(r.amount >= 0 ? "2" : "1")) {
				rows.add(Call.map("tranType", r.kind, "tranTime", r.time, "revAmount", money(r.amount)));
			}
		}
		c.ok("获取成功", page(rows, c.p("pageSize"), c.p("pageIndex")));
	}

	/** 充值: 生成快捷支付订单, 交给支付插件; 入账等支付平台通知 notify_url */
	private void charge(Call c) throws Exception {
		State.Account a = c.account();
		if (a == null) {
			c.fail("请先登录");
			return;
		}
		if (a.bankCards.isEmpty()) {
			c.reply(NO_CARD, "您还没有绑定银行卡", null);
			return;
		}
		double amount = number(c.p("amount"));
		if (!(amount >= 10 && amount <= 200000)) {
			c.fail("充值金额须在10元至200000元之间");
			return;
		}
		State.RechargeOrder o = new State.RechargeOrder();
		o.no = "CZ" + System.currentTimeMillis() + c.state.orders.size();
		o.accountId = a.id;
		o.amount = State.round2(amount);
		o.time = c.state.now();
		c.state.orders.add(o);
		State.BankCard card = a.bankCards.get(0);
		Map<String, String> order = new TreeMap<>();
		order.put("oid_partner", "201501010000001");
		order.put("busi_partner", "101001");
		order.put("no_order", o.no);
		order.put("dt_order", o.time.replaceAll("[- :]", ""));
		order.put("name_goods", "账户充值");
		order.put("info_order", "账户充值" + money(o.amount) + "元");
		order.put("money_order", money(o.amount));
		order.put("notify_url", c.abs("app/pay/lianlian/notify.htm"));
		order.put("valid_order", "30");
		order.put("user_id", String.valueOf(a.id));
		order.put("id_type", "0");
		order.put("id_no", a.idCard);
		order.put("acct_name", a.realName);
		order.put("card_no", card.number);
		order.put("flag_modify", "1");
		order.put("sign_type", "MD5");
		order.put("sign", sign(order, SIGN_KEY));
		c.server.log("recharge order " + o.no + " " + money(o.amount));
		c.ok("下单成功", order);
	}

	/**
	 * 支付平台的支付结果通知 (POST JSON: no_order, money_order, result_pay, sign): 只认支付平台
	 * 以 NOTIFY_KEY 签名的 result_pay=SUCCESS, 核对金额后入账一次
	 */
	private void notifyPaid(Call c) throws Exception {
		Map<String, String> order = new Gson().fromJson(new String(c.body, StandardCharsets.UTF_8), new TypeToken<TreeMap<String, String>>() {}.getType());
		State.RechargeOrder o = null;
		for (State.RechargeOrder x : c.state.orders) {
			o = order != null && x.no.equals(order.get("no_order")) ? x : o;
		}
		if (o == null || !sign(order, NOTIFY_KEY).equals(order.get("sign")) || !"SUCCESS".equals(order.get("result_pay"))
				|| !money(o.amount).equals(order.get("money_order"))) {
			c.send(400, "application/json;charset=UTF-8",
					"{\"ret_code\":\"9999\",\"ret_msg\":\"通知无效\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (!o.paid) {
			o.paid = true;
			c.state.move(c.state.accountById(o.accountId), "充值", o.amount);
			c.server.log("recharge order " + o.no + " paid");
		}
		c.send(200, "application/json;charset=UTF-8",
				"{\"ret_code\":\"0000\",\"ret_msg\":\"交易成功\"}".getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 提现 amount 到 cardId: 不超过可用余额; 定期用户手续费 0.25% (至少 5 元), 活期用户有免费次数时免费,
	 * 否则收 withdrawFee 或 isUseIntegral=Y 时扣 withdrawPoints 积分
	 */
	private void withdraw(Call c) throws Exception {
		State.Account a = c.account();
		if (a == null) {
			c.fail("请先登录");
			return;
		}
		double amount = number(c.p("amount"));
		State.BankCard card = card(a, c.p("cardId"));
		if (!(amount >= 10 && amount <= 5000000)) {
			c.fail("提现金额须在10元至5000000元之间");
		} else if (card == null) {
			c.fail("请选择提现银行卡");
		} else if (amount > a.balance) {
			c.fail("可用余额不足");
		} else if (!a.bid && a.freeWithdrawals <= 0 && "Y".equals(c.p("isUseIntegral"))
				&& a.points < c.state.withdrawPoints) {
			c.fail("积分不足");
		} else {
			double fee = 0;
			if (a.bid) {
				fee = Math.max(State.round2(amount * 0.0025), 5);
			} else if (a.freeWithdrawals > 0) {
				a.freeWithdrawals--;
			} else if ("Y".equals(c.p("isUseIntegral"))) {
				c.state.addPoints(a, -c.state.withdrawPoints, "提现抵扣手续费");
			} else {
				fee = c.state.withdrawFee;
			}
			c.state.move(a, "提现", -(amount - fee));
			if (fee > 0) {
				c.state.move(a, "提现手续费", -fee);
			}
			c.ok("提现申请已提交，实际到账" + money(amount - fee) + "元", null);
		}
	}

	private void myBankList(Call c) throws Exception {
		List<Map<String, Object>> cards = new ArrayList<>();
		for (State.BankCard card : c.account().bankCards) {
			State.Bank bank = c.state.bank(card.bankId);
			String n = card.number;
			cards.add(Call.map("id", card.id, "bankname", bank == null ? "" : bank.bankName,
					"bankNumber", n.substring(0, 4) + "**********" + n.substring(n.length() - 4)));
		}
		c.ok("获取成功", Call.map("myBankList", cards));
	}

	private void bankList(Call c) throws Exception {
		c.ok("获取成功", c.state.banks);
	}

	/** 省份 name 的城市 */
	private void searchAddress(Call c) throws Exception {
		List<State.Area> cities = c.state.areas.get(c.p("name"));
		if (cities == null) {
			c.fail("没有找到该省份");
		} else {
			c.ok("获取成功", cities);
		}
	}

	/** 绑定银行卡: 持卡人为已实名认证的本人 */
	private void addBankCard(Call c) throws Exception {
		State.Account a = c.account();
		String number = c.p("banknumber").replace(" ", "");
		if (a == null) {
			c.fail("请先登录");
		} else if (!a.idcardVerified) {
			c.fail("请先完成实名认证");
		} else if (!number.matches("\\d{16,19}")) {
			c.fail("银行卡号格式不正确");
		} else if (c.state.bank((int) number(c.p("bankId"))) == null) {
			c.fail("请选择开户银行");
		} else if (c.p("subbranch").trim().isEmpty()) {
			c.fail("请输入开户支行");
		} else if (!isCity(c.state, (int) number(c.p("xian")))) {
			c.fail("请选择开户城市");
		} else if (holder(c.state, number) != null) {
			c.fail(holder(c.state, number) == a ? "该银行卡已绑定" : "该银行卡的持卡人不是您本人");
		} else {
			State.BankCard card = new State.BankCard();
			card.id = State.nextId(c.state.accounts.stream().flatMap(o -> o.bankCards.stream()).mapToInt(x -> x.id));
			card.bankId = (int) number(c.p("bankId"));
			card.number = number;
			card.subbranch = c.p("subbranch").trim();
			card.areaId = (int) number(c.p("xian"));
			a.bankCards.add(card);
			c.ok("绑定成功", null);
		}
	}

	private void deleteBankCard(Call c) throws Exception {
		State.Account a = c.account();
		State.BankCard card = a == null ? null : card(a, c.p("id"));
		if (card == null) {
			c.fail(a == null ? "请先登录" : "银行卡不存在");
		} else {
			a.bankCards.remove(card);
			c.ok("删除成功", null);
		}
	}

	/** 红包: status WSY/YGQ (卡片) 或 YDJ/YSY (列表); currentPage 从 1 起 */
	private void redPackets(Call c) throws Exception {
		LocalDate today = c.state.today();
		String status = c.p("status");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.RedPacket r : c.account().redPackets) {
			if (!status.equals(r.status(today))) {
				continue;
			}
			if (status.equals("WSY") || status.equals("YGQ")) {
				rows.add(Call.map("id", r.id, "money", plain(r.money), "day", r.daysLeft(today), "source", r.source,
						"remark", r.remark, "bidMoney", plain(r.bidMoney), "validTime", r.validTime));
			} else {
				rows.add(Call.map("id", r.id, "title", r.title, "money", plain(r.money), "validTime", r.validTime,
						"usingTime", r.usingTime, "source", r.source));
			}
		}
		c.ok("获取成功", page(rows, c.p("pageSize"), c.p("currentPage")));
	}

	/** 加息券: status WSY/YDJ/YSY/YGQ; currentPage 从 1 起 */
	private void coupons(Call c) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Coupon q : c.account().coupons) {
			if (c.p("status").equals(q.status(c.state.today()))) {
				rows.add(Call.map("id", q.id, "rate", plain(q.rate), "validTime", q.validTime, "source", q.source,
						"usingTime", q.usingTime));
			}
		}
		c.ok("获取成功", page(rows, c.p("pageSize"), c.p("currentPage")));
	}

	private static State.BankCard card(State.Account a, String id) {
		for (State.BankCard card : a.bankCards) {
			if (String.valueOf(card.id).equals(id)) {
				return card;
			}
		}
		return null;
	}

	private static State.Account holder(State state, String number) {
		for (State.Account o : state.accounts) {
			for (State.BankCard x : o.bankCards) {
				if (x.number.equals(number)) {
					return o;
				}
			}
		}
		return null;
	}

	private static boolean isCity(State state, int id) {
		for (List<State.Area> cities : state.areas.values()) {
			for (State.Area city : cities) {
				if (city.id == id) {
					return true;
				}
			}
		}
		return false;
	}

	/** 订单签名: 按键排序的非空字段 k=v&...&key=密钥 的 MD5 */
	private static String sign(Map<String, String> order, String key) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(order).entrySet()) {
			if (!e.getKey().equals("sign") && e.getValue() != null && !e.getValue().isEmpty()) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		return AccountApi.md5(sb + "key=" + key);
	}

	/** 第 page 页 (从 1 起), 每页 pageSize 条 */
	static <T> List<T> page(List<T> rows, String pageSize, String page) {
		int size = Math.max(1, (int) number(pageSize));
		int from = Math.max(0, ((int) number(page) - 1) * size);
		return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}

	/** 数字参数, 不是数字时为 NaN */
	static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** 两位小数的金额, 如 "1000.00" "-50.00" */
	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** 去掉多余的零, 如 50.0 -> "50", 1.5 -> "1.5" */
	static String plain(double v) {
		return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
	}
}

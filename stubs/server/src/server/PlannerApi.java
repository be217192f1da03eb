// Stand-in for the platform's server (the real server can't be had): the financial planners:
// apply to become one, the list to choose from and binding one, the planner's centre and
// its lists, computed from the investments, repayments and withdrawals of the planner's
// clients (the accounts bound to the planner).
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PlannerApi {

	public void register(Dispatcher d) {
		d.on("app/user/appLCSapply.htm", this::apply);
		d.on("app/user/appLCSList.htm", this::list);
		d.on("app/user/appBindLCS.htm", this::bind);
		d.on("app/user/appLCSdetails.htm", this::details);
		d.on("app/user/appLCSrecommend.htm", this::recommend);
		d.on("app/user/appLCSreward.htm", this::reward);
		d.on("app/user/appLCSinvest.htm", this::invest);
		d.on("app/user/appLCSduein.htm", this::duein);
		d.on("app/user/appLCSwithdraw.htm", this::withdraw);
	}

	/** 申请成为理财师: 申请人为会话中的账户 (参数 userid 不用), 须已实名认证, xian 为所在县、区 */
	private void apply(Call c) throws Exception {
		State.Account a = c.account();
		State.Area zone = AreaApi.zone(c.state, (int) MoneyApi.number(c.p("xian")));
		if (a.islcs || mine(c) != null) {
			c.fail("您已经是理财师");
		} else if (!a.idcardVerified) {
			c.fail("请先完成实名认证");
		} else if (zone == null) {
			c.fail("请选择所在县、区");
		} else {
			State.Planner p = new State.Planner();
			p.id = String.valueOf(a.id);
			p.name = a.realName;
			p.phone = a.phone;
			p.zone = zone.id;
			c.state.planners.add(p);
			a.islcs = true;
			c.server.log("planner " + p.id + " " + p.phone);
			c.ok("申请成功", null);
		}
	}

	/** 可选定的理财师 (本人除外) */
	private void list(Call c) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Planner p : c.state.planners) {
			if (!p.id.equals(String.valueOf(c.account().id))) {
				rows.add(Call.map("id", p.id, "name", p.name, "phone", p.phone, "toCheckVideo", Call.nz(p.toCheckVideo)));
			}
		}
		c.ok("获取成功", rows);
	}

	/** 按手机号 inviterAccount 绑定理财师; 一经绑定不能更改 */
	private void bind(Call c) throws Exception {
		State.Account a = c.account();
		State.Planner p = null;
		for (State.Planner x : c.state.planners) {
			p = x.phone.equals(c.p("inviterAccount").trim()) ? x : p;
		}
		if (c.state.planner(a.plannerId) != null) {
			c.fail("您已绑定理财师，不能更改");
		} else if (p == null) {
			c.fail("该手机号码不是理财师");
		} else if (p.id.equals(String.valueOf(a.id))) {
			c.fail("不能绑定自己为理财师");
		} else {
			a.plannerId = p.id;
			c.ok("绑定成功", null);
		}
	}

	/** 理财师个人理财中心: 等级, 本月与累计奖励, 三项目标 (邀请人数、邀请投资金额、本人直投金额) */
	private void details(Call c) throws Exception {
		State.Planner p = mine(c);
		if (p == null) {
			c.fail("您还不是理财师");
			return;
		}
		Map<String, Double> months = months(c.state, p);
		double total = 0;
		for (double inv : months.values()) {
			total += inv;
		}
		Double month = months.get(c.state.today().toString().substring(0, 7));
		double own = 0;
		for (State.Investment i : c.state.investments) {
			own += i.accountId == c.account().id && !i.trial ? i.amount : 0;
		}
		double rate = c.state.plannerRewardRate;
		c.ok("获取成功", Call.map("levelname", p.levelname, "name", p.name,
				"tmonthincome", State.round2((month == null ? 0 : month) * rate), "totalincome", State.round2(total * rate),
				"invitecnt", clients(c.state, p).size(), "inviteamount", State.round2(total),
				"invitemyamount", State.round2(own), "isinner", p.isinner));
	}

	/** 我的推荐: 名下客户数, 其中已实名的与投资过的 */
	private void recommend(Call c) throws Exception {
		State.Planner p = mine(c);
		if (p == null) {
			c.fail("您还不是理财师");
			return;
		}
		int auth = 0;
		int invested = 0;
		for (State.Account a : clients(c.state, p)) {
			auth += a.idcardVerified ? 1 : 0;
			boolean any = false;
			for (State.Investment i : c.state.investments) {
				any |= i.accountId == a.id && !i.trial;
			}
			invested += any ? 1 : 0;
		}
		c.ok("获取成功", Call.map("userid", c.account().id, "invitecnt", clients(c.state, p).size(),
				"invitecntAuth", auth, "invitecntInvest", invested));
	}

	/** 奖励记录: 每月名下客户的投资额 (业绩) 与奖励, 近的月份在前 */
	private void reward(Call c) throws Exception {
		State.Planner p = mine(c);
		if (p == null) {
			c.fail("您还不是理财师");
			return;
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map.Entry<String, Double> m : months(c.state, p).descendingMap().entrySet()) {
			rows.add(Call.map("month", m.getKey(), "inv", MoneyApi.money(m.getValue()),
					"income", MoneyApi.money(m.getValue() * c.state.plannerRewardRate)));
		}
		c.ok("获取成功", MoneyApi.page(rows, c.p("pageSize"), c.p("pageIndex")));
	}

	/** 按日期新的在前, 分页回复 */
	private static void newestFirst(Call c, List<Map<String, Object>> rows) throws Exception {
		rows.sort((x, y) -> ((String) y.get("date")).compareTo((String) x.get("date")));
		c.ok("获取成功", MoneyApi.page(rows, c.p("pageSize"), c.p("pageIndex")));
	}

	/** 名下每位客户在日期范围内的明细行 */
	private interface ClientRows {
		void add(State.Account a, LocalDate[] range, List<Map<String, Object>> rows);
	}

	private static void clientRows(Call c, ClientRows source) throws Exception {
		LocalDate[] range = range(c);
		if (range == null) {
			return;
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Account a : c.state.accounts) {
			if (isClient(c, a)) {
				source.add(a, range, rows);
			}
		}
		newestFirst(c, rows);
	}

	/** 名下客户的投资, 新的在前 */
	private void invest(Call c) throws Exception {
		LocalDate[] range = range(c);
		if (range == null) {
			return;
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Investment i : c.state.investments) {
			State.Account a = c.state.accountById(i.accountId);
			State.Bid b = c.state.bid(i.bidId);
			if (!i.trial && isClient(c, a) && within(range, i.time)) {
				rows.add(Call.map("date", i.time.substring(0, 10), "name", name(a), "amount", MoneyApi.money(i.amount),
						"term", b.days ? (b.cycle + 29) / 30 : b.cycle, "paymentType", b.paymentType));
			}
		}
		newestFirst(c, rows);
	}

	/** 名下客户已收到的回款: 每期的本金 (7001) 与利息 (7002), 新的在前 */
	private void duein(Call c) throws Exception {
		clientRows(c, (a, range, rows) -> {
			for (State.Due d : c.state.repayments(a)) {
				State.Repayment r = d.repayment;
				if (r.paid(c.state.today()) && within(range, r.date)) {
					if (r.principal > 0) {
						rows.add(Call.map("date", r.date, "name", name(a), "amount", MoneyApi.money(r.principal), "paytype", "7001"));
					}
					if (r.interest > 0) {
						rows.add(Call.map("date", r.date, "name", name(a), "amount", MoneyApi.money(r.interest), "paytype", "7002"));
					}
				}
			}
		});
	}

	/** 名下客户的提现 (资金明细中的"提现", 提交即放款), 新的在前 */
	private void withdraw(Call c) throws Exception {
		clientRows(c, (a, range, rows) -> {
			for (State.FundRecord r : a.fundRecords) {
				if ("提现".equals(r.kind) && within(range, r.time)) {
					rows.add(Call.map("date", r.time.substring(0, 10), "name", name(a), "amount", MoneyApi.money(-r.amount),
							"status", "YFK"));
				}
			}
		});
	}

	/** 会话中的账户作为理财师, 不是为 null */
	private static State.Planner mine(Call c) {
		return c.state.planner(String.valueOf(c.account().id));
	}

	private static List<State.Account> clients(State state, State.Planner p) {
		List<State.Account> out = new ArrayList<>();
		for (State.Account a : state.accounts) {
			if (p.id.equals(a.plannerId)) {
				out.add(a);
			}
		}
		return out;
	}

	/** a 是会话中的理财师名下的客户 */
	private static boolean isClient(Call c, State.Account a) {
		State.Planner p = mine(c);
		return a != null && p != null && p.id.equals(a.plannerId);
	}

	/** 名下客户每月 (yyyy-MM) 的投资额 */
	private static TreeMap<String, Double> months(State state, State.Planner p) {
		TreeMap<String, Double> out = new TreeMap<>();
		for (State.Investment i : state.investments) {
			State.Account a = state.accountById(i.accountId);
			if (!i.trial && a != null && p.id.equals(a.plannerId)) {
				out.merge(i.time.substring(0, 7), i.amount, Double::sum);
			}
		}
		return out;
	}

	/** 客户的称呼: 实名, 未实名为打码的手机号 */
	private static String name(State.Account a) {
		return a.realName != null && !a.realName.isEmpty() ? a.realName
				: a.maskedPhone();
	}

	/**
	 * 日期范围 dateStart..dateEnd (yyyy-M-d, 含两端; 空为不限); 不是理财师或日期有误时回复失败并返回 null
	 */
	private static LocalDate[] range(Call c) throws Exception {
		if (mine(c) == null) {
			c.fail("您还不是理财师");
			return null;
		}
		DateTimeFormatter f = DateTimeFormatter.ofPattern("y-M-d");
		try {
			return new LocalDate[] {c.p("dateStart").isEmpty() ? LocalDate.MIN : LocalDate.parse(c.p("dateStart"), f),
					c.p("dateEnd").isEmpty() ? LocalDate.MAX : LocalDate.parse(c.p("dateEnd"), f)};
		} catch (DateTimeParseException e) {
			c.fail("日期格式不正确");
			return null;
		}
	}

	/** time (yyyy-MM-dd...) 的日期在范围内 */
	private static boolean within(LocalDate[] range, String time) {
		LocalDate d = LocalDate.parse(time.substring(0, 10));
		return !d.isBefore(range[0]) && !d.isAfter(range[1]);
	}
}

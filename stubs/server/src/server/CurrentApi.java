// Stand-in for the platform's server (the real server can't be had): the 零钱罐 current product:
// the product, investing from the balance, the loan plan, redeeming to the balance and the daily
// income (State.accrue). "我的投资" (appMyBid.htm) is served by MoneyApi.
package server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CurrentApi {

	public void register(Dispatcher d) {
		d.onPublic("app/user/appHqb.htm", this::product);
		d.on("app/user/appHqbBid.htm", this::invest);
		d.on("app/user/appHqbPlan.htm", this::plans);
		d.on("app/user/appHqbRed.htm", this::redeem);
		d.on("app/user/appHqbDetail.htm", this::income);
	}

	/** 年化收益率 (如 "7.8%") */
	static String yearRate(State state) {
		return MoneyApi.plain(state.current.yearRate) + "%";
	}

	private void product(Call c) throws Exception {
		State.Current p = c.state.current;
		c.ok("获取成功", Call.map("hqbYearRate", yearRate(c.state), "millionDayIncome", p.millionDayIncome,
				"tenderAmount", p.tenderAmount));
	}

	/** 转入 bidmoney: 正整数, 不超过可用余额与剩余可投金额 */
	private void invest(Call c) throws Exception {
		State.Account a = c.account();
		double amount = MoneyApi.number(c.p("bidmoney"));
		if (!(amount > 0 && amount == Math.floor(amount))) {
			c.fail("请输入正确的投资金额");
		} else if (amount > c.state.current.tenderAmount) {
			c.fail("超出剩余可投金额");
		} else if (amount > a.balance) {
			c.fail("可用余额不足");
		} else {
			c.state.hqbIn(a, amount);
			c.ok("投资成功", null);
		}
	}

	private void plans(Call c) throws Exception {
		c.ok("获取成功", c.state.current.plans);
	}

	/** 赎回 redmoney 到可用余额: 正整数, 不超过可赎回金额 (零钱罐在投) */
	private void redeem(Call c) throws Exception {
		State.Account a = c.account();
		c.state.accrue(a);
		double amount = MoneyApi.number(c.p("redmoney"));
		if (!(amount > 0 && amount == Math.floor(amount))) {
			c.fail("请输入正确的赎回金额");
		} else if (amount > a.hqb) {
			c.fail("超出了可赎回金额");
		} else {
			c.state.hqbOut(a, amount);
			c.ok("赎回成功", null);
		}
	}

	/** 收益明细, 新的在前; currentPage 从 1 起; cdate 为当天零点的毫秒数 */
	private void income(Call c) throws Exception {
		State.Account a = c.account();
		c.state.accrue(a);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Income r : a.hqbIncome) {
			long ms = LocalDate.parse(r.date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
			rows.add(Call.map("earnings", r.earnings, "cdate", ms));
		}
		c.ok("获取成功", MoneyApi.page(rows, c.p("pageSize"), c.p("currentPage")));
	}
}

// Stand-in for the platform's server (the real server can't be had): the repayment calendar:
// the days with repayments, this month's due and received totals and one day's repayments, all
// from the repayment schedules of the user's investments (State.repayments; an instalment is
// received once its day is not after the server's "today"), and booking an appointment.
package server;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CalendarApi {
	/** 预约的标的类型与还款类型的代码 (app 的单选项) */
	static final List<String> PRODUCT_TYPES = Arrays.asList("bx", "cd", "gyl", "fd", "ymyyy", "axt");
	static final List<String> REPAY_TYPES = Arrays.asList("DEBX", "MYFX");

	public void register(Dispatcher d) {
		d.on("app/user/cashBackCalendar.htm", this::calendar);
		d.on("app/user/cashBackCurMonth.htm", this::month);
		d.on("app/user/cashBackCurDay.htm", this::day);
		d.on("app/user/appAboutbid.htm", this::appointment);
	}

	private static double total(State.Repayment r) {
		return r.principal + r.interest;
	}

	/** 有回款的每一天 (yyyy-MM-dd) 与当天的回款额 (本金加利息) */
	private void calendar(Call c) throws Exception {
		Map<String, Double> days = new TreeMap<>();
		for (State.Due d : c.state.repayments(c.account())) {
			days.merge(d.repayment.date, total(d.repayment), Double::sum);
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map.Entry<String, Double> e : days.entrySet()) {
			rows.add(Call.map("strday", e.getKey(), "amount", State.round2(e.getValue())));
		}
		c.ok("获取成功", rows);
	}

	/** "今天"所在月: 应回 (当月到期的各期) 与已回 (其中已到期的) */
	private void month(Call c) throws Exception {
		LocalDate today = c.state.today();
		double should = 0;
		double has = 0;
		for (State.Due d : c.state.repayments(c.account())) {
			if (YearMonth.from(LocalDate.parse(d.repayment.date)).equals(YearMonth.from(today))) {
				should += total(d.repayment);
				has += d.repayment.paid(today) ? total(d.repayment) : 0;
			}
		}
		c.ok("获取成功", Call.map("byshouldamount", State.round2(should), "byhasamount", State.round2(has)));
	}

	/** 一天的回款: 每笔债权的名称、回款类型 (本息、本金或利息) 与金额; 无回款时答失败 */
	private void day(Call c) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Due d : c.state.repayments(c.account())) {
			State.Repayment r = d.repayment;
			if (r.date.equals(c.p("strday"))) {
				String kind = r.principal > 0 && r.interest > 0 ? "本息" : r.principal > 0 ? "本金" : "利息";
				rows.add(Call.map("zqname", d.bid.title, "hktype", kind, "hkamount", MoneyApi.money(total(r))));
			}
		}
		if (rows.isEmpty()) {
			c.fail("本日无回款项目");
		} else {
			c.ok("获取成功", rows);
		}
	}

	/** 在线预约: 约标日期 (不早于今天)、金额、期限 (月) 与两种类型, 记入 State.appointments */
	private void appointment(Call c) throws Exception {
		LocalDate day;
		try {
			day = LocalDate.parse(c.p("strday"));
		} catch (DateTimeParseException e) {
			c.fail("约标日期有误");
			return;
		}
		double amount = MoneyApi.number(c.p("amount"));
		if (day.isBefore(c.state.today())) {
			c.fail("约标日期不能早于今天");
		} else if (!(amount > 0)) {
			c.fail("约标金额有误");
		} else if (!c.p("month").matches("0*[1-9]\\d{0,2}")) {
			c.fail("意向投资期限有误");
		} else if (!PRODUCT_TYPES.contains(c.p("producttype"))) {
			c.fail("请选择标的类型");
		} else if (!REPAY_TYPES.contains(c.p("repaytype"))) {
			c.fail("请选择还款类型");
		} else {
			State.Appointment a = new State.Appointment();
			a.accountId = c.account().id;
			a.strday = day.toString();
			a.amount = State.round2(amount);
			a.months = Integer.parseInt(c.p("month"));
			a.producttype = c.p("producttype");
			a.repaytype = c.p("repaytype");
			a.time = c.state.now();
			c.state.appointments.add(a);
			c.ok("恭喜你，申请成功", null);
		}
	}
}

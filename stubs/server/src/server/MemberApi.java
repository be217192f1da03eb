// Stand-in for the platform's server (the real server can't be had): the member area:
// member card (level from points) and the daily sign-in.
package server;

public class MemberApi {

	public void register(Dispatcher d) {
		d.on("app/user/userInfo.htm", this::userInfo);
		d.on("app/user/signIn.htm", this::signIn);
	}

	/** 会员卡: 等级, 积分, 今日是否签到, 距下一级所需积分与进度百分比 */
	private void userInfo(Call c) throws Exception {
		State.Account a = c.account();
		c.state.updateLevel(a);
		int[] levels = c.state.levelPoints;
		int level = a.memberLevel;
		int needAmount = 0;
		int presentage = 100;
		if (level < levels.length) {
			int from = levels[level - 1];
			int to = levels[level];
			needAmount = to - a.points;
			presentage = (a.points - from) * 100 / (to - from);
		}
		c.ok("获取成功", Call.map("userName", a.phone, "icon", Call.nz(a.icon), "memberLevel", level,
				"integral", a.points, "isSign", c.state.today().toString().equals(a.signedDate),
				"needAmount", needAmount, "presentage", String.valueOf(presentage)));
	}

	/** 每日签到一次, 加积分 */
	private void signIn(Call c) throws Exception {
		State.Account a = c.account();
		String today = c.state.today().toString();
		if (today.equals(a.signedDate)) {
			c.fail("今天已经签到过了，明天再来吧");
			return;
		}
		a.signedDate = today;
		a.points += c.state.signInPoints;
		c.state.updateLevel(a);
		c.ok("签到成功，获得" + c.state.signInPoints + "积分", null);
	}
}

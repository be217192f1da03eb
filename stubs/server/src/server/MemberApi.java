// Stand-in for the platform's server (the real server can't be had): the member area:
// member card (level from points), the daily sign-in, the points records, the letters
// (站内信) and the avatar upload.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MemberApi {

	public void register(Dispatcher d) {
		d.on("app/user/userInfo.htm", this::userInfo);
		d.on("app/user/signIn.htm", this::signIn);
		d.on("app/user/userIntegralDetail.htm", this::points);
		d.on("app/user/letterList.htm", this::letters);
		d.on("app/user/readLetter.htm", this::readLetter);
		d.on("app/user/uploadUserImage.htm", this::uploadImage);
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
		c.state.addPoints(a, c.state.signInPoints, "每日签到");
		c.ok("签到成功，获得" + c.state.signInPoints + "积分", null);
	}

	/** 积分记录 (pageSize, currentPage), 当前积分与上月末的积分 */
	private void points(Call c) throws Exception {
		State.Account a = c.account();
		String month = c.state.today().toString().substring(0, 7);
		int lastScore = a.points;
		for (State.PointRecord r : a.pointRecords) {
			if (r.createTime.startsWith(month)) {
				lastScore -= "ADD".equals(r.integralWay) ? r.score : -r.score;
			}
		}
		c.ok("获取成功", Call.map("score", a.points, "lastScore", lastScore,
				"integralRecords", MoneyApi.page(a.pointRecords, c.p("pageSize"), c.p("currentPage"))));
	}

	/** 站内信列表 (status WD 未读 / YD 已读, pageSize, pageIndex) */
	private void letters(Call c) throws Exception {
		List<State.Letter> list = new ArrayList<>();
		for (State.Letter l : c.account().letters) {
			if (l.status.equals(c.p("status"))) {
				list.add(l);
			}
		}
		c.ok("获取成功", MoneyApi.page(list, c.p("pageSize"), c.p("pageIndex")));
	}

	/** 读站内信: 标为已读 */
	private void readLetter(Call c) throws Exception {
		for (State.Letter l : c.account().letters) {
			if (String.valueOf(l.id).equals(c.p("id"))) {
				l.status = "YD";
				c.ok("success", null);
				return;
			}
		}
		c.fail("该站内信不存在");
	}

	/** 上传头像: multipart 字段 file */
	private void uploadImage(Call c) throws Exception {
		State.Account a = c.account();
		byte[] image = filePart(c, "file");
		if (image == null || image.length == 0) {
			c.fail("请选择头像图片");
			return;
		}
		a.iconData = image;
		a.icon = "/upload/head" + a.id + ".jpg";
		c.ok("头像上传成功", Call.map("icon", a.icon));
	}

	/** multipart/form-data 请求体中名为 name 的部分的内容, 无则 null */
	private static byte[] filePart(Call c, String name) {
		String type = Call.nz(c.header("Content-Type"));
		int at = type.indexOf("boundary=");
		if (!type.startsWith("multipart/") || at < 0) {
			return null;
		}
		String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
		// ISO-8859-1: 每个字节一个字符, 位置与字节一一对应
		String body = new String(c.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
				String data = part.substring(head + 4);
				if (data.endsWith("\r\n")) {
					data = data.substring(0, data.length() - 2);
				}
				return data.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}
}

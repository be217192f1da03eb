// Stand-in for the platform's server (the real server can't be had): the in-memory state,
// seeded from the JSON data file (stubs/server/data.json or a file a test or run passes).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
		// 以下各项的字段由提供相应接口的工作定义
		public List<JsonObject> bankCards = new ArrayList<>();
		public List<JsonObject> redPackets = new ArrayList<>();
		public List<JsonObject> coupons = new ArrayList<>();
		public List<JsonObject> letters = new ArrayList<>();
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

	public static class Planner {
		public String id;
		public String name;
		public String phone;
		public String toCheckVideo = "";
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
	// 以下列表由之后的工作定义其字段
	public List<JsonObject> products = new ArrayList<>();
	public List<JsonObject> bids = new ArrayList<>();
	public List<JsonObject> investments = new ArrayList<>();
	public List<JsonObject> transfers = new ArrayList<>();

	/** 测试可设置的"今天"; null = 真实日期 */
	public transient LocalDate today;

	public static State load(Path file) throws IOException {
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		State s = new Gson().fromJson(text, State.class);
		for (Account a : s.accounts) {
			s.updateLevel(a);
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
		for (Account o : accounts) {
			a.id = Math.max(a.id, o.id);
		}
		a.id++;
		a.phone = phone;
		a.password = password;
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

	public Notice notice(int id) {
		for (Notice n : notices) {
			if (n.F01 == id) {
				return n;
			}
		}
		return null;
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

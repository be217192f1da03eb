// Stand-in for the platform's server (the real server can't be had): the counties and
// districts of a city (the cities of a province are served with the bank cards, MoneyApi).
package server;

import java.util.List;

public class AreaApi {

	public void register(Dispatcher d) {
		d.on("app/pay/searchArea.htm", this::searchArea);
	}

	/** 城市 name 的县、区 */
	private void searchArea(Call c) throws Exception {
		List<State.Area> zones = c.state.districts.get(c.p("name"));
		if (zones == null) {
			c.fail("没有找到该城市");
		} else {
			c.ok("获取成功", zones);
		}
	}

	/** districts 中 id 的县、区, 没有为 null */
	static State.Area zone(State state, int id) {
		for (List<State.Area> zones : state.districts.values()) {
			for (State.Area z : zones) {
				if (z.id == id) {
					return z;
				}
			}
		}
		return null;
	}
}

// Stand-in for the platform's server (the real server can't be had): the home area:
// ads and their images, notices, version and update file, the "有米生活" address, web pages.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HomeApi {
	private static final int[] AD_COLORS = {0xE8553A, 0x2E7DD7, 0x3AA85C, 0x8E5BC8};

	public void register(Dispatcher d) {
		d.on("app/advServlet.htm", this::ads);
		d.on("app/getSiteNotice.htm", this::notices);
		d.on("app/versionInfo.htm", this::version);
		d.on("app/getAppFunction.htm", this::appFunction);
		d.onPrefix("upload/", this::image);
		d.onSuffix(".apk", this::updateFile);
		d.onSuffix(".html", this::page);
		d.on("novice-guide", this::page);
		d.on("about", this::page);
	}

	private void ads(Call c) throws IOException {
		List<Object> list = new ArrayList<>();
		for (State.Ad ad : c.state.ads) {
			list.add(Call.map("advTitle", ad.advTitle, "advImg", ad.advImg, "advUrl", c.abs(Call.nz(ad.advUrl))));
		}
		c.ok("获取广告成功", list);
	}

	/** 全部公告, 旧的在前 (首页公告栏读最后三条) */
	private void notices(Call c) throws IOException {
		List<Object> list = new ArrayList<>();
		for (State.Notice n : c.state.notices) {
			list.add(Call.map("F01", n.F01, "F05", n.F05));
		}
		c.ok("获取公告成功", list);
	}

	private void version(Call c) throws IOException {
		State.Version v = c.state.version;
		c.ok("获取版本信息成功", Call.map("version", Call.map("verNO", v.verNO, "url", c.abs(v.url),
				"isMustUpdate", v.isMustUpdate, "mark", Call.nz(v.mark))));
	}

	private void appFunction(Call c) throws IOException {
		c.ok("获取成功", Call.map("url", c.abs(c.state.appFunction)));
	}

	/** 广告图片 (advImg) 与账户头像 (icon) */
	private void image(Call c) throws IOException {
		List<State.Ad> ads = c.state.ads;
		for (int i = 0; i < ads.size(); i++) {
			if (c.path.equals(ads.get(i).advImg)) {
				c.send(200, "image/png", Images.banner(ads.get(i).advTitle, "AD " + (i + 1), AD_COLORS[i % AD_COLORS.length]));
				return;
			}
		}
		for (State.Account a : c.state.accounts) {
			if (("/" + c.path).equals(a.icon)) {
				c.send(200, a.iconData != null ? "image/jpeg" : "image/png",
						a.iconData != null ? a.iconData : Images.avatar(AD_COLORS[a.id % AD_COLORS.length]));
				return;
			}
		}
		c.notFound();
	}

	/** 更新文件: version.url 所指的文件, 一个小的 zip 包 */
	private void updateFile(Call c) throws IOException {
		if (!c.path.equals(c.state.version.url)) {
			c.notFound();
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("平台服务器替身提供的更新文件，版本 " + c.state.version.verNO + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		c.send(200, "application/vnd.android.package-archive", bytes.toByteArray());
	}

	/** 网页: 公告页显示该公告; 其他页显示其标题 (state.pages, 无则路径) */
	private void page(Call c) throws IOException {
		if (c.path.equals("zxdt/appwzgg.html")) {
			State.Notice n = c.p("id").matches("\\d+") ? c.state.notice(Integer.parseInt(c.p("id"))) : null;
			c.html(n == null ? "公告" : n.F05, n == null ? "该公告不存在" : "");
			return;
		}
		String title = c.state.pages.get(c.path);
		c.html(title != null ? title : c.path, "");
	}
}

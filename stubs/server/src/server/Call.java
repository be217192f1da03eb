// Stand-in for the platform's server (the real server can't be had): one request,
// its parameters and session, and the helpers that write the reply.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Call {
	public static final String OK = "000000";
	public static final String FAIL = "000001";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	public final Server server;
	public final State state;
	public final String method;
	public final String path;                 // 无前导 "/", 如 "app/login.htm"
	public final Map<String, String> params;  // 查询串与表单参数
	public final Session session;
	public byte[] body = new byte[0];         // POST 的请求体 (multipart 上传由处理者自行解析)
	private final HttpExchange mExchange;

	Call(Server server, HttpExchange ex, String path, Map<String, String> params, Session session) {
		this.server = server;
		this.state = server.state();
		this.method = ex.getRequestMethod();
		this.path = path;
		this.params = params;
		this.session = session;
		this.mExchange = ex;
	}

	/** 参数值, 缺省为 "" */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** 请求头, 无则 null */
	public String header(String name) {
		return mExchange.getRequestHeaders().getFirst(name);
	}

	/** 会话中已登录的账户, 未登录为 null */
	public State.Account account() {
		return session.accountId == null ? null : state.accountById(session.accountId);
	}

	/** 本服务器上的相对路径变为完整地址 */
	public String abs(String path) {
		if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return server.url() + (path.startsWith("/") ? path.substring(1) : path);
	}

	public void ok(String description, Object data) throws IOException {
		reply(OK, description, data);
	}

	public void fail(String description) throws IOException {
		reply(FAIL, description, null);
	}

	public void reply(String code, String description, Object data) throws IOException {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("code", code);
		r.put("description", description);
		if (data != null) {
			r.put("data", data);
		}
		send(200, "application/json;charset=UTF-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
	}

	public void html(String title, String text) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
				+ "</title></head><body><h2>" + esc(title) + "</h2><p>" + esc(text) + "</p></body></html>";
		send(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	public void send(int status, String type, byte[] body) throws IOException {
		server.keepSession(session, mExchange);
		mExchange.getResponseHeaders().set("Content-Type", type);
		mExchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = mExchange.getResponseBody()) {
			out.write(body);
		}
	}

	public void notFound() throws IOException {
		send(404, "text/plain;charset=UTF-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
	}

	/** 有序的 JSON 对象: map("k1", v1, "k2", v2, ...) */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** null 变为 "" */
	public static String nz(String s) {
		return s == null ? "" : s;
	}

	private static String esc(String s) {
		return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

// Stand-in for the platform's server (the real server can't be had): a small HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver) with in-memory state seeded from a JSON data file,
// a JSESSIONID cookie session and one handler class per area registered in a Dispatcher.
//
//   Server s = Server.start(0, null);  // 0 = a free port; null = stubs/server/data.json
//   s.url();   // "http://127.0.0.1:<port>/"
//   s.log();   // the lines logged so far (requests, captcha and SMS codes)
//   s.stop();
//
// Standalone: java -cp <classes>:<gson> server.Server [port [dataFile]]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Server {
	public static final Path DEFAULT_DATA = Paths.get("stubs/server/data.json");

	private State mState;
	private final Dispatcher mDispatcher = new Dispatcher();
	private final Map<String, Session> mSessions = new ConcurrentHashMap<>();
	private final java.util.Set<String> mNewSessions = ConcurrentHashMap.newKeySet(); // 本次请求新建的会话
	private final List<String> mLog = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer mHttp;

	public static Server start(int port, Path dataFile) throws IOException {
		System.setProperty("java.awt.headless", "true");
		return new Server(port, State.load(dataFile != null ? dataFile : DEFAULT_DATA));
	}

	private Server(int port, State state) throws IOException {
		mState = state;
		new HomeApi().register(mDispatcher);
		new AccountApi().register(mDispatcher);
		new MemberApi().register(mDispatcher);
		new MoneyApi().register(mDispatcher);
		new BidApi().register(mDispatcher);
		new AreaApi().register(mDispatcher);
		new PlannerApi().register(mDispatcher);
		new CalendarApi().register(mDispatcher);
		new RegularApi().register(mDispatcher);
		new CurrentApi().register(mDispatcher);
		new TransferApi().register(mDispatcher);
		mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		mHttp.createContext("/", this::serve);
		mHttp.start();
		log("started at " + url());
	}

	public String url() {
		return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
	}

	public void stop() {
		mHttp.stop(0);
		log("stopped");
	}

	/** 重新载入种子数据并清空会话与日志 (测试之间) */
	public void reset(Path dataFile) throws IOException {
		mState = State.load(dataFile != null ? dataFile : DEFAULT_DATA);
		mSessions.clear();
		mLog.clear();
	}

	public State state() {
		return mState;
	}

	/** 设置服务器的"今天" (null = 真实日期) */
	public void setToday(LocalDate today) {
		mState.today = today;
	}

	public List<String> log() {
		synchronized (mLog) {
			return new ArrayList<>(mLog);
		}
	}

	public void log(String line) {
		mLog.add(line);
		System.out.println("[server] " + line);
	}

	/** 结束会话 (登出) */
	public void endSession(Session s) {
		mSessions.remove(s.id);
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			log(ex.getRequestMethod() + " /" + path);
			Map<String, String> params = new LinkedHashMap<>();
			parse(ex.getRequestURI().getRawQuery(), params);
			byte[] body = "POST".equals(ex.getRequestMethod()) ? readAll(ex.getRequestBody()) : new byte[0];
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type == null || !type.startsWith("multipart/")) {
				parse(new String(body, StandardCharsets.UTF_8), params);
			}
			Call c = new Call(this, ex, path, params, session(ex));
			c.body = body;
			Handler h = mDispatcher.find(path);
			if (h == null) {
				log("no handler for /" + path);
				c.notFound();
			} else if (path.startsWith("app/user/") && c.account() == null && !mDispatcher.isPublic(path)) {
				c.fail("请先登录");
			} else {
				h.handle(c);
			}
		} catch (Exception e) {
			log("error: " + e);
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (IOException ignored) {
				// 回复已开始
			}
		} finally {
			ex.close();
		}
	}

	/** 请求的会话: 没有或未知的 JSESSIONID 时新建 (见 keepSession) */
	private Session session(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					String[] kv = cookie.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("JSESSIONID") && mSessions.containsKey(kv[1])) {
						return mSessions.get(kv[1]);
					}
				}
			}
		}
		Session s = new Session(UUID.randomUUID().toString().replace("-", "").toUpperCase());
		mNewSessions.add(s.id);
		return s;
	}

	/**
	 * 新会话在存了东西 (登录, 验证码...) 时才登记并下发 cookie (回复前, Call.send), 以免同时发出的
	 * 其他请求 (版本, 广告...) 各发一个新 cookie 换掉登录的会话
	 */
	void keepSession(Session s, HttpExchange ex) {
		if (mNewSessions.remove(s.id) && s.used()) {
			mSessions.put(s.id, s);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + s.id + "; Path=/");
		}
	}

	private static void parse(String query, Map<String, String> params) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? Paths.get(args[1]) : null);
		System.out.println("[server] serving " + s.url() + " (Ctrl-C to stop)");
	}
}

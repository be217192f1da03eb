// Stand-in for the platform's server (the real server can't be had): path -> handler.
// Each area (HomeApi, AccountApi, ...) registers its paths here.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dispatcher {
	private final Map<String, Handler> mPaths = new LinkedHashMap<>();
	private final Map<String, Handler> mPrefixes = new LinkedHashMap<>();
	private final Map<String, Handler> mSuffixes = new LinkedHashMap<>();

	/** 精确路径, 如 "app/login.htm" (无前导 "/") */
	public void on(String path, Handler h) {
		mPaths.put(path, h);
	}

	private final java.util.Set<String> mPublic = new java.util.HashSet<>();

	/** 不登录也可访问的 app/user/ 下的精确路径 */
	public void onPublic(String path, Handler h) {
		mPublic.add(path);
		on(path, h);
	}

	public boolean isPublic(String path) {
		return mPublic.contains(path);
	}

	/** 以 prefix 开头的路径, 如 "upload/" */
	public void onPrefix(String prefix, Handler h) {
		mPrefixes.put(prefix, h);
	}

	/** 以 suffix 结尾的路径, 如 ".html" */
	public void onSuffix(String suffix, Handler h) {
		mSuffixes.put(suffix, h);
	}

	public Handler find(String path) {
		Handler h = mPaths.get(path);
		for (Map.Entry<String, Handler> e : mPrefixes.entrySet()) {
			if (h == null && path.startsWith(e.getKey())) {
				h = e.getValue();
			}
		}
		for (Map.Entry<String, Handler> e : mSuffixes.entrySet()) {
			if (h == null && path.endsWith(e.getKey())) {
				h = e.getValue();
			}
		}
		return h;
	}
}

// 替身（stand-in）：代替 xUtils 2 的 com.lidroid.xutils.HttpUtils，只含调用方用到的 download。
// 用 JDK 的 HttpURLConnection 在后台线程真实下载，进度和结果在主线程回调。
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * 下载 url 到 target。断点续传和自动重命名未实现（调用方两者都传 false）。
	 */
	public HttpHandler<File> download(String url, String target,
			boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		DownloadHandler handler = new DownloadHandler(url, new File(target),
				callBack);
		// Each call starts its own thread; the handler is returned at once so the caller can
		// cancel it.
		new Thread(handler).start();
		return handler;
	}

	private static class DownloadHandler extends HttpHandler<File> implements
			Runnable {

		private final String mUrl;
		private final File mTarget;
		private final RequestCallBack<File> mCallBack;
		private final Handler mMainHandler = new Handler(Looper.getMainLooper());

		DownloadHandler(String url, File target, RequestCallBack<File> callBack) {
			mUrl = url;
			mTarget = target;
			mCallBack = callBack;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(mUrl).openConnection();
				int status = conn.getResponseCode();
				if (status < 200 || status >= 300) {
					throw new HttpException(status + " "
							+ conn.getResponseMessage());
				}
				final long total = conn.getContentLengthLong();
				File parent = mTarget.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(mTarget);
				try {
					byte[] buf = new byte[8192];
					long current = 0;
					int n;
					// After cancel the loop stops, the streams close, a partial file stays at the
					// target, and the queued onSuccess is dropped by post.
					while (!mCancelled && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						current += n;
						final long done = current;
						post(new Runnable() {
							@Override
							public void run() {
								mCallBack.onLoading(total, done, false);
							}
						});
					}
				} finally {
					out.close();
					in.close();
				}
				post(new Runnable() {
					@Override
					public void run() {
						mCallBack.onSuccess(new ResponseInfo<File>(mTarget));
					}
				});
			} catch (Exception e) {
				final HttpException error = e instanceof HttpException ? (HttpException) e
						: new HttpException(e);
				post(new Runnable() {
					@Override
					public void run() {
						mCallBack.onFailure(error, error.getMessage());
					}
				});
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		// 取消后不再回调
		private void post(final Runnable r) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!mCancelled) {
						r.run();
					}
				}
			});
		}
	}
}

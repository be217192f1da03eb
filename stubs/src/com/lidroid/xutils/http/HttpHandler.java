// 替身（stand-in）：代替 xUtils 2 的 com.lidroid.xutils.http.HttpHandler，只含调用方用到的部分。
package com.lidroid.xutils.http;

/**
 * 一次请求的句柄，cancel() 之后不再下载，也不再回调。
 */
public class HttpHandler<T> {

	protected volatile boolean mCancelled = false;

	public void cancel() {
		mCancelled = true;
	}
}

// 替身（stand-in）：代替 xUtils 2 的 com.lidroid.xutils.http.ResponseInfo，只含调用方用到的部分。
package com.lidroid.xutils.http;

/**
 * 请求成功时的结果，result 为下载得到的内容（下载时即目标文件）。
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}

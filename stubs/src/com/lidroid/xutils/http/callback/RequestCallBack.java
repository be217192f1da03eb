// 替身（stand-in）：代替 xUtils 2 的 com.lidroid.xutils.http.callback.RequestCallBack，只含调用方用到的部分。
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求回调，均在主线程调用。
 */
public abstract class RequestCallBack<T> {

	/** 进度：total 为总字节数（未知时为 -1），current 为已完成的字节数 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}

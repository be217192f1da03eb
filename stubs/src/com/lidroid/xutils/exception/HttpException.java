// 替身（stand-in）：代替 xUtils 2 的 com.lidroid.xutils.exception.HttpException，只含调用方用到的部分。
package com.lidroid.xutils.exception;

/**
 * 下载失败时交给 RequestCallBack.onFailure 的异常。
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause.toString(), cause);
	}
}

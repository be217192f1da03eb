/*
 * Fetches an image URL with AsyncHttpClient and sets the decoded bitmap on the given ImageView
 * when the response arrives. A failed request or an undecodable body shows the fallback resource
 * set by isHeadImageRescuse instead. Each call issues its own request.
 */
package com.wuanran.apptuan.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 异步加载网络图片到ImageView；加载失败时显示备用图片（若已设置）
 */
public class ImageLoader {

	private AsyncHttpClient mClient;
	private int mRescuseRes; // 备用图片，0 表示不替换

	public ImageLoader(Context context) {
		mClient = new AsyncHttpClient();
	}

	/**
	 * 设置加载失败时显示的图片
	 */
	public void isHeadImageRescuse(int resId) {
		mRescuseRes = resId;
	}

	/**
	 * 下载图片并显示
	 * 
	 * @param url
	 *            图片地址
	 * @param imageView
	 *            显示图片的控件
	 * @param flag
	 *            调用处都传 false，此处不使用
	 */
	public void DisplayImage(String url, final ImageView imageView, boolean flag) {
		mClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Bitmap bitmap = null;
				if (responseBody != null) {
					bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
				}
				// A body that BitmapFactory cannot decode yields null and is treated like a failed
				// request.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					showRescuse(imageView);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showRescuse(imageView);
			}
		});
	}

	private void showRescuse(ImageView imageView) {
		// With no fallback set (resource 0), the view keeps whatever it showed before.
		if (mRescuseRes != 0) {
			imageView.setImageResource(mRescuseRes);
		}
	}
}

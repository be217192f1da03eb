/*
 * Downloads the file at the URL passed under "intentTag" to external storage using xUtils
 * HttpUtils, showing byte progress and a whole-number percentage. When the download finishes, the
 * saved File is handed to PackageManage to start. Leaving the foreground cancels the download, and
 * nothing in this class restarts it.
 */
package com.rensavia.umidai;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.PackageManage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.DecimalFormat;

public class UpdateProgressActivity extends BaseActivity {

	private View view;

	private TextView updateprogressText;

	private ProgressBar updateprogressProgressBar;

	/**
	 * sd卡位置
	 */
	public String root = Environment.getExternalStorageDirectory().getPath()
			+ "/";

	private HttpHandler handler;
	private DecimalFormat df;

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.updateprogress);
		view = inflater.inflate(R.layout.activity_updateprogress, null);
		contextLayout.addView(view);

		updateprogressText = (TextView) view
				.findViewById(R.id.updateprogressText);

		updateprogressProgressBar = (ProgressBar) view
				.findViewById(R.id.updateprogressProgressBar);

		url = getIntent().getStringExtra("intentTag");

		// The "##" pattern prints the percentage with no decimals, so 42.7 shows as "43".
		df = new DecimalFormat("##");
		
		getData(url);

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void getData(String link) {

		// 访问网络下载apk
		HttpUtils http = new HttpUtils();
		// Keeps everything from the first '/' of url to the end, leading slash included. The same
		// root + fileName path is used as the download target and again in onSuccess.
		final String fileName = url.substring(url.indexOf("/"), url.length());
		handler = http.download(url, root + fileName, false, // 是否断点续传
				false, // 是否根据返回信息中的文件名自动重命名
				new RequestCallBack<File>() {

					@Override
					@SuppressLint("SdCardPath")
					public void onLoading(long total, long current,
							boolean isUploading) {

						// total and current are narrowed to int with intValue before being given
						// to the ProgressBar.
						updateprogressProgressBar
								.setMax(new Long(total).intValue());

						updateprogressProgressBar.setProgress(new Long(current)
								.intValue());
						if (0 != total) {
							// For example, current 512 and total 2048 give 0.25, which formats as
							// "25" and displays "25%". A zero total skips the text update, which
							// avoids dividing by zero.
							float currentF = (float) current / total;

							String scale = df.format(100 * currentF); // 计算出百分比进度

							String baifen = scale + "%";

							updateprogressText.setText(baifen);

						}

					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {

						
						File startAPP_FileName = new File(root + fileName);
						
						PackageManage.getInstance().startAPP_FileName(UpdateProgressActivity.this,startAPP_FileName);

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						showToast("下载失败");
					}
				});
	}

	// 停止下载
	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// handler is set by getData during onCreate. Cancelling here stops the transfer, and
			// no onResume restarts it.
			handler.cancel();
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}
}

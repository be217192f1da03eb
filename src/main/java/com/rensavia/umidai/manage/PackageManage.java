/*
 * Opens a downloaded APK with the system installer through an ACTION_VIEW intent for the
 * package-archive MIME type. One shared instance is created on first use.
 */
package com.rensavia.umidai.manage;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 安装下载的APK
 */
public class PackageManage {

	private static PackageManage mInstance;

	public static PackageManage getInstance() {
		if (mInstance == null) {
			mInstance = new PackageManage();
		}
		return mInstance;
	}

	public void startAPP_FileName(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-Activity context start the intent, and the read flag grants the
		// receiver access to the file URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}

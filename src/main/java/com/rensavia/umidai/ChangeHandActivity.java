/*
 * Lets the user replace the head image. onCreate shows the current image from the intentTag URL
 * through ImageLoader, or the launcher icon when there is none, and binds two buttons that start
 * the gallery picker or the camera. onActivityResult turns the returned result into a Bitmap,
 * stores it in mBitmap and calls getData with the upload link. getData compresses mBitmap to JPEG
 * and posts it with AsyncHttpClient. The ImageView changes only when the reply takes the success
 * branch, so mBitmap must be set before getData runs.
 */
package com.rensavia.umidai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wuanran.apptuan.cache.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改头像：从相册选择或拍照，上传后显示新头像
 */
public class ChangeHandActivity extends BaseActivity {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches them to tell
	 * gallery results from camera results.
	 */
	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_PHOTOGRAPH = 2;

	private View view;
	private ImageView changehand_img;
	private Bitmap mBitmap; // 待上传的头像

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.changehand_title);
		view = inflater.inflate(R.layout.activity_changehand, null);
		contextLayout.addView(view);
		changehand_img = (ImageView) view.findViewById(R.id.changehand_img);
		// 当前头像
		String headURL = getIntent().getStringExtra("intentTag");
		// A missing or empty URL shows the launcher icon and never creates an ImageLoader.
		if (headURL != null && !headURL.equals("")) {
			ImageLoader mImageLoader = new ImageLoader(this);
			mImageLoader.isHeadImageRescuse(R.drawable.ic_launcher);
			mImageLoader.DisplayImage(headURL, changehand_img, false);
		} else {
			changehand_img.setImageResource(R.drawable.ic_launcher);
		}
		// This must run after inflation, because initListener finds the buttons inside view.
		initListener();
	}

	@Override
	protected void initListener() {
		view.findViewById(R.id.changehand_Album).setOnClickListener(this);
		view.findViewById(R.id.changehand_Photograph).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changehand_Album:
			Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			album.setType("image/*");
			startActivityForResult(album, REQUEST_ALBUM);
			break;
		case R.id.changehand_Photograph:
			// 不指定输出文件，相机返回缩略图
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTOGRAPH);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without an Intent ends here and leaves mBitmap and the
		// image unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		// Each request code reads its own form of result. Any other code, or a result without its
		// expected part, leaves bitmap null and leads to the failure toast.
		if (requestCode == REQUEST_ALBUM && data.getData() != null) {
			bitmap = decodeUri(data.getData());
		} else if (requestCode == REQUEST_PHOTOGRAPH && data.getExtras() != null) {
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		if (bitmap == null) {
			showToast("读取图片失败");
			return;
		}
		// mBitmap is read twice: getData encodes it, and the success branch shows it.
		mBitmap = bitmap;
		getData(ConstantManage.LINK_UPLOAD_USERIMG);
	}

	/**
	 * 读取相册图片
	 */
	private Bitmap decodeUri(Uri uri) {
		try {
			// Any exception while opening or decoding is caught and yields null. decodeStream also
			// returns null for data it cannot decode, and onActivityResult reports both as a read
			// failure.
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void getData(String link) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image is re-encoded as JPEG at quality 90 whatever its source format, which matches
		// the head.jpg name and image/jpeg type sent below.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		RequestParams params = new RequestParams();
		params.put("file", new ByteArrayInputStream(out.toByteArray()), "head.jpg", "image/jpeg");
		AsyncHttpClient client = getAsyncHttpClient();
		// The callbacks run after post returns. onStart opens the loading dialog and onFinish
		// closes it whether the request succeeded or failed.
		client.post(link, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("上传中…");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// A missing code or description key throws JSONException, which is only
					// printed, so no toast or dialog appears. contains is used rather than equals,
					// so any code that holds 000000 takes the success branch.
					String code = response.getString("code");
					String description = response.getString("description");
					if (code.contains("000000")) {
						changehand_img.setImageBitmap(mBitmap);
						showToast("头像修改成功");
					} else {
						// Any other code shows the server's description in a one-button dialog.
						showOneBtnDialog(false, description);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast("上传失败，请检查您的网络");
			}
		});
	}
}

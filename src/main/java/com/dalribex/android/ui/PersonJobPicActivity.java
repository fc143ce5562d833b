/*
 * Lets the user pick a job photo from the camera or the gallery, shows it on card_img, saves it
 * under a timestamp key and uploads it. Tapping card_img opens a chooser dialog whose camera and
 * gallery entries reuse the click listener ol. Both launch request code 1, which onActivityResult
 * decodes into the bitmap field, saves with Utils.saveFile and records as bmp_str. The save button
 * then calls uploadImg, which sends that file with the session token and, on success, broadcasts
 * person_view_attendant_pic and closes. The bitmap is recycled in onDestroy.
 */
package com.dalribex.android.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.android.R;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.peresenter.BasePresenter;
import com.dalribex.android.peresenter.UserPresenter;
import com.dalribex.android.util.Utils;

import java.io.File;
import java.io.IOException;

public class PersonJobPicActivity extends BaseActivity {

	private View view;
	private ImageView card_img;
	private Button save_btn;

	private Dialog dialog;
	private boolean isCamera;
	/**
	 * Millisecond timestamp of the latest camera launch; it names the capture file, the key passed
	 * to saveFile and bmp_str.
	 */
	private long time;
	private Bitmap bitmap;
	/**
	 * File name, time plus .png, that uploadImg looks for in getMsgImgDir; it stays null until a
	 * picture has been decoded, which keeps uploads off.
	 */
	private String bmp_str;
	private final String urlJobStr = "/api/user/uploadPic.do?method=uploadJobPic";

	@Override
	protected String getContentTitle() {

		return getString(R.string.view_person_fourth_title_value);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {

		view = getLayoutInflater().inflate(R.layout.activity_my_pic_job,null);
		card_img = (ImageView)view.findViewById(R.id.card_img);
		save_btn = (Button)view.findViewById(R.id.save_btn);

		card_img.setOnClickListener(ol);
		save_btn.setOnClickListener(ol);
		
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/**
	 * Shared by card_img, save_btn and the camera and gallery entries of the dialog built in
	 * showDialog, dispatching on view id.
	 */
	View.OnClickListener ol = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// isCamera and time are set before launching so that onActivityResult knows which
			// branch to take and which file to read back.
			case R.id.camera_tv:
				disDialog();
				isCamera = true;
				time = System.currentTimeMillis();
				File photoFile = new File(
						Utils.getInstance().getMsgImgDir()
						+ File.separator + time + ".png");
				// EXTRA_OUTPUT points the camera at this file, so its parent folder has to exist
				// before the capture starts.
				if (!photoFile.getParentFile().exists()) {
					photoFile.getParentFile().mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));
				startActivityForResult(intent, 1);
				break;
			case R.id.photo_tv:
				disDialog();
				isCamera = false;
				Intent intentL = new Intent();
				intentL.setType("image/*"); // 设置文件类型
				intentL.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentL, 1);
				break;
			case R.id.card_img:
				showDialog();
				break;
			case R.id.save_btn:
				uploadImg();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both pickers use request code 1; any other code skips all handling, including the super
		// call.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					if (isCamera) {
						bitmap = Utils.getInstance().getImageCardInSdcard(
								time + "");
						Drawable drawable = new BitmapDrawable(bitmap);
						card_img.setBackgroundDrawable(drawable);
						try {
							Utils.getInstance().saveFile(bitmap,
									time + "");
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						if (data != null) {
							Uri uri = data.getData();
							ContentResolver cr = getContentResolver();
							try {

								// When the result carries a bitmap under the data extra, it is
								// converted to bytes and then a stream so it passes through
								// uriToBitmap like the URI case, with 2 instead of 6 as the second
								// argument.
								if (data.getExtras() != null && data.getExtras().get("data") != null) {

									bitmap = (Bitmap) data
											.getExtras()
											.get("data");

									bitmap = Utils.getInstance()
											.uriToBitmap(
													Utils.getInstance().BytesToInStream(
															Utils.getInstance().Bitmap2Bytes(
																	bitmap)),
													2,
													true);

								} else {
									bitmap = Utils.getInstance()
											.uriToBitmap(
													cr.openInputStream(uri),
													6, true);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							// Saving runs even when decoding threw, so bitmap may still be null or
							// hold an earlier picture here.
							try {
								Utils.getInstance().saveFile(bitmap,
										time + "");
							} catch (IOException e) {
								e.printStackTrace();
							}
							Drawable drawable = new BitmapDrawable(bitmap);
							card_img.setBackgroundDrawable(drawable);
						}
					}
				} else {
					// With EXTRA_OUTPUT set, camera apps may return no Intent, so the photo is
					// read back from the timestamped file as in the branch above.
					if (isCamera) {
						bitmap = Utils.getInstance().getImageCardInSdcard(
								time + "");
						Drawable drawable = new BitmapDrawable(bitmap);
						card_img.setBackgroundDrawable(drawable);
						try {
							Utils.getInstance().saveFile(bitmap,
									time + "");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// 图片没取到时不上传
				bmp_str = bitmap != null ? time + ".png" : null;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void uploadImg() {

		// Nothing is sent until onActivityResult has stored a name in bmp_str.
		if (!TextUtils.isEmpty(bmp_str)) {
			showWaittingDialog();
			UserPresenter.UploadPicPresenter(
					new BasePresenter.ILoadDataUIRunnadle() {

						@Override
						public boolean onPreRun() {

							return true;
						}

						@Override
						public void onPostRun(Object... params) {
							
							dissWaittingDialog();
							// 上传成功才通知并关闭
							if (Boolean.TRUE.equals(params[0])) {
								PersonJobPicActivity.this.sendBroadcast(new Intent("person_view_attendant_pic"));
								finish();
							} else {
								Toast.makeText(PersonJobPicActivity.this, getString(R.string.view_person_upload_error_value),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailUI(Object... params) {

						}
					},
					new File(Utils.getInstance().getMsgImgDir(),bmp_str),
					SessionManager.getInstance(PersonJobPicActivity.this).loadToken(),
					urlJobStr);
		}
		
	}
	
	public void showDialog() {

		dialog = new Dialog(PersonJobPicActivity.this,
				R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_camera_confirm);
		TextView camera_tv = (TextView) dialog
				.findViewById(R.id.camera_tv);
		TextView photo_tv = (TextView) dialog
				.findViewById(R.id.photo_tv);
		TextView cancle_tv = (TextView) dialog
				.findViewById(R.id.cancle_tv);

		camera_tv.setOnClickListener(ol);
		photo_tv.setOnClickListener(ol);

		cancle_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				disDialog();
			}
		});

		dialog.show();
	}

	/**
	 * Clearing dialog after dismissing means showDialog builds a new dialog on every tap instead
	 * of reusing one.
	 */
	public void disDialog() {

		if (dialog != null && dialog.isShowing()) {

			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	
}

/*
 * Lets the user enter a name, choose a sex and attach an ID photo, then submit them to the server.
 * Tapping the card image opens a dialog offering camera or gallery. Both choices start request
 * code 1, and onActivityResult loads a bitmap, shows it, saves it under time plus ".png" and sets
 * bmp_str. The save button is enabled only while the name is non-empty and bmp_str is set. Saving
 * first starts the photo upload and then submits the name with a sex label and sexCode, handling
 * the response. The fields time, isCamera, bitmap and bmp_str carry state from the click handler
 * into onActivityResult.
 */
package com.dalribex.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.android.R;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.peresenter.BasePresenter;
import com.dalribex.android.peresenter.UserPresenter;
import com.dalribex.android.service.model.DataRes;
import com.dalribex.android.util.DataUtil;
import com.dalribex.android.util.Utils;

import java.io.File;
import java.io.IOException;

public class PersonFirstActivity extends BaseActivity {
	private TextView camera_tv, photo_tv, cancle_tv, protocol_tv;
	private ImageView card_img;
	private View view;
	private EditText name_et;
	private RadioGroup group_rg;
	private RadioButton boy_rb, girl_rb;
	private Dialog dialog;
	private Button save_btn;
	/**
	 * sexCode is "1" for boy_rb and "0" for girl_rb, and stays "1" until a choice is made.
	 */
	private String sexCode = "1", sexStr;
	private Bitmap bitmap;
	/**
	 * Millisecond timestamp used as the photo's file name, so the camera output and later lookups
	 * agree on one name.
	 */
	private long time;
	/**
	 * Tells onActivityResult whether the result came from the camera or from the gallery.
	 */
	private boolean isCamera;
	private CharSequence nameText;
	/**
	 * File name of the saved photo; null or empty means no photo, which keeps save_btn disabled.
	 */
	private String bmp_str;
	private DataRes dataRes;
	/**
	 * Upload path passed to UploadPicPresenter together with the file and the token.
	 */
	private final String urlIdStr = "/api/user/uploadPic.do?method=uploadIdPic";

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_my_pic_info, null);
		name_et = (EditText) view.findViewById(R.id.name_et);
		group_rg = (RadioGroup) view.findViewById(R.id.group_rg);
		boy_rb = (RadioButton) view.findViewById(R.id.boy_rb);
		girl_rb = (RadioButton) view.findViewById(R.id.girl_rb);
		card_img = (ImageView) view.findViewById(R.id.card_img);
		save_btn = (Button) view.findViewById(R.id.save_btn);
		protocol_tv = (TextView) view.findViewById(R.id.protocol_tv);
		card_img.setOnClickListener(clickListener);
		save_btn.setOnClickListener(clickListener);
		protocol_tv.setOnClickListener(clickListener);
		name_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				nameText = s;
				// Mirrors the rule in onActivityResult: a name alone, without a saved photo,
				// leaves the button disabled.
				if (nameText != null && nameText.length() > 0
						&& !TextUtils.isEmpty(bmp_str)) {
					save_btn.setEnabled(true);
				} else {
					save_btn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		group_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Besides setting sexCode, swaps the button drawables so only the selected option
				// shows the pressed image.
				switch (id) {
				case R.id.boy_rb:
					sexCode = "1";
					boy_rb.setButtonDrawable(R.drawable.check_box_pressed);
					girl_rb.setButtonDrawable(R.drawable.check_box_normal);
					break;
				case R.id.girl_rb:
					sexCode = "0";
					girl_rb.setButtonDrawable(R.drawable.check_box_pressed);
					boy_rb.setButtonDrawable(R.drawable.check_box_normal);
					break;
				}

			}
		});
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.card_img:
				showDialog();
				break;
			case R.id.camera_tv:// 拍照
				disDialog();
				isCamera = true;
				time = System.currentTimeMillis();
				// Creates the image directory if it is missing so the camera app can write the
				// file named by time.
				File tem_storeFile = new File(Utils.getInstance()
						.getMsgImgDir() + File.separator + time + ".png");
				if (!tem_storeFile.getParentFile().exists()) {
					tem_storeFile.getParentFile().mkdirs();
				}
				final Intent intent_camera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT asks the camera app to write the full image to this file;
				// onActivityResult later reads it back through getImageCardInSdcard(time).
				intent_camera
						.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(tem_storeFile));
				startActivityForResult(intent_camera, 1);
				break;
			case R.id.photo_tv:// 相册
				disDialog();
				isCamera = false;
				Intent intentL = new Intent();
				intentL.setType("image/*");
				intentL.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentL, 1);
				break;
			case R.id.save_btn:
				// The upload callbacks are empty, so its outcome does not affect the data
				// submission that follows.
				uploadImg();
				uploadData();
				break;
			case R.id.protocol_tv:
				Intent intent_protocol = new Intent(PersonFirstActivity.this,
						ProtocolActivity.class);
				startActivity(intent_protocol);
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				Drawable drawable;
				// Camera apps given EXTRA_OUTPUT often return null data, so the else branch
				// reloads the camera file in the same way.
				if (data != null) {
					if (isCamera) {
						bitmap = Utils.getInstance().getImageCardInSdcard(
								time + "");
						drawable = new BitmapDrawable(bitmap);
						card_img.setBackgroundDrawable(drawable);

						try {
							Utils.getInstance().saveFile(bitmap, time + "");
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (data != null) {
						Uri uri = data.getData();
						ContentResolver cr = this.getContentResolver();
						try {
							// Some pickers return a bitmap in the "data" extra; it is turned into
							// bytes and a stream and decoded with argument 2, while otherwise the
							// content Uri is opened and decoded with argument 6.
							if (data.getExtras() != null && data.getExtras().get("data") != null) {
								bitmap = (Bitmap) data.getExtras().get(
										"data");
								bitmap = Utils
										.getInstance()
										.uriToBitmap(
												Utils.getInstance()
														.BytesToInStream(
																Utils.getInstance()
																		.Bitmap2Bytes(
																				bitmap)),
												2, true);
							} else {
								bitmap = Utils.getInstance().uriToBitmap(
										cr.openInputStream(uri), 6, true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							Utils.getInstance().saveFile(bitmap, time + "");
						} catch (IOException e) {
							e.printStackTrace();
						}
						drawable = new BitmapDrawable(bitmap);
						card_img.setBackgroundDrawable(drawable);
					}
				} else {
					if (isCamera) {
						bitmap = Utils.getInstance().getImageCardInSdcard(
								time + "");
						drawable = new BitmapDrawable(bitmap);
						card_img.setBackgroundDrawable(drawable);

						try {
							Utils.getInstance().saveFile(bitmap, time + "");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// bmp_str is set only when a picture was loaded. uploadImg looks up this name in
				// getMsgImgDir.
				bmp_str = bitmap != null ? time + ".png" : null;
				// String.valueOf(null) yields "null", which is not empty, so the explicit null
				// check is what keeps the button disabled when a photo is picked before any name
				// is typed.
				if (!TextUtils.isEmpty(String.valueOf(nameText))
						&& nameText != null && !TextUtils.isEmpty(bmp_str)) {
					save_btn.setEnabled(true);
				} else {
					save_btn.setEnabled(false);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * 上传证件照片到服务器
	 */
	public void uploadImg() {
		if (TextUtils.isEmpty(bmp_str)) {
			return;
		}
		// Resolves the photo saved in onActivityResult by combining the image directory with
		// bmp_str.
		File file = new File(Utils.getInstance().getMsgImgDir(), bmp_str);
		UserPresenter.UploadPicPresenter(new BasePresenter.ILoadDataUIRunnadle() {

			@Override
			public void onPostRun(Object... params) {

			}

			@Override
			public boolean onPreRun() {
				return true;
			}

			@Override
			public void onFailUI(Object... params) {

			}
		}, file, SessionManager.getInstance(this).loadToken(), urlIdStr);
	}

	/**
	 * 上传个人信息到服务器
	 */
	public void uploadData() {
		// Trimmed names over 10 characters are rejected, e.g. "  Alice  " trims to length 5 and
		// passes.
		if(name_et.getText().toString().trim().length() > 10){
			Toast.makeText(mActivity, getString(R.string.view_person_name_error_value), Toast.LENGTH_SHORT).show();
			return;
		}
		if (sexCode.equals("1")) {
			sexStr = getString(R.string.view_person_sex_boy_value);
		} else {
			sexStr = getString(R.string.view_person_sex_girl_value);
		}
		// Strips any boy or girl label already in the name, so the sent name carries only the
		// label appended from sexStr; e.g. a name holding the girl label, submitted with boy
		// chosen, becomes the bare name plus the boy label.
		final String str = name_et.getText().toString().trim()
				.replace(getString(R.string.view_person_sex_boy_value), "")
				.replace(getString(R.string.view_person_sex_girl_value), "");
		showWaittingDialog();
		UserPresenter.saveAttendInfoPresenter(new BasePresenter.ILoadDataUIRunnadle() {

			@Override
			public boolean onPreRun() {
				return true;
			}

			@Override
			public void onPostRun(Object... params) {
				dissWaittingDialog();
				if (params[0] instanceof DataRes) {
					dataRes = (DataRes) params[0];
					// On success the cached name and sex are updated locally, and the
					// "person_view_pic_img" broadcast is sent before the screen closes.
					if (dataRes.status == 1) {
						DataUtil.getInstance().setName(
								str + sexStr);
						DataUtil.getInstance().setSex(sexCode);
						Toast.makeText(mActivity, dataRes.message, Toast.LENGTH_SHORT).show();
						if(dataRes.status == 1){
							sendBroadcast(new Intent("person_view_pic_img"));
							finish();
						}
					}else if(dataRes.errCode == 2000 || dataRes.errCode == 1000){
						 SessionManager.getInstance(mActivity).saveToken("");
						 Intent intent = new Intent(PersonFirstActivity.this,LoginActivity.class);
						 startActivity(intent);
					}else{
						Toast.makeText(mActivity, dataRes.message, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailUI(Object... params) {

			}
		}, SessionManager.getInstance(mActivity).loadToken(), str + sexStr,
				sexCode);
	}

	/**
	 * 对话框显示
	 */
	public void showDialog() {
		// A new Dialog is built on every call; disDialog nulls the reference after dismissing.
		dialog = new Dialog(this, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_camera_confirm);
		camera_tv = (TextView) dialog.findViewById(R.id.camera_tv);
		photo_tv = (TextView) dialog.findViewById(R.id.photo_tv);
		cancle_tv = (TextView) dialog.findViewById(R.id.cancle_tv);
		camera_tv.setOnClickListener(clickListener);
		photo_tv.setOnClickListener(clickListener);
		cancle_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				disDialog();
			}
		});
		dialog.show();
	}

	/**
	 * 取消对话框显示
	 */
	public void disDialog() {
		// Safe to call repeatedly: once dismissed, dialog is null and later calls do nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled and the reference cleared after super.onDestroy.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.view_person_title_value);
	}
}

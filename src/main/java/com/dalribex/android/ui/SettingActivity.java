/*
 * Settings screen with message, update, protocol, store-rating, feedback and logout entries, all
 * routed through the click listener ol. onCreate fills the version label, shows the new_img badge
 * when DataUtil holds push type 3 or an unread message type containing 3, and shows new_intro_img
 * when the server version name is higher than the installed one. A receiver for
 * PUSH_SETTING_MESSAGE, which SettingMessageActivity sends, refreshes the badge from the push type
 * and forwards my_left_point_id_value. It is registered in onCreate and removed in onDestroy,
 * which also clears the static isSetting flag.
 */
package com.dalribex.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.android.R;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.peresenter.BasePresenter;
import com.dalribex.android.peresenter.UserPresenter;
import com.dalribex.android.util.CommonUtil;
import com.dalribex.android.util.DataUtil;
import com.dalribex.android.util.UpdateManager;
import com.dalribex.android.util.Utils;

public class SettingActivity extends BaseActivity {

	private Handler handlerUpdate = new Handler();
	private View view;
	private LinearLayout setting_version_intro_ll,setting_version_protocl_ll,
	setting_version_str_ll,setting_message_ll,setting_version_ll;
	
	private TextView setting_version_tv;
	private Button btn_logout;
	private ImageView new_img,new_intro_img;
	private BroadcastReceiver mBroadcastReceiver;
	public static String PUSH_SETTING_MESSAGE = "push_setting_message";
	/**
	 * Static flag, true from an instance's onCreate until its onDestroy.
	 */
	public static boolean isSetting;
	/**
	 * Parsed in onCreate and reused by the update entry; both stay 0 when no server version name
	 * is stored.
	 */
	private float newVersion,oldVersion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		isSetting = true;
		// The views used here are assigned in newContentView, so that must have run by the time
		// super.onCreate returns.
		setting_version_tv.setText(getString(R.string.view_person_setting_version_str_value,Utils.getInstance().GetVersion(SettingActivity.this)));
		
		if (!TextUtils.isEmpty(DataUtil.getInstance().getPushType()) && DataUtil.getInstance().getPushType().equals("3")) {
			new_img.setVisibility(View.VISIBLE);
		}
		
		if (DataUtil.getInstance().getUnreadMsgType() != null && DataUtil.getInstance().getUnreadMsgType().contains("3")) {
			new_img.setVisibility(View.VISIBLE);
		}
		
		if (!TextUtils.isEmpty(DataUtil.getInstance().getVersionName())) {
			// Versions compare as floats: server 2.1 against installed 2.0 gives 2.1 > 2.0 and
			// shows the badge; both names must parse as floats, or parseFloat throws
			// NumberFormatException.
			newVersion = Float.parseFloat(DataUtil.getInstance().getVersionName());
			oldVersion = Float.parseFloat(Utils.getInstance().GetVersion(SettingActivity.this));
			if (newVersion > oldVersion) {
				new_intro_img.setVisibility(View.VISIBLE);
			}
			
		}
		
		
		// The null check keeps a single receiver registered per instance.
		if (mBroadcastReceiver == null) {

			mBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					// An empty push type leaves the badge as it is; only a non-empty value other
					// than 3 hides it.
					if (!TextUtils.isEmpty(DataUtil.getInstance().getPushType())) {
						if (DataUtil.getInstance().getPushType().equals("3")) {
							new_img.setVisibility(View.VISIBLE);
						} else {
							new_img.setVisibility(View.INVISIBLE);
						}
					}
					
					SettingActivity.this.sendBroadcast(new Intent("my_left_point_id_value"));
				}
			};
			registerReceiver(mBroadcastReceiver, new IntentFilter(PUSH_SETTING_MESSAGE));
		}
		
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {

		view = getLayoutInflater().inflate(R.layout.activity_setting,null);
		setting_version_intro_ll=(LinearLayout) view.findViewById(R.id.setting_version_intro_ll);
		setting_version_protocl_ll = (LinearLayout)view.findViewById(R.id.setting_version_protocl_ll);
		setting_version_str_ll = (LinearLayout) view.findViewById(R.id.setting_version_str_ll);
		setting_message_ll = (LinearLayout)view.findViewById(R.id.setting_message_ll);
		setting_version_ll = (LinearLayout)view.findViewById(R.id.setting_version_ll);
		setting_version_tv = (TextView)view.findViewById(R.id.setting_version_tv);
		new_img = (ImageView)view.findViewById(R.id.new_img);
		new_intro_img = (ImageView)view.findViewById(R.id.new_intro_img);
		btn_logout = (Button)view.findViewById(R.id.btn_logout);
		
		setting_version_intro_ll.setOnClickListener(ol);
		setting_version_protocl_ll.setOnClickListener(ol);
		setting_version_str_ll.setOnClickListener(ol);
		setting_message_ll.setOnClickListener(ol);
		btn_logout.setOnClickListener(ol);
		setting_version_ll.setOnClickListener(ol);
		
		return view;
	}

	View.OnClickListener ol = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.setting_message_ll:
				Intent intent = new Intent(
						SettingActivity.this,
						SettingMessageActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_version_ll:
				if (!TextUtils.isEmpty(DataUtil.getInstance().getVersionName())) {
					// For a newer version, the dialog's confirm posts UpdateManager to
					// handlerUpdate when a download URL is stored; otherwise a toast reports that
					// the app is up to date.
					if (newVersion > oldVersion) {
						CommonUtil.commonUpdateDialog(SettingActivity.this,DataUtil.getInstance().getVersionName(),DataUtil.getInstance().getVersionContent(), new CommonUtil.ConfirmListener() {
							
							@Override
							public void onClick(View v) {

								if (!TextUtils.isEmpty(DataUtil.getInstance().getDownUrl())) {
									handlerUpdate.post(new UpdateManager(SettingActivity.this, DataUtil.getInstance().getVersionContent(), DataUtil.getInstance().getDownUrl(), true));
								}
							}
						});
					} else {
						Toast.makeText(mActivity, getString(R.string.dialog_update_new_value), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.setting_version_protocl_ll:
				Intent intent_pro = new Intent(
						SettingActivity.this,
						ProtocolActivity.class);
				intent_pro.putExtra("protocol_value", getString(R.string.view_person_user_protocol_value));
				startActivity(intent_pro);
				break;
			case R.id.setting_version_str_ll:
				// The market scheme opens the store listing for this package, and NEW_TASK lets
				// the store start in its own task.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent_str = new Intent(Intent.ACTION_VIEW, uri);
				intent_str.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent_str);
				break;
			case R.id.setting_version_intro_ll:
				Intent intent_intro = new Intent(
						SettingActivity.this,
						FeedBackActivity.class);
				startActivity(intent_intro);
				break;
			case R.id.btn_logout:
				
				CommonUtil.commonConfirmCancleDialog(SettingActivity.this, getString(R.string.view_person_logout_title_value), getString(R.string.ok_value),null, new CommonUtil.ConfirmListener() {
					
					@Override
					public void onClick(View v) {
						
						// Logout is requested with the current token. Only on completion is the
						// picture broadcast sent, the token blanked and DataUtil cleared before
						// closing; onFailUI does nothing, so a failed logout leaves the session in
						// place.
						UserPresenter.logoutPresenter(
								new BasePresenter.ILoadDataUIRunnadle() {
									
									@Override
									public void onPostRun(Object... params) {

										SettingActivity.this.sendBroadcast(new Intent(
												"person_view_pic_img"));
										
										SessionManager.getInstance(SettingActivity.this).saveToken("");
										
										DataUtil.getInstance().clearAllData();
										
										finish();
									}
									
									@Override
									public void onFailUI(Object... params) {

									}
									@Override
									public boolean onPreRun() {

										return true;
									}
								}, SessionManager.getInstance(SettingActivity.this).loadToken());
					}
				}, null);

				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected String getContentTitle() {

		return getString(R.string.view_main_left_setting_value);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// isSetting is cleared and the receiver unregistered and nulled so that no more broadcasts
		// reach this destroyed screen.
		isSetting = false;
		if (mBroadcastReceiver != null) {

			unregisterReceiver(mBroadcastReceiver);
			
			mBroadcastReceiver = null;
		}
	}
	
}

/*
 * Shows one order passed in as an OrderedData extra: customer avatar, a text or voice request, an
 * evaluation, and call buttons. onCreate fills the text fields from the extra, registers a
 * receiver for the "my_ordered_info_pic_value" action, then starts the network task. start finds
 * the cached avatar or downloads it on the thread pool and sends that broadcast, and the receiver
 * sets the image on the main thread. The bitmap field is shared by the worker and the receiver.
 * Voice playback uses the shared PlayerControl; animationDrawable is non-null only while a
 * playback animation runs, and onDestroy uses that to decide whether to reset the player.
 */
package com.dalribex.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.android.R;
import com.dalribex.android.app.net.INetAsyncTask;
import com.dalribex.android.service.BaseService;
import com.dalribex.android.service.model.OrderedData;
import com.dalribex.android.threadpool.LoadNetThreadPool;
import com.dalribex.android.util.CommonUtil;
import com.dalribex.android.util.PlayerControl;
import com.dalribex.android.util.Utils;
import com.dalribex.android.widget.CustomImageView;

import java.io.File;
import java.io.IOException;

/**
 * <li>
 * 功能描述：订单详情(已抢订单,正在服务的订单已经结束的订单)
 */
public class OrderedInfoActivity extends BaseActivity implements INetAsyncTask {

	private View view;
	private TextView status_tv, user_name_tv, sn_tv, type_tv, hospital_tv, service_on_tv, create_on_tv, remark_tv, time_voice_tv, evalute_tv, quote_str_tv, quote_tv, tel_tv, service_on_str_tv;
	private Button btn_tel;
	private CustomImageView user_pic_img;
	private LinearLayout voice_ll, voice_linearLayout, evalute_ll;

	private ImageView voice_img;
	/** 频率动画 */
	private AnimationDrawable animationDrawable;

	/**
	 * Order from the intent extra; null when there are no extras or the key is absent, in which
	 * case the fields keep their layout text and the avatar task does nothing.
	 */
	private OrderedData orderedData;

	/**
	 * Avatar bitmap, written by the pool task after a download and read by the receiver; recycled
	 * in onDestroy.
	 */
	private Bitmap bitmap;

	private boolean isStop;

	private BroadcastReceiver mBroadcastReceiver;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_ordered_info, null);
		status_tv = (TextView) view.findViewById(R.id.status_tv);
		user_name_tv = (TextView) view.findViewById(R.id.user_name_tv);
		sn_tv = (TextView) view.findViewById(R.id.sn_tv);
		type_tv = (TextView) view.findViewById(R.id.type_tv);
		hospital_tv = (TextView) view.findViewById(R.id.hospital_tv);
		service_on_tv = (TextView) view.findViewById(R.id.service_on_tv);
		create_on_tv = (TextView) view.findViewById(R.id.create_on_tv);
		remark_tv = (TextView) view.findViewById(R.id.remark_tv);
		time_voice_tv = (TextView) view.findViewById(R.id.time_voice_tv);
		evalute_tv = (TextView) view.findViewById(R.id.evalute_tv);
		quote_str_tv = (TextView) view.findViewById(R.id.quote_str_tv);
		quote_tv = (TextView) view.findViewById(R.id.quote_tv);
		tel_tv = (TextView) view.findViewById(R.id.tel_tv);
		service_on_str_tv = (TextView) view.findViewById(R.id.service_on_str_tv);

		voice_ll = (LinearLayout) view.findViewById(R.id.voice_ll);
		voice_linearLayout = (LinearLayout) view.findViewById(R.id.voice_linearLayout);
		evalute_ll = (LinearLayout) view.findViewById(R.id.evalute_ll);

		user_pic_img = (CustomImageView) view.findViewById(R.id.user_pic_img);
		voice_img = (ImageView) view.findViewById(R.id.voice_img);
		btn_tel = (Button) view.findViewById(R.id.btn_tel);

		btn_tel.setOnClickListener(ol);
		voice_linearLayout.setOnClickListener(ol);
		tel_tv.setOnClickListener(ol);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// Fields are set here after super.onCreate, which relies on the view fields already
			// being bound by newContentView.
			orderedData = (OrderedData) mBundle.get("my_ordered_info_value");
			if (orderedData != null) {
				status_tv.setText(orderedData.statusName);
				user_name_tv.setText(orderedData.userinfoName);
				sn_tv.setText(orderedData.orderSn);
				type_tv.setText(orderedData.typeName);
				create_on_tv.setText(orderedData.tookOrderOn);
				service_on_tv.setText(orderedData.finishedOn);
				quote_tv.setText(getString(R.string.view_main_orders_money_value, orderedData.quotedPrice));
				// Types 4 and 5 show the address; every other type shows the hospital and
				// department separated by two spaces.
				if (orderedData.type.equals("4") || orderedData.type.equals("5")) {
					hospital_tv.setText(orderedData.address);
				} else {
					hospital_tv.setText(orderedData.hospitalName + "  " + orderedData.departmentName);
				}
				// needsType 1 is a text request shown in remark_tv, with a placeholder when empty.
				// Any other value is a voice request whose duration gets a '' suffix; for example,
				// timeLong 12 shows as 12'' and an empty value shows 0''.
				if (orderedData.needsType.equals("1")) {
					voice_ll.setVisibility(View.GONE);
					remark_tv.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(orderedData.needs)) {
						remark_tv.setText(getString(R.string.view_main_order_empty_value));
					} else {
						remark_tv.setText(orderedData.needs);
					}
				} else {
					voice_ll.setVisibility(View.VISIBLE);
					remark_tv.setVisibility(View.GONE);
					if (TextUtils.isEmpty(orderedData.timeLong)) {
						time_voice_tv.setText("0''");
					} else {
						time_voice_tv.setText(orderedData.timeLong + "''");
					}
				}
				// Statuses 7, 8 and g use the service-time and quote labels; all other statuses
				// use the alternate service label and the refund-amount label.
				if (orderedData.status.equals("7") || orderedData.status.equals("8") || orderedData.status.equals("g")) {
					service_on_str_tv.setText(getString(R.string.view_main_order_info_eight_value));
					quote_str_tv.setText(getString(R.string.view_main_orders_quote_value));
				} else {
					service_on_str_tv.setText(getString(R.string.view_main_order_info_seven_value));
					quote_str_tv.setText(getString(R.string.view_main_orders_refund_money_value));
				}
				if (TextUtils.isEmpty(orderedData.comment)) {
					evalute_ll.setVisibility(View.GONE);
				} else {
					evalute_ll.setVisibility(View.VISIBLE);
					evalute_tv.setText(orderedData.comment);
				}
			}
		}

		// Registered once per instance and removed in onDestroy. On a broadcast it shows the
		// in-memory bitmap if the download left one, otherwise it loads the cached file named from
		// myPic.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (bitmap != null) {
						user_pic_img.setImageBitmap(bitmap);
					} else {
						bitmap = Utils.getInstance().getImageInSdcard(Utils.getInstance().getImgFileName(orderedData.myPic));
						user_pic_img.setImageBitmap(bitmap);
					}
				}
			};
			registerReceiver(mBroadcastReceiver, new IntentFilter("my_ordered_info_pic_value"));
		}
		tryStartNetTack(this); // 开始网络任务
	}

	@Override
	public boolean isNeedReStart() {
		return false;
	}

	@Override
	public boolean isStop() {
		return !isStop;
	}

	@Override
	public void start() {
		// 头像图片
		LoadNetThreadPool.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				if (orderedData != null) {
					// The cache path is the message image directory plus the name derived from
					// myPic plus .png; a cache hit skips the download and only broadcasts.
					File file = new File(Utils.getInstance().getMsgImgDir() + File.separator + Utils.getInstance().getImgFileName(orderedData.myPic) + ".png");
					if (!file.exists()) {
						// A null download sends no broadcast, so the avatar stays unset.
						bitmap = Utils.getInstance().downImageFromNetwork(BaseService.baseUrl + orderedData.myPic);
						if (bitmap != null) { // 本地保存图片
							try {
								Utils.getInstance().saveFile(bitmap, Utils.getInstance().getImgFileName(orderedData.myPic));
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								// Broadcast in finally, so the receiver is told even when saving
								// throws, because the bitmap is already in memory.
								sendBroadcast(new Intent("my_ordered_info_pic_value"));
							}
						}
					} else {
						sendBroadcast(new Intent("my_ordered_info_pic_value"));
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 本页的语音还在放时停下，播放器不再拿着本页的回调
		if (animationDrawable != null) {
			PlayerControl.getInstance(this).reset();
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (mBroadcastReceiver != null) {
			// Matches the single registration in onCreate, so later avatar broadcasts no longer
			// reach this screen.
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.view_main_order_info_value);
	}

	View.OnClickListener ol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_tel:
				// Confirms, then calls the customer's mobile with ACTION_CALL, which places the
				// call directly instead of opening the dialer.
				CommonUtil.commonTelDialog(OrderedInfoActivity.this, orderedData.mobile, new CommonUtil.ConfirmListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderedData.mobile));
						startActivity(intent);
					}
				}, null);
				break;
			case R.id.voice_linearLayout:
				// The voice file is cached as orderId.mp3 in the message file directory.
				String path = Utils.getInstance().getMsgFileDir() + File.separator + orderedData.orderId + ".mp3";
				if (!TextUtils.isEmpty(path)) {
					File file = new File(path);
					// A missing file starts a background download of the needs URL to that name;
					// the code below does not wait for it and goes on to prepare the same path.
					if (!file.exists()) {
						Toast.makeText(mActivity, getString(R.string.view_main_right_order_video_value), Toast.LENGTH_SHORT).show();
						LoadNetThreadPool.getInstance().addTask(new Runnable() {
							@Override
							public void run() {
								Utils.getInstance().downFile(BaseService.baseUrl + orderedData.needs, File.separator + orderedData.orderId + ".mp3");
							}
						});
					}
				}
				// Resets the shared player if it is playing or initialised, so the prepare below
				// starts from a fresh state.
				if (PlayerControl.getInstance(mActivity).isAlreadyPlaying() || PlayerControl.getInstance(mActivity).isInit()) {
					PlayerControl.getInstance(mActivity).reset();
				}
				voice_img.setBackgroundResource(0);
				voice_img.setImageResource(R.drawable.vedio_animation);
				animationDrawable = (AnimationDrawable) voice_img.getDrawable();
				animationDrawable.start();
				// Completion restores the static icon and clears animationDrawable, so onDestroy
				// no longer resets the player.
				PlayerControl.getInstance(mActivity).setOnPlayCompletion(new PlayerControl.OnPlayCompletion() {
					@Override
					public void onPlayCompletion() {
						voice_img.setImageResource(R.drawable.order_icon_voice_three);
						if (animationDrawable != null) {
							animationDrawable.stop();
							animationDrawable = null;
						}
					}
				});
				if (!TextUtils.isEmpty(path)) {
					try {
						// An IllegalStateException from the player is caught and ignored.
						PlayerControl.getInstance(mActivity).prepared(path);
					} catch (IllegalStateException e) {
					}
				}
				break;
			case R.id.tel_tv:
				// Confirms, then calls the fixed number from the tel_value string resource.
				CommonUtil.commonTelDialog(OrderedInfoActivity.this, getString(R.string.tel_value), new CommonUtil.ConfirmListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.tel_value)));
						startActivity(intent);
					}
				}, null);
				break;
			}
		}
	};

}
